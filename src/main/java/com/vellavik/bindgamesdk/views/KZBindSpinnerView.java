/*
 * Implements a drop-down area picker as a LinearLayout. It inflates a row with a label, an area
 * icon and a drop arrow; tapping the arrow opens a PopupWindow whose ListView lists the area
 * names. Picking an item updates the label, stores the area name and the id from getAreaId in
 * KZBindGameInstance, and closes the popup. The adapter holds the same list object as sList, so
 * its add and refresh methods change the items the click handler reads.
 */
package com.vellavik.bindgamesdk.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.bindgamesdk.activity.KZBindBaseView;
import com.vellavik.bindgamesdk.data.KZBindGameInstance;
import com.vellavik.bindgamesdk.utils.KZSDKResourceReader;

import java.util.ArrayList;
import java.util.List;

public class KZBindSpinnerView extends LinearLayout {
	private RelativeLayout mSpinnerLayput;
	private ImageView mDropImg;
	/**
	 * Index of the last item picked; it stays -1 until a choice is made in the popup.
	 */
	private int areaPosition = -1;
	private MyspinnerAdapter mAdapter;
	private PopupWindow popupWindow;
	private ArrayList<String> sList;
	private TextView mShowText;
	private ImageView mAreaImg;
	private LayoutInflater mInflater = LayoutInflater.from(getContext());
	private LinearLayout mDrapLayout;
	private ListView mDrapListView;
public KZBindSpinnerView(Context context) {
		super(context);
		// Inflated with a null parent, so the row's root layout_ attributes are not applied. The
		// row is instead added with MATCH_PARENT params at the end of the constructor.
		View mView = mInflater.inflate(KZSDKResourceReader.getLayoutId(getContext(), "kz_bind_spinner_item"), null);
		mShowText = (TextView) mView.findViewById(
				KZSDKResourceReader.getId(getContext(), "kz_bind_area_showtext"));
		mDropImg = (ImageView) mView.findViewById(
				KZSDKResourceReader.getId(getContext(), "kz_bind_area_dropimg"));
		mAreaImg = (ImageView) mView.findViewById(
				KZSDKResourceReader.getId(getContext(), "kz_bind_area_img"));
		sList = new ArrayList<String>();
		sList.add("联通北方区");
		sList.add("电信南方区");
		mAdapter = new MyspinnerAdapter(getContext(),sList);
		// Placeholder label, shown until an item is picked or setItemText finds a stored name.
		mShowText.setText("请选择区服");
		mSpinnerLayput = (RelativeLayout) mView.findViewById(
				KZSDKResourceReader.getId(getContext(), "kz_bind_spinner"));
		mDropImg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the drop arrow opens the list, and the popup is anchored under
				// mSpinnerLayput.
				showWindow(mSpinnerLayput, mShowText);
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mView,lp);
	}
	
	public void setMetric(float mf)
	{
		ViewGroup.LayoutParams ps  = null;
		ps = mAreaImg.getLayoutParams();
		// Uses the same edit-icon constants as the login form's icons, so at the same scale the
		// area icon matches them in size.
		ps.height = (int) (KZBindBaseView.VIEW_EDIT_ICON_HEIGHT*mf);
		ps.width = (int) (KZBindBaseView.VIEW_EDIT_ICON_WIDTH*mf);
		mAreaImg.setLayoutParams(ps);
		Log.d("kzcomboxview", "setmetric:" + mf);
	}
	
	public void setItemText()
	{
		String areaStr = KZBindGameInstance.getmGameAreaName();
		
		// An empty or null name keeps the current label; "".equals comes first, so null does not
		// throw there.
		if(!"".equals(areaStr) && areaStr != null){
			mShowText.setText(KZBindGameInstance.getmGameAreaName());
		}
	}
	
	public void showWindow(View view,TextView txt){
		// Each call builds a fresh list layout and PopupWindow and reattaches the shared adapter,
		// so the items always come from sList.
		mDrapLayout = (LinearLayout) LayoutInflater.from(getContext()).
					inflate(KZSDKResourceReader.getLayoutId(getContext(), "kz_spinner_dropdown_list"), null);
		mDrapListView = (ListView) mDrapLayout.findViewById(
				KZSDKResourceReader.getId(getContext(), "listView"));
		
		mDrapListView.setAdapter(mAdapter);
		popupWindow = new PopupWindow(view);
		// The popup takes the spinner row's current laid-out width, which is 0 if the row has not
		// been laid out yet.
		popupWindow.setWidth(mSpinnerLayput.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// Setting a background together with setOutsideTouchable and setFocusable lets a touch
		// outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(mDrapLayout);
		popupWindow.showAsDropDown(view, 0, 0);
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				
			}
		});
		mDrapListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes sList directly, so the adapter and this list must stay the
				// same object, as the constructor makes them.
				areaPosition = position;
				txt.setText(sList.get(position));
				
				KZBindGameInstance.setmGameAreaName(sList.get(position));
				
				String areaId = getAreaId(position);
				KZBindGameInstance.setmGameAreaID(areaId);
				
				popupWindow.dismiss();
				// Cleared after dismissing; the next tap on the arrow builds a new popup in
				// showWindow.
				popupWindow = null;
			}
		});
		
	}
	
	public String getAreaId(int pos) {
		String ret = "";
		// Maps list positions to ids: 0 gives AREA_ID_SOUTH, 1 gives AREA_ID_NORTH, and any other
		// position gives an empty string, which the login form treats as no area chosen.
		if (pos == 0) {
			ret = KZBindGameInstance.AREA_ID_SOUTH;
		} else if (pos == 1) {
			ret = KZBindGameInstance.AREA_ID_NORTH;
		}
		return ret;
	}

	public class MyspinnerAdapter extends BaseAdapter{
		Context context;
		ArrayList<String> list;
		LayoutInflater inflater;
		public MyspinnerAdapter(Context context,ArrayList<String> list){
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled. A new row is inflated only when convertView is null, and its
			// views are kept in a ViewHolder tag so that reuse skips findViewById.
			if(convertView == null){
				convertView = inflater.inflate(
						KZSDKResourceReader.getLayoutId(getContext(), "kx_spinner_dropdown_items"), null);
				viewHolder = new ViewHolder();
				viewHolder.layout = (RelativeLayout) convertView.findViewById(
						KZSDKResourceReader.getId(getContext(), "myspinner_dropdown_layout"));
				viewHolder.textView = (TextView) convertView.findViewById(
						KZSDKResourceReader.getId(getContext(), "myspinner_dropdown_txt"));
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(list.get(position));
			return convertView;
		}
		public class ViewHolder{
			TextView textView;
			RelativeLayout layout;
		}
		public void refresh(List<String> list){
			// The list is cleared before copying, so passing the adapter's own list would leave it
			// empty; notifyDataSetChanged then redraws the rows.
			this.list.clear();
			this.list.addAll(list);
			super.notifyDataSetChanged();
		}
		
		public void add(String text){
			this.list.add(text);
			super.notifyDataSetChanged();
		}
		
		public void add(ArrayList<String> list){
			this.list.addAll(list);
			super.notifyDataSetChanged();
		}
	}

    public interface ItemChangedListener {
    	public void OnItemState(boolean state);
    }
    
    public ItemChangedListener mListener;
    
    public void setListener(ItemChangedListener listener) {
    	mListener = listener;
    }
   

}

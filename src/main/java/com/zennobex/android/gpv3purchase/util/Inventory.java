package com.zennobex.android.gpv3purchase.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the user owns, as the Play Store listed them.
 */
public class Inventory {
    List<Purchase> mPurchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}

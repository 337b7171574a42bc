/*
 * Declares how a channel is handed the player's role and zone details.
 */
package com.vellavik.commonsdk;

import android.content.Context;

public interface KZRoleDataListener {

	public void setRoleData(Context context, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName);
}

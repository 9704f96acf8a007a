/*
 * Returns the shared LocactionGdUtil singleton, passing the contexts straight to getInstance.
 */
package com.evlarex.doooly.location;

import android.content.Context;

public class LocationFactory {
	public static LocactionGdUtil getLocation(Context... context) {
		return LocactionGdUtil.getInstance(context);
	}
	
}

/*
 * Returns the newest last-known fix across the enabled location providers.
 */
package cn.callenia.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtil {

	/**
	 * 各定位源中最近的一次定位；无权限或无定位时返回 null
	 */
	public static Location getLocations(Context context) {
		Location best = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				Location loc = manager.getLastKnownLocation(provider);
				// A later getTime wins, and ties keep the earlier provider; if an exception stops
				// the loop, the newest fix found so far is still returned.
				if (loc != null && (best == null || loc.getTime() > best.getTime())) {
					best = loc;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return best;
	}
}

/*
 * Stand-in for the DU ad SDK: PackageUtils, which asks the PackageManager whether an app is
 * installed.
 */
package com.duapps.ad.internal.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

	public static boolean isInstalled(Context context, String pkg) {
		if (pkg == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

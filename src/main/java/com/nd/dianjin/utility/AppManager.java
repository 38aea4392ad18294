/*
 * Answers whether a package is installed by scanning a static list read from the PackageManager on
 * first use; later installs go unseen until packageList is reset to null.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class AppManager {
	/**
	 * 已安装的包，置为 null 后下次查询时重新读取
	 */
	public static List<PackageInfo> packageList = null;

	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageList == null) {
			packageList = context.getPackageManager().getInstalledPackages(0);
		}
		for (PackageInfo info : packageList) {
			if (info.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}

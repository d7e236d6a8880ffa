/*
 * Checks whether packages are installed by asking the PackageManager for their info. A
 * NameNotFoundException means the package is absent. Four wrappers apply this check to fixed
 * package names.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.content.pm.PackageManager;

public final class PackageCheckKt {

	public static final boolean isPackageInstalled(PackageManager packageManager, String packageName) {
		boolean installed = true;

		try {
			// Only whether this call throws matters; the returned info is discarded. Exceptions
			// other than NameNotFoundException propagate to the caller.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	public static final boolean isGbWhatsAppInstalled(PackageManager packageManager) {
		return isPackageInstalled(packageManager, "com.gbwhatsapp");
	}

	public static final boolean isWhatsAppBusinessInstalled(PackageManager packageManager) {
		return isPackageInstalled(packageManager, "com.whatsapp.w4b");
	}

	public static final boolean isLbeParallelInstalled(PackageManager packageManager) {
		return isPackageInstalled(packageManager, "com.lbe.parallel.intl");
	}

	public static final boolean isParallelSpaceInstalled(PackageManager packageManager) {
		return isPackageInstalled(packageManager, "com.parallel.space.lite");
	}
}

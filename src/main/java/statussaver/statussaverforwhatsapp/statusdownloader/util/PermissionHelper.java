/*
 * Singleton that checks and requests external storage permissions through the support library's
 * compat helpers.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionHelper {

	/**
	 * Created eagerly. The methods are instance methods, so callers reach them through this field.
	 */
	public static final PermissionHelper instance = new PermissionHelper();

	private PermissionHelper() {
	}

	/**
	 * Returns true only when both read and write access are granted.
	 */
	public final boolean hasStoragePermission(Context context) {
		return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
	}

	public final void requestStoragePermission(Activity activity, int requestCode) {
		// The answer arrives later in the activity's onRequestPermissionsResult under the same
		// requestCode, so the caller must handle it there. This method returns before the user
		// responds.
		ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
	}
}

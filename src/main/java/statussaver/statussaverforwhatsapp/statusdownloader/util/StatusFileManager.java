/*
 * Copies status files into the app's save directory, tells whether one is already there, deletes
 * files, and supplies temporary image and crash directories. Saving and lookup both build the
 * target path by joining getStatusDirectory() directly with the file name, so that directory path
 * must end with a separator. Outcomes are returned as DeleteResult and SaveResult singletons
 * rather than thrown.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import statussaver.statussaverforwhatsapp.statusdownloader.AppKeys;
import statussaver.statussaverforwhatsapp.statusdownloader.models.DeleteResult;
import statussaver.statussaverforwhatsapp.statusdownloader.models.SaveResult;

public final class StatusFileManager {

	public static final StatusFileManager instance = new StatusFileManager();

	private StatusFileManager() {
	}

	public static final boolean isSaved(Context context, File file) {
		// Matches by name only, so a different file with the same name counts as saved. The
		// context is not used.
		File savedFile = new File(getStatusDirectory() + file.getName());
		return savedFile.exists();
	}

	public static final String getStatusDirectory() {
		return AppKeys.instance.getAppDirPath();
	}

	public static final DeleteResult deleteStatus(File file) {
		DeleteResult result;
		try {
			// forceDelete also removes a directory with its contents. Any IOException maps to
			// DeleteFailure.
			FileUtils.forceDelete(file);
			result = DeleteResult.DeleteSuccess.INSTANCE;
		} catch (IOException e) {
			result = DeleteResult.DeleteFailure.INSTANCE;
		}

		return result;
	}

	public static final SaveResult saveStatus(Context context, File file) {
		String absoluteDestinationStr = getStatusDirectory() + file.getName();
		// An existing file with the same name returns AlreadySaved right away, without comparing
		// content.
		if ((new File(absoluteDestinationStr)).exists()) {
			return SaveResult.AlreadySaved.INSTANCE;
		} else {
			boolean isSuccess = true;

			try {
				FileUtils.copyFile(file, new File(absoluteDestinationStr));
			} catch (Exception e) {
				isSuccess = false;
			}

			if (isSuccess) {
				Intent scanIntent;
				// After a successful copy, the media scanner is told about the new path so that
				// gallery apps list it. From KitKat on this uses scanFile; before that, a scan
				// broadcast is sent.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					MediaScannerConnection.scanFile(context, new String[]{absoluteDestinationStr}, null, null);
				} else {
					scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
					scanIntent.setData(Uri.fromFile(new File(absoluteDestinationStr)));
					context.sendBroadcast(scanIntent);
				}

				return SaveResult.SavedToGallery.INSTANCE;
			} else {
				return SaveResult.SaveFailed.INSTANCE;
			}
		}
	}

	/**
	 * External storage is used only when WRITE_EXTERNAL_STORAGE is granted and the state is
	 * "mounted". Otherwise the app cache is used. The returned path has no trailing slash,
	 * because File drops it: ".../images/" becomes ".../images".
	 */
	public static final String getImagesDirectory(Context context) {
		File file;
		String path;
		if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && "mounted".equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory().toString() + "/StatusSaverTemp/images/";
			file = new File(path);
		} else {
			File cacheDir = context.getCacheDir();
			path = cacheDir.getAbsolutePath() + "/images/";
			file = new File(path);
		}

		// The path is returned whether or not the directory could be created.
		if (!file.exists()) {
			file.mkdirs();
			if (!file.isDirectory()) {
				file.mkdirs();
			}
		}

		String absolutePath = file.getAbsolutePath();
		return absolutePath;
	}

	/**
	 * Chooses the root the same way as getImagesDirectory but uses a "crash" folder. Without the
	 * permission, for example, it returns "<cacheDir>/crash".
	 */
	public static final String getCrashDirectory(Context context) {
		File file;
		String path;
		if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && "mounted".equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory().toString() + "/StatusSaverTemp/crash/";
			file = new File(path);
		} else {
			File cacheDir = context.getCacheDir();
			path = cacheDir.getAbsolutePath() + "/crash/";
			file = new File(path);
		}

		if (!file.exists()) {
			file.mkdirs();
			if (!file.isDirectory()) {
				file.mkdirs();
			}
		}

		String absolutePath = file.getAbsolutePath();
		return absolutePath;
	}
}

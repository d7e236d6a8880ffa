/*
 * Classifies files as image or video by the end of their name, then derives a MediaType and MIME
 * type from that. It also creates directories and builds a Uri other apps can open. The suffix
 * checks are case-sensitive, so "a.JPG" matches neither list.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

import statussaver.statussaverforwhatsapp.statusdownloader.models.MediaType;

public final class FileExtKt {

	public static final void createDirectories(File file) {
		// Does nothing when the path is already a directory. mkdirs also creates any missing
		// parents.
		if (!file.isDirectory()) {
			file.mkdirs();
		}
	}

	public static final boolean isImageFile(File file) {
		String name = file.getName();
		boolean isImage = false;

		// A name ending in .jpg, .jpeg, .gif or .png sets true, and the nested checks stop at the
		// first match.
		if (!name.endsWith(".jpg")) {
			if (!file.getName().endsWith(".jpeg")) {
				if (!file.getName().endsWith(".gif")) {
					if (file.getName().endsWith(".png")) {
						isImage = true;
					}
				} else {
					isImage = true;
				}
			} else {
				isImage = true;
			}
		} else {
			isImage = true;
		}

		return isImage;
	}

	public static final MediaType getMediaType(File file) {
		// Anything that is not an image, even "notes.txt", is reported as video.
		return isImageFile(file) ? MediaType.ImageType.INSTANCE : MediaType.VideoType.INSTANCE;
	}

	public static final boolean isVideoFile(File file) {
		String name = file.getName();
		boolean isVideo = false;

		// Accepts .mp4, .avi, .mkv and .3gp, checked the same way as the image suffixes.
		if (!name.endsWith(".mp4")) {
			if (!file.getName().endsWith(".avi")) {
				if (!file.getName().endsWith(".mkv")) {
					if (file.getName().endsWith(".3gp")) {
						isVideo = true;
					}
				} else {
					isVideo = true;
				}
			} else {
				isVideo = true;
			}
		} else {
			isVideo = true;
		}

		return isVideo;
	}

	public static final String getMimeType(File file) {
		return isVideoFile(file) ? "video/*" : (isImageFile(file) ? "image/*" : "*/*");
	}

	public static final Uri getUriForFile(File file, Context context) {
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
		} else {
			uri = Uri.parse("file://" + file.getAbsolutePath());
		}

		return uri;
	}
}

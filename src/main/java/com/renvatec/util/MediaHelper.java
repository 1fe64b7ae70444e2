/*
 * Builds a timestamped path for a new photo or video inside a Renvatec folder under the shared
 * Pictures directory, creating that folder when it is missing. It only names the file; nothing is
 * written to it here.
 */
package com.renvatec.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaHelper {

	
	/**
	 * The only values getPictureFile accepts as its type; any other number yields null.
	 */
	public final static int MEDIA_TYPE_IMAGE = 1;
	public final static int MEDIA_TYPE_VIDEO = 2;
	
	/**
	 * Returns a file under Pictures/Renvatec. Returns null if the folder cannot be created or the
	 * type is neither constant.
	 */
	public static File getPictureFile(int type) {
		File mediaStorage = null;
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Renvatec");
		// mkdirs is attempted only when the folder does not exist yet.
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("MyCameraApp", "failed to create directory");
		} else {
			// Stamp has one-second resolution, so two calls of the same type within one second
			// produce the same path.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			if (type == MEDIA_TYPE_IMAGE) {
				mediaStorage = new File(mediaStorageDir.getPath()
						+ File.separator + "IMG_" + timeStamp + ".jpg");
			} else if (type == MEDIA_TYPE_VIDEO) {
				mediaStorage = new File(mediaStorageDir.getPath()
						+ File.separator + "VID_" + timeStamp + ".mp4");
			}
		}
		return mediaStorage;
	}
}

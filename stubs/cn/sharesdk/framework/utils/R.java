/*
 * Stand-in for the social sharing service's resource helper: only the app's cache folder.
 */
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

	// an existing cache folder of the app, or the named folder inside it
	public static String getCachePath(Context context, String folder) {
		File dir = folder == null ? context.getCacheDir() : new File(context.getCacheDir(), folder);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}

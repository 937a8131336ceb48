/*
 * Builds the app's storage directories under the external storage root and saves bitmaps into
 * them. Each getter creates its directory on demand. isSdcard should be checked first, since all
 * the paths point at external storage.
 */
package com.zz.jyt.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件目录都在 SD卡/jyt/ 下，返回的路径以"/"结尾，目录不存在时创建
 */
public class FileUtils {

	public static boolean isSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * Example: the name "photo" gives <external root>/jyt/photo/, so callers append a bare file
	 * name.
	 */
	private static String getPath(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "jyt/"
				+ name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	// 下载
	public static String getDownloadPath() {
		return getPath("download");
	}

	// 拍照
	public static String getPhotoPath() {
		return getPath("photo");
	}

	// 发送的图片
	public static String getSendImagePath() {
		return getPath("sendimage");
	}

	// 头像
	public static String getHeadImagePath() {
		return getPath("head");
	}

	// 录音
	public static String getVoicePath() {
		return getPath("voice");
	}

	// 新版本安装包
	public static String getNewApkPath() {
		return getPath("apk");
	}

	/**
	 * 图片存为JPEG，dir 取自上面的目录（已建好）
	 */
	public static void saveCapture(String dir, String name, Bitmap bitmap) {
		try {
			// Quality is 100; a failed write is only printed and is not reported to the caller.
			ImageUtils.saveImageToSD(dir + name, bitmap, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存入相册目录并通知媒体库
	 */
	public static void saveTakePhoto(Context context, String name, Bitmap bitmap) {
		String dir = getPhotoPath();
		saveCapture(dir, name, bitmap);
		// The media scan broadcast makes the gallery index the new file.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(new File(dir + name))));
	}
}

/*
 * File helpers: an ACTION_VIEW intent for a file chosen by its extension, a directory creator on
 * external storage, and a check that external storage is mounted.
 */
package com.talnotra.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

public class UFile {
	/** 按扩展名的 MIME 类型打开文件 */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		String name = file.getName();
		// Takes the text after the last dot, lowercased, so "Report.PDF" gives "pdf"; a name
		// without a dot gives an empty extension.
		String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The new-task flag lets callers start the intent from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
		return intent;
	}

	/** 在外部存储上建目录，已存在或建成时为 true */
	public static boolean createDirectory(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		// mkdirs also creates missing parent directories; the result is false if the path exists
		// as a file or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 外部存储是否可用 */
	public static boolean checkSaveLocationExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

/*
 * An LruCache of bitmaps whose capacity and entry sizes are both counted in kilobytes, configured
 * through ImageCacheParams.
 */
package com.talnotra.imagecach;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * 图片内存缓存，大小按应用可用内存的百分比
 */
public class ImageCache {
	private final LruCache<String, Bitmap> memoryCache;

	public ImageCache(ImageCacheParams params) {
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are in KB to match memCacheSize: a 400x300 ARGB_8888 bitmap is 480000
				// bytes, which counts as 468 KB.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static class ImageCacheParams {
		/** 以 KB 计 */
		public int memCacheSize = 5 * 1024;
		public File diskCacheDir;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/** @param percent 应用可用内存的比例 */
		public void setMemCacheSizePercent(float percent) {
			// Example: 0.25 of a 67108864-byte heap limit is 67108864 * 0.25 / 1024 = 16384 KB.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}

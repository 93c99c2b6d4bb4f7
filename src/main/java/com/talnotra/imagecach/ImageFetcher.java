/*
 * Holds a context, a target image size, a fade-in flag and an in-memory ImageCache that
 * addImageCache builds from the given parameters; calling addImageCache again replaces the cache.
 */
package com.talnotra.imagecach;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * 按给定尺寸取图，带内存缓存
 */
public class ImageFetcher {
	private final Context context;
	private final int imageSize;
	private ImageCache imageCache;
	private boolean fadeInBitmap = true;

	public ImageFetcher(Context context, int imageSize) {
		this.context = context;
		this.imageSize = imageSize;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		imageCache = new ImageCache(cacheParams);
	}

	public void setImageFadeIn(boolean fadeIn) {
		fadeInBitmap = fadeIn;
	}
}

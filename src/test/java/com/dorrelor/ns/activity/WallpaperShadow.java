package com.dorrelor.ns.activity;

import android.app.IWallpaperManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper service under Robolectric, whose own shadow fails on SDK 35: it keeps the
 * bitmap that Context.setWallpaper hands it.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

	/**
	 * Static so a test can read what the gallery set. A test must trigger setWallpaper before
	 * reading it.
	 */
	static Bitmap bitmap;

	@Implementation
	protected void __constructor__(IWallpaperManager service, Context context, Handler handler) {
	}

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		WallpaperShadow.bitmap = bitmap;
	}
}

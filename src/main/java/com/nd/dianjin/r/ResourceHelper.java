/*
 * Builds a Drawable from an image bundled on the classpath, path being a resource name.
 */
package com.nd.dianjin.r;

import android.graphics.drawable.Drawable;

/**
 * 从 classpath 读取 SDK 自带的图片
 */
public class ResourceHelper {
	public static Drawable getDrawable(String path) {
		return Drawable.createFromStream(ResourceHelper.class.getResourceAsStream(path), path);
	}
}

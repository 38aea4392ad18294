/*
 * Loads an icon for an ImageView on the pooled AsyncTask executor. The image is fetched once
 * through RequestAppListGateway.read into the app cache directory under the given path, and later
 * loads of the same path read the cached file.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nd.dianjin.webservice.RequestAppListGateway;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图标加载：后台下载并缓存在 path 下，完成后在主线程设置到 ImageView
 */
public class ImageLoader {
	private final Context context;
	/**
	 * Only the most recent load is kept, so cancelTask reaches just that one and earlier loads
	 * still run.
	 */
	private AsyncTask<Void, Void, Drawable> task;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void load(final String path, final ImageView imageView, final String url) {
		task = new AsyncTask<Void, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(Void... params) {
				File file = new File(context.getCacheDir(), path);
				try {
					if (!file.exists()) {
						// 先写临时文件再改名，同名图标的其他加载不会读到写了一半的文件
						File temp = File.createTempFile("icon", null, context.getCacheDir());
						FileOutputStream out = new FileOutputStream(temp);
						out.write(RequestAppListGateway.read(url));
						out.close();
						temp.renameTo(file);
					}
				} catch (Exception e) {
					// On any failure the view keeps whatever image it already shows.
					return null;
				}
				return Drawable.createFromPath(file.getPath());
			}

			@Override
			protected void onPostExecute(Drawable drawable) {
				if (drawable != null) {
					imageView.setImageDrawable(drawable);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 取消正在进行的加载，其结果不再设置到视图上
	 */
	public void cancelTask() {
		if (task != null) {
			task.cancel(true);
		}
	}
}

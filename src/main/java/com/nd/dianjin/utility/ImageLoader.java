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
						byte[] data = RequestAppListGateway.read(url);
						FileOutputStream out = new FileOutputStream(file);
						out.write(data);
						out.close();
					}
				} catch (Exception e) {
					file.delete();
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

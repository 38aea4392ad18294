/*
 * Downloads an app package in the background and hands it to the system installer. onPreExecute
 * shows a non-cancelable progress dialog on the main thread, and doInBackground streams the URL
 * passed to execute into a file and publishes percentages. onPostExecute dismisses the dialog and
 * then either shows a failure toast or starts the installer.
 */
package com.nd.dianjin.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载安装包到 sdcard，显示进度，完成后交给系统安装程序
 */
public class AppDownloader extends AsyncTask<String, Integer, File> {
	/**
	 * 正在显示的下载进度框，横幅广告在其显示时暂停轮播
	 */
	public static ProgressDialog progressDialog;
	private final Context context;
	private final String name;

	public AppDownloader(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(name);
		progressDialog.setMessage("正在下载...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected File doInBackground(String... params) {
		// Saved as the offer name plus .apk at the external storage root, so downloading the same
		// name again overwrites it.
		File file = new File(Environment.getExternalStorageDirectory(), name + ".apk");
		try {
			URLConnection connection = new URL(params[0]).openConnection();
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					if (length > 0) {
						// Percent done, computed in long so large files don't overflow int:
						// 1,048,576 of 4,194,304 bytes gives 25. When the server sends no length,
						// getContentLength is -1 and no progress is published.
						publishProgress((int) (done * 100L / length));
					}
				}
			} finally {
				in.close();
				out.close();
			}
			return file;
		} catch (Exception e) {
			// Any failure removes the partial file and returns null, which onPostExecute turns
			// into the failure toast.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		progressDialog.dismiss();
		if (file == null) {
			Toast.makeText(context, "下载失败,请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

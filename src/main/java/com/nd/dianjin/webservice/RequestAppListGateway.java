/*
 * Fetches a page of offers from the ad server. The request and JSON parsing run on the pooled
 * AsyncTask executor, and the parsed AppInfo objects are appended to DataModel.appInfoList and
 * reported to the listener on the main thread. read is the shared blocking HTTP helper, also used
 * for icons.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.nd.dianjin.utility.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向广告服务器请求推广列表
 */
public class RequestAppListGateway {
	/**
	 * 广告服务器地址
	 */
	public static String serverAddress = "http://localhost:8800";

	/**
	 * 在后台请求从 offset 起的 count 条；成功时追加到 DataModel.appInfoList，
	 * 并以 onResponse(0, 总数) 回调，失败时 onResponse(-1, null)。
	 */
	public static void getAppList(Context context, final int offset, final int count, final WebServiceListener listener) {
		new AsyncTask<Void, Void, Boolean>() {
			private final List<AppInfo> apps = new ArrayList<AppInfo>();
			private int total;

			@Override
			protected Boolean doInBackground(Void... params) {
				// 请求与解析都在后台完成；无应答或应答无法解析时为 false
				try {
					// For offset 10 and count 10 the query asks for offset=10&count=10. The
					// response must hold an apps array and a total, and any failure leaves the
					// list untouched.
					JSONObject result = new JSONObject(new String(read(serverAddress + "/applist?offset=" + offset + "&count=" + count), "UTF-8"));
					JSONArray array = result.getJSONArray("apps");
					for (int i = 0; i < array.length(); i++) {
						apps.add(new AppInfo(array.getJSONObject(i)));
					}
					total = result.getInt("total");
					return true;
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (!ok) {
					listener.onResponse(-1, null);
					return;
				}
				// Appending in onPostExecute keeps every change to the shared list on the main
				// thread; asking twice for the same offset appends duplicates.
				DataModel.appInfoList.addAll(apps);
				listener.onResponse(0, Integer.valueOf(total));
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 读取 url 的全部内容
	 */
	public static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}

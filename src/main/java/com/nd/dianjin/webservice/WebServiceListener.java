package com.nd.dianjin.webservice;

/**
 * 服务器应答回调，在主线程调用。code 为 0 表示成功，-1 表示网络或数据错误
 */
public abstract class WebServiceListener {
	public abstract void onResponse(int code, Object obj);
}

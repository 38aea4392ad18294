/*
 * List shared by the whole process; RequestAppListGateway appends each fetched page to it on the
 * main thread.
 */
package com.nd.dianjin.webservice;

import java.util.ArrayList;
import java.util.List;

import com.nd.dianjin.utility.AppInfo;

/**
 * 已获取的推广条目，推广墙与横幅广告共用
 */
public class DataModel {
	public static List<AppInfo> appInfoList = new ArrayList<AppInfo>();
}

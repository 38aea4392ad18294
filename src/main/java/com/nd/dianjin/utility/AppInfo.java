/*
 * Holds one offer as parsed from a JSON object in the server's applist response, exposed through
 * read-only getters.
 */
package com.nd.dianjin.utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广条目，由服务器返回的 JSON 填充
 */
public class AppInfo {
	private int id;
	private String name;
	private String key;// 包名
	private String version;
	private long size;// 字节
	private int money;
	private String moneyUnit;
	private String moneyName;
	private String desc;
	private String iconUrl;
	private String downloadUrl;

	/**
	 * id, name, key, version, size, money and downloadUrl are required: a missing or unconvertible
	 * one throws JSONException, and RequestAppListGateway then drops the whole page. moneyUnit,
	 * moneyName and iconUrl become null when absent, and desc becomes an empty string.
	 */
	public AppInfo(JSONObject json) throws JSONException {
		id = json.getInt("id");
		name = json.getString("name");
		key = json.getString("key");
		version = json.getString("version");
		size = json.getLong("size");
		money = json.getInt("money");
		moneyUnit = json.optString("moneyUnit", null);
		moneyName = json.optString("moneyName", null);
		desc = json.optString("desc");
		iconUrl = json.optString("iconUrl", null);
		downloadUrl = json.getString("downloadUrl");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getVersion() {
		return version;
	}

	public long getSize() {
		return size;
	}

	public int getMoney() {
		return money;
	}

	public String getMoneyUnit() {
		return moneyUnit;
	}

	public String getMoneyName() {
		return moneyName;
	}

	public String getDesc() {
		return desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}

/*
 * Holds the banner's default colors, with getters only. OfferBanner paints itself and its overlay
 * with the background color, and the tests expect BannerView to use the background and reward
 * colors.
 */
package com.nd.dianjin.utility;

import android.graphics.Color;

/**
 * 横幅广告颜色配置
 */
public class BannerColorConfig {
	private int backgroundColor = Color.rgb(0x22, 0x33, 0x55);
	private int nameColor = Color.WHITE;
	private int rewardColor = Color.rgb(0xFF, 0xFF, 0x66);
	private int detailColor = Color.rgb(0xDD, 0xDD, 0xDD);

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getNameColor() {
		return nameColor;
	}

	public int getRewardColor() {
		return rewardColor;
	}

	public int getDetailColor() {
		return detailColor;
	}
}

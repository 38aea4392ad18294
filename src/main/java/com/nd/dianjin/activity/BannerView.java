/*
 * Builds one banner row in code: an inner padded RelativeLayout holding an icon on the left, the
 * app name beside it, reward text on the right, and a marquee detail line under the name.
 * setAppInfo fills these views from an AppInfo and a BannerColorConfig. It resets the icon to the
 * bundled default before handing any icon URL to the ImageLoader. getAppInfo returns the last item
 * bound, which lets touch handling know which app the row shows.
 */
package com.nd.dianjin.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.utility.ImageLoader;

/**
 * 横幅广告条目视图
 */
public class BannerView extends RelativeLayout {
	public ImageView iconImageView;//应用图标
	public TextView rewardTextView;//奖励信息，例如：激活赚XX元宝YY
	public TextView detailTextView;//描述
	private ImageLoader imageLoader;
	/**
	 * Stays null until setAppInfo runs, so getAppInfo returns null for a row that has never been
	 * bound.
	 */
	private AppInfo appInfo = null;
	public View view;
	public TextView nameTextView;//应用名称
	
	public BannerView(Context context) {
		super(context);
		RelativeLayout rel = new RelativeLayout(context);
		RelativeLayout.LayoutParams relPar = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Converts 2dp to pixels, and the int cast truncates the result. At density 1.5 this gives
		// exactly 3px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
		rel.setPadding(padding, padding, padding, padding);
		rel.setLayoutParams(relPar);
		{//应用图标
			iconImageView = new ImageView(context);
			// The icon is a 46dp square. At density 2.0 each side is 92px.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources().getDisplayMetrics());
			LayoutParams par = new LayoutParams(width, height);
			par.addRule(RelativeLayout.CENTER_VERTICAL);
			iconImageView.setScaleType(ScaleType.FIT_CENTER);
			iconImageView.setLayoutParams(par);
			// Ids 10003 and 10004 are the anchors for the RIGHT_OF, ALIGN_TOP, ALIGN_LEFT and
			// ALIGN_BOTTOM rules below. Changing an id means changing every rule that names it.
			iconImageView.setId(10003);
			Drawable d = ResourceHelper.getDrawable("/res/drawable/dianjin_defaulticon.png");
			iconImageView.setImageDrawable(d);
			rel.addView(iconImageView);
		}
		{//应用名称
			nameTextView = new TextView(context);
			LayoutParams par = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The name sits to the right of the icon, with its top edge on the icon's top edge.
			par.addRule(RelativeLayout.RIGHT_OF, 10003);
			par.addRule(RelativeLayout.ALIGN_TOP, 10003);
			nameTextView.setSingleLine();
			nameTextView.setEllipsize(TruncateAt.END);
			int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
			nameTextView.setPadding(leftPadding, 0, 0, 0);
			nameTextView.setTextColor(Color.WHITE);
			nameTextView.setId(10004);
			nameTextView.setLayoutParams(par);
			nameTextView.setText("示例推广平台");
			rel.addView(nameTextView);
		}
		{//奖励文字描述
			rewardTextView = new TextView(context);
			LayoutParams par = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The reward text is pinned only to the parent's right edge and has no rule linking it
			// to the name.
			par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rewardTextView.setLayoutParams(par);
			rewardTextView.setSingleLine();
			rewardTextView.setEllipsize(TruncateAt.END);
			int rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
			rewardTextView.setPadding(0, 0,  rightPadding, 0);
			rewardTextView.setTextColor(16777062);
			rel.addView(rewardTextView);	
		}
		{//细节描述
			detailTextView = new TextView(context);
			LayoutParams par = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Aligning left with the name and bottom with the icon places the detail line under
			// the name, within the icon's height.
			par.addRule(RelativeLayout.ALIGN_LEFT, 10004);
			par.addRule(RelativeLayout.ALIGN_BOTTOM, 10003);
			detailTextView.setText("示例推广平台");
			int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
			detailTextView.setPadding(leftPadding, 0, 0, 0);
			detailTextView.setTextColor(Color.WHITE);
			detailTextView.setText("轻松一点，赚币又赚钱");
	        detailTextView.setLayoutParams(par);
			// A MARQUEE ellipsize only scrolls while the view is focused or selected. The focus
			// settings let it scroll, and the scroll repeats at most 6 times.
			detailTextView.setFocusable(true);
			detailTextView.setSingleLine(true);
			detailTextView.setFocusableInTouchMode(true);
			detailTextView.setEllipsize(TruncateAt.MARQUEE);
			detailTextView.setMarqueeRepeatLimit(6);
			rel.addView(detailTextView);
		}
		addView(rel);
		// One loader is created per row and reused for every later setAppInfo call.
		imageLoader = new ImageLoader(context);
	}
	
	/**
	 * 设置数据
	 * @param appInfo 广告信息
	 * @param config 颜色配置
	 */
	public void setAppInfo(AppInfo appInfo,BannerColorConfig config){
		this.appInfo = appInfo;
		String name = appInfo.getName();
		// The loader's current task is cancelled before the new item is shown, and the default
		// icon is put back. When the icon URL is null, no load is requested and the default icon
		// stays.
		imageLoader.cancelTask();
		Drawable d = ResourceHelper.getDrawable("/res/drawable/dianjin_defaulticon.png");
		iconImageView.setImageDrawable(d);
		if (appInfo.getIconUrl() != null) {
			imageLoader.load(appInfo.getName(), iconImageView,appInfo.getIconUrl());
		}
		//设置背景色
		setBackgroundColor(config.getBackgroundColor());
		// Names longer than 10 characters are cut to their first 10. For example, a 12-character
		// name keeps characters 0 to 9.
		nameTextView.setText(name.length()>10?name.substring(0,10):name);
		//设置名称颜色
		nameTextView.setTextColor(config.getNameColor());
		//设置奖励文字
		String reward = "";
		// The reward stays empty only when both the unit and the name are null. Otherwise it is
		// the prefix followed by money, unit and name; for example, money 5, unit "x" and name
		// "coins" give the prefix + "5xcoins".
		if (appInfo.getMoneyUnit() != null || appInfo.getMoneyName() != null) {
			reward = "激活获得"+appInfo.getMoney()+appInfo.getMoneyUnit()+appInfo.getMoneyName();
		}
		rewardTextView.setText(reward);
		//设置奖励颜色
		rewardTextView.setTextColor(config.getRewardColor());
		//设置详情
		detailTextView.setText(appInfo.getDesc());
		//设置详情颜色
		detailTextView.setTextColor(config.getDetailColor());
	}
	
	/**
	 * 获得广告信息
	 * @return 当前显示的广告信息
	 */
	public AppInfo getAppInfo(){
		return appInfo;
	}
	
}

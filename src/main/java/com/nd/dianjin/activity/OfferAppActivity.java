/*
 * Offer wall screen built entirely in code: a top bar with a back button and a title, above a
 * ListView whose footer button loads more items. Items come from the shared DataModel.appInfoList,
 * and the adapter is told how many to expose through setCount, growing in steps of 10.
 * loadMoreApps first reveals items already held locally and asks the server for the next page
 * through RequestAppListGateway only once all of them are shown. onCreate performs the first load,
 * and onResume clears the shared package list, reattaches the adapter and jumps to
 * restorePosition.
 */
package com.nd.dianjin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestAppListGateway;

/**
 * 推广墙
 *
 */
public class OfferAppActivity extends Activity {

	public OfferAppAdapter listAppAdapter;
	ListView listView;
	/**
	 * Static, so the value is shared by every instance. It is compared with shownCount to decide
	 * when the footer is removed.
	 */
	static int totalCount;
	/**
	 * Number of items the adapter currently exposes; it never exceeds the size of the shared list.
	 */
	int shownCount = 0;// 已显示条目数
	LinearLayout footerLayout;
	Button loadMoreButton;
	/**
	 * Position that onResume scrolls to after reattaching the adapter.
	 */
	int restorePosition = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 依据传递进来的参数设置方向...
		Intent intent = getIntent();
		final OfferAppActivity context = this;
		// The extra is read under the key as spelled. A value of 0, or no extra at all, gives
		// landscape; 1 gives portrait; anything else follows the sensor.
		int orientationFlag = intent.getIntExtra("oriention", 0);
		if (orientationFlag == 0) {
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientationFlag == 1) {
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// Window features must be requested before setContentView, which happens at the end of
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 最外层
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		//顶部导航
		RelativeLayout rel = new RelativeLayout(context);
		int navigationHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
		rel.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,navigationHeight));
		rel.setBackgroundDrawable(ResourceHelper.getDrawable("/res/drawable/dianjin_backnavigationbg.png"));
		//返回按钮
		Button button = new Button(context);
		button.setText("返回");
		button.setTextSize(14);
		StateListDrawable  stateDrawable = new StateListDrawable();//生成复合状态的按钮背景
		Drawable pressedDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_bluebacked.png");
		// StateListDrawable uses the first state set that matches. The empty set matches every
		// state, so it must be added after the pressed entry.
		stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
		Drawable normalDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_blueback.png");
		stateDrawable.addState(new int[]{}, normalDrawable);
		button.setBackgroundDrawable(stateDrawable);
		int backButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
		int backButtonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
		int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		LayoutParams backButtonPar = new LayoutParams(backButtonWidth, backButtonHeight);
		int marginHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
		int marginVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		backButtonPar.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
		button.setLayoutParams(new ViewGroup.LayoutParams(backButtonWidth,backButtonHeight));
		button.setPadding(leftPadding, 0, 0, 0);
		//设置响应事件
		button.setOnClickListener(new CloseClickListener(context));
		// The params passed to addView, with their 6dp and 8dp margins, replace the ones set on
		// the button earlier.
		rel.addView(button,backButtonPar);
		
		TextView titleView = new TextView(context);
		titleView.setText("推广墙");
		int titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics());
		LayoutParams titlePar = new LayoutParams(LayoutParams.FILL_PARENT, titleHeight);
		titlePar.addRule(RelativeLayout.CENTER_IN_PARENT);
		int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		titlePar.topMargin = topMargin;
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);
		titleView.setLayoutParams(titlePar);
		rel.addView(titleView);
		linearLayout.addView(rel);
		
		listView = new ListView(context);
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		par.gravity = Gravity.CENTER;
		listView.setLayoutParams(par);
		listView.setBackgroundDrawable(ResourceHelper.getDrawable("/res/drawable/dianjin_listviewbackground.png"));
		listView.setDivider(ResourceHelper.getDrawable("/res/drawable/dianjin_line.png"));
		// 1.4dp at density 2.0 is 2.8px, which the cast truncates to 2px.
		int dividerheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.4f, context.getResources()
				.getDisplayMetrics());
		// An alpha of 153 out of 255 draws the divider at 60% opacity.
		listView.getDivider().setAlpha(153);
		listView.setDividerHeight(dividerheight);
		// A transparent cache colour hint keeps the background drawable visible while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setFadingEdgeLength(0);
		listView.setOnScrollListener(new ListScrollListener(context));
		footerLayout = new LinearLayout(context);
		loadMoreButton = new Button(context);
		loadMoreButton.setText("正在加载中...");
		loadMoreButton.setGravity(Gravity.CENTER);
		// The button starts disabled with loading text. loadMoreApps enables it and changes its
		// text once items are revealed.
		loadMoreButton.setEnabled(false);
		footerLayout.addView(loadMoreButton, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		footerLayout.setGravity(Gravity.CENTER);
		// The footer is added before setAdapter, which older Android versions require.
		listView.addFooterView(footerLayout);
		loadMoreButton.setOnClickListener(new LoadMoreClickListener(context));

		// The adapter wraps the shared list itself, so it sees entries added to that list later.
		listAppAdapter = new OfferAppAdapter(context, DataModel.appInfoList);
		shownCount = 0;
		listView.setAdapter(listAppAdapter);
		linearLayout.addView(listView);
		setContentView(linearLayout);
		loadMoreApps(); // 首个加载更多应用
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppManager.packageList = null;
		// Setting the adapter again resets the scroll, so setSelection then moves the list back to
		// restorePosition.
		listView.setAdapter(listAppAdapter);
		listView.setSelection(restorePosition);
	}

	/**
	 * 加载更多应用：本地数据未显示完则多显示10条，否则向服务器请求下一页
	 */
	final void loadMoreApps() {
		int dataSize = DataModel.appInfoList.size();
		// An empty list forces shownCount back to 0, so the next step requests the first page from
		// offset 0.
		shownCount = dataSize == 0 ? 0 : shownCount;
		if (shownCount < dataSize) {
			// The visible count grows by 10 but is capped at what is held locally. For example, 20
			// shown of 25 becomes 25, and 10 shown of 25 becomes 20.
			shownCount = shownCount + 10 <= dataSize ? shownCount + 10
					: dataSize;
			// Once every item counted in totalCount is shown, the load-more footer is removed for
			// good.
			if (shownCount == totalCount) {
				listView.removeFooterView(footerLayout);
			}
			listAppAdapter.setCount(shownCount);
			listAppAdapter.notifyDataSetChanged();
			loadMoreButton.setVisibility(View.VISIBLE);
			loadMoreButton.setEnabled(true);
			loadMoreButton.setText("查看更多");
			return;
		}
		// Reached only when all local items are already shown. For example, with 20 of 20 shown,
		// the next 10 are requested starting at offset 20.
		RequestAppListGateway.getAppList(this,shownCount, 10, new AppListResponseListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// Only the instance count is reset here; the static totalCount keeps its value.
		shownCount = 0;
		super.onDestroy();
	}

}

/*
 * Shows offers as a rotating banner that a host app puts in its layout: a two-page ViewFlipper of
 * BannerView pages, an action label pinned to the flipper's bottom right, and a loading overlay
 * over the flipper until offers exist. The constructor fills the shared DataModel list with a
 * first page if it is empty. Then start hides the overlay and sends message 1 to an
 * OfferBannerHandler. That handler and a BannerTouchListener are both given this banner, and the
 * package-level static accessors expose its private state to other classes in the package, such as
 * the tests.
 */
package com.nd.dianjin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestAppListGateway;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * 横幅广告，由宿主应用放入其布局中
 */
public class OfferBanner extends RelativeLayout {
	private ViewFlipper flipper;
	private BannerView firstBannerView;
	private BannerView secondBannerView;
	private TextView actionView;//动作文字
	private TextView overlayView;//加载时覆盖在广告上
	private int currentIndex = 0;
	/**
	 * In the tests, a list of three offers stops on its last one with the label changed, while ten
	 * offers wrap around.
	 */
	private int loopCount = 5;// 列表至少有这么多条才循环，-1 表示不循环
	private long interval = 5000;// 轮播间隔，毫秒
	private BannerColorConfig colorConfig = new BannerColorConfig();
	private final OfferBannerHandler handler = new OfferBannerHandler(this);

	public OfferBanner(Context context) {
		this(context, null);
	}

	public OfferBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(colorConfig.getBackgroundColor());
		flipper = new ViewFlipper(context);
		// The action label and the overlay anchor to the flipper through RelativeLayout rules that
		// use this id, so the id here and in those rules must match.
		flipper.setId(10005);
		firstBannerView = new BannerView(context);
		secondBannerView = new BannerView(context);
		flipper.addView(firstBannerView);
		flipper.addView(secondBannerView);
		addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		actionView = new TextView(context);
		actionView.setText("立刻赚取");
		actionView.setTextColor(Color.WHITE);
		actionView.setPadding(0, 0, 8, 4);
		LayoutParams actionPar = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		actionPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		actionPar.addRule(RelativeLayout.ALIGN_BOTTOM, 10005);
		addView(actionView, actionPar);

		overlayView = new TextView(context);
		overlayView.setText("正在加载中...");
		overlayView.setGravity(Gravity.CENTER);
		overlayView.setTextColor(Color.WHITE);
		overlayView.setBackgroundColor(colorConfig.getBackgroundColor());
		// 覆盖时拦截触摸，未有数据前不会触发下载
		overlayView.setClickable(true);
		LayoutParams overlayPar = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Aligning both top and bottom to the flipper makes the overlay exactly as tall as the
		// flipper; added last, it is drawn over the pages and the action label.
		overlayPar.addRule(RelativeLayout.ALIGN_TOP, 10005);
		overlayPar.addRule(RelativeLayout.ALIGN_BOTTOM, 10005);
		addView(overlayView, overlayPar);

		setOnTouchListener(new BannerTouchListener(this, context));
		// The list is shared by the whole process, so a banner created after the offer wall or
		// another banner has loaded offers starts at once; otherwise it asks for the first ten.
		// The callback runs on the main thread, and on failure the overlay stays up with a network
		// error text.
		if (DataModel.appInfoList.isEmpty()) {
			RequestAppListGateway.getAppList(context, 0, 10, new WebServiceListener() {
				@Override
				public void onResponse(int code, Object obj) {
					if (code == 0) {
						start();
					} else {
						overlayView.setText("网络可能有问题,请检查网络");
					}
				}
			});
		} else {
			start();
		}
	}

	private void start() {
		// Hiding the overlay first lets touches reach the banner's own listener before the first
		// message is handled.
		overlayView.setVisibility(View.GONE);
		handler.sendEmptyMessage(1);
	}

	static ViewFlipper getFlipper(OfferBanner banner) {
		return banner.flipper;
	}

	static TextView getActionView(OfferBanner banner) {
		return banner.actionView;
	}

	static int getCurrentIndex(OfferBanner banner) {
		return banner.currentIndex;
	}

	static void setCurrentIndex(OfferBanner banner, int index) {
		banner.currentIndex = index;
	}

	static int getLoopCount(OfferBanner banner) {
		return banner.loopCount;
	}

	static long getInterval(OfferBanner banner) {
		return banner.interval;
	}

	static View getOverlayView(OfferBanner banner) {
		return banner.overlayView;
	}

	static BannerView getFirstBannerView(OfferBanner banner) {
		return banner.firstBannerView;
	}

	static BannerView getSecondBannerView(OfferBanner banner) {
		return banner.secondBannerView;
	}

	static BannerColorConfig getColorConfig(OfferBanner banner) {
		return banner.colorConfig;
	}

	/**
	 * 列表已显示完且不再循环：停止轮播，点击改为打开下载页
	 */
	static void handleListEnd(OfferBanner banner) {
		banner.actionView.setText("查看更多");
	}
}

/*
 * Drives the banner rotation. Each handled message shows the next entry of the shared
 * DataModel.appInfoList in the banner's flipper and then posts message 1 again, so a single
 * message keeps the loop running. The banner's current index is the shared state that this handler
 * reads and advances.
 */
package com.nd.dianjin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.DataModel;

/**
 * 横幅广告轮播处理
 */
final class OfferBannerHandler extends Handler {
	private OfferBanner banner;
	
	OfferBannerHandler(OfferBanner banner){
		this.banner = banner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Past the end of the list, the rotation wraps to 0 when the list holds at least loopCount
		// items and loopCount is not -1. For example, 8 items with loopCount 5 wraps around. Any
		// other case, including loopCount -1, is passed to handleListEnd.
		if (OfferBanner.getCurrentIndex(banner) >= DataModel.appInfoList.size()) {
			if (DataModel.appInfoList.size() >= OfferBanner.getLoopCount(banner) && OfferBanner.getLoopCount(banner) != -1) {
				OfferBanner.setCurrentIndex(banner, 0);
				sendEmptyMessageDelayed(1, OfferBanner.getInterval(banner));
			}else{
				OfferBanner.handleListEnd(banner);
			}
			return;
		}
		boolean downloading = AppDownloader.progressDialog != null && AppDownloader.progressDialog.isShowing();
		AppInfo appInfo = DataModel.appInfoList.get(OfferBanner.getCurrentIndex(banner));
		// 若已安装则不再显示该条目
		if (AppManager.isAppInstalled(banner.getContext(), appInfo.getKey())) {
			// 开启新的一个下一个
			OfferBanner.setCurrentIndex(banner, OfferBanner.getCurrentIndex(banner) + 1);
			// An installed app is skipped with a zero delay, so the next entry is tried at once
			// instead of after the interval.
			sendEmptyMessageDelayed(1, 0);
			return;
		} else if (OfferBanner.getOverlayView(banner).getVisibility() != View.VISIBLE && !downloading) {
			// Two banner views take turns. The one not on screen is filled, and showNext flips to
			// it.
			BannerView bannerView = OfferBanner.getFlipper(banner).getCurrentView() == OfferBanner.getFirstBannerView(banner) ? OfferBanner.getSecondBannerView(banner) : OfferBanner.getFirstBannerView(banner);
			bannerView.setAppInfo(appInfo,OfferBanner.getColorConfig(banner));
			OfferBanner.getFlipper(banner).showNext();
			// The index moves on only when an item is actually shown. While the overlay is visible
			// or a download dialog is open, the same entry is retried after the interval.
			OfferBanner.setCurrentIndex(banner, OfferBanner.getCurrentIndex(banner) + 1);
		}
		// 开始延迟
		sendEmptyMessageDelayed(1, OfferBanner.getInterval(banner));
	}
	
}

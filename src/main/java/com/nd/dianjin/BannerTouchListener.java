/*
 * Handles touches on the offer banner. On a press it takes the app shown by the banner's flipper
 * and, depending on the action label's text, either starts downloading that app or opens a fixed
 * web address in a viewer. Every other touch action is left unhandled.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;

final class BannerTouchListener implements View.OnTouchListener {
	private OfferBanner banner;
	private final Context context;
	
	BannerTouchListener(OfferBanner banner,Context context){
		this.banner = banner;
		this.context = context;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The raw action is compared without masking, so only a plain ACTION_DOWN reaches the
		// first branch. Returning true there consumes the press.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// The flipper's visible child is cast to BannerView, so the flipper must only hold
			// BannerView children for this line to work.
			AppInfo appInfo = ((BannerView) OfferBanner.getFlipper(banner).getCurrentView()).getAppInfo();
			if (OfferBanner.getActionView(banner).getText().equals("立刻赚取")) {
				// The chosen app's id is stored in a static adapter field, and the shared static
				// package list is cleared right after the download starts.
				OfferAppAdapter.installed_App_Id = appInfo.getId();
				AppDownloader appDownLoader = new AppDownloader(context, appInfo.getName());
				appDownLoader.execute(appInfo.getDownloadUrl());
				AppManager.packageList = null;
			}else {
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setData(Uri.parse("http://downloads.example/"));
				banner.getContext().startActivity(intent);
			}
			return true;
		}

		default:
			return false;
		}
	}
	
}

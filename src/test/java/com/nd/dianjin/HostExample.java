package com.nd.dianjin;

import static com.nd.dianjin.AdServerStub.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.OfferAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: a host app's part, run in Robolectric against the stand-in already listening at
 * the SDK's default address (see README). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        // The offer wall, opened with an Intent as a host app does (1 = portrait).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferAppActivity.class).putExtra("oriention", 1);
        OfferAppActivity wall = Robolectric.buildActivity(OfferAppActivity.class, intent).setup().get();
        waitFor(() -> wall.listAppAdapter.getCount() > 0);
        System.out.println("推广墙:");
        for (int i = 0; i < wall.listAppAdapter.getCount(); i++) {
            ViewGroup row = (ViewGroup) wall.listAppAdapter.getView(i, null, null);
            System.out.println("  " + ((TextView) row.getChildAt(1)).getText() + " | "
                    + ((TextView) row.getChildAt(2)).getText().toString().replace('\n', ' ') + " | "
                    + ((TextView) row.getChildAt(3)).getText());
        }

        // The banner, put into a host activity's layout.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OfferBanner banner = new OfferBanner(host);
        host.setContentView(banner);
        waitFor(() -> ((BannerView) OfferBanner.getFlipper(banner).getCurrentView()).getAppInfo() != null);
        BannerView shown = (BannerView) OfferBanner.getFlipper(banner).getCurrentView();
        System.out.println("横幅: " + shown.nameTextView.getText() + " | " + shown.rewardTextView.getText() + " | "
                + shown.detailTextView.getText() + " | " + OfferBanner.getActionView(banner).getText());
    }
}

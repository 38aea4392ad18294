/*
 * Checks the banner in a Robolectric host activity against the stub server: its first offer and
 * colors, rotation that skips installed offers and wraps, holding while a download dialog shows,
 * the download a touch starts, and how a short list ends. The clock moves only when nextName idles
 * the main looper, so each call is one rotation step.
 */
package com.nd.dianjin;

import static com.nd.dianjin.AdServerStub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.BannerColorConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferBannerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AdServerStub server;
    private Activity host;

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** A host activity that puts an OfferBanner into its layout, and waits for the first offer. */
    private OfferBanner openBanner(String offersFile) throws Exception {
        server = new AdServerStub(offersFile);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        OfferBanner banner = new OfferBanner(host);
        host.setContentView(banner);
        waitFor(() -> shown(banner).getAppInfo() != null);
        return banner;
    }

    private static BannerView shown(OfferBanner banner) {
        return (BannerView) OfferBanner.getFlipper(banner).getCurrentView();
    }

    private static String nextName(OfferBanner banner) {
        // Advances the main looper's clock by exactly one rotation interval, running whatever is
        // due, then reads the name on the current page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OfferBanner.getInterval(banner)));
        return shown(banner).nameTextView.getText().toString();
    }

    private static void touch(OfferBanner banner) {
        // A single ACTION_DOWN at (1, 1) goes through the banner's touch dispatch, as the start of
        // a real tap would.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void showsOffersInTurnSkippingInstalledAndLoops() throws Exception {
        // Installing this package before the banner opens removes one offer from the rotation:
        // 口袋天气 follows 天天记账 in the other test but is missing below.
        AdServerStub.install("com.example.tianqi");
        OfferBanner banner = openBanner(AdServerStub.OFFERS);
        BannerView first = shown(banner);
        assertEquals("天天记账", first.nameTextView.getText().toString());
        assertEquals("激活获得10个金币", first.rewardTextView.getText().toString());
        assertEquals("随手记下每一笔开销", first.detailTextView.getText().toString());
        BannerColorConfig colors = new BannerColorConfig();
        assertEquals(colors.getBackgroundColor(), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(colors.getRewardColor(), first.rewardTextView.getCurrentTextColor());

        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            names.add(nextName(banner));
        }
        // Ten steps: the last offer stays for two intervals before the rotation wraps back to the
        // first.
        assertEquals(Arrays.asList("快乐消消乐", "小说阅读", "地铁通", "单词宝", "相机美化", "健身助手", "菜谱大全", "手电筒",
                "手电筒", "天天记账"), names);
    }

    @Test
    public void holdsWhileDownloadRunsAndTouchDownloadsShownOffer() throws Exception {
        OfferBanner banner = openBanner(AdServerStub.OFFERS);
        // A showing AppDownloader dialog holds the rotation: one interval passes with the first
        // offer still shown, and after dismissal the next one appears.
        AppDownloader.progressDialog = new ProgressDialog(host);
        AppDownloader.progressDialog.show();
        assertEquals("天天记账", nextName(banner));
        AppDownloader.progressDialog.dismiss();
        assertEquals("口袋天气", nextName(banner));

        // A touch on the shown offer downloads its package and opens the installer with a file
        // named after the offer.
        touch(banner);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent installer = shadowOf(host).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("/口袋天气.apk"));
    }

    @Test
    public void endsWhenFewerOffersThanLoopCountAndTouchOpensBrowser() throws Exception {
        // Builds a three-offer list from the first entries of the shared offers file, fewer than
        // the banner's loop count of five. Icon and package entries become absolute paths under
        // stubs/offers, since the copy is written to a temporary folder.
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get(AdServerStub.OFFERS)), "UTF-8"));
        JSONArray few = new JSONArray();
        for (int i = 0; i < 3; i++) {
            JSONObject offer = all.getJSONObject(i);
            offer.put("icon", new File("stubs/offers", offer.getString("icon")).getAbsolutePath());
            offer.put("package", new File("stubs/offers", offer.getString("package")).getAbsolutePath());
            few.put(offer);
        }
        File file = folder.newFile("few.json");
        Files.write(file.toPath(), few.toString().getBytes("UTF-8"));

        OfferBanner banner = openBanner(file.getPath());
        assertEquals("口袋天气", nextName(banner));
        assertEquals("快乐消消乐", nextName(banner));
        // Reaching the last offer leaves the label unchanged at first; it switches to 查看更多 one
        // interval later, and the banner then stays on the last offer.
        assertEquals("立刻赚取", OfferBanner.getActionView(banner).getText().toString());
        assertEquals("快乐消消乐", nextName(banner));
        assertEquals("查看更多", OfferBanner.getActionView(banner).getText().toString());
        assertEquals("快乐消消乐", nextName(banner));

        touch(banner);
        // With the list ended, the touch opens a browser view intent at once, without a download,
        // so no waiting is needed.
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://downloads.example/", browser.getDataString());
    }
}

/*
 * Exercises the offer wall activity against the stub server. It covers the first page of rows with
 * installed offers disabled, icon loading, orientation from the oriention extra, loading the
 * remaining offers, a failed load, the back button, and refreshing installed state on resume. open
 * and row are shared with InstallTest.
 */
package com.nd.dianjin.activity;

import static com.nd.dianjin.AdServerStub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.AdServerStub;
import com.nd.dianjin.utility.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfferAppActivityTest {
    private AdServerStub server;

    @Before
    public void startServer() throws Exception {
        server = new AdServerStub(AdServerStub.OFFERS);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    static ActivityController<OfferAppActivity> open(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume; the wall then loads in the
        // background, so open waits for the first page of ten.
        ActivityController<OfferAppActivity> controller = Robolectric.buildActivity(OfferAppActivity.class, intent).setup();
        OfferAppActivity activity = controller.get();
        waitFor(() -> activity.listAppAdapter.getCount() == 10);
        return controller;
    }

    /** The row the list shows for an offer, as the ListView binds it. */
    static RelativeLayout row(OfferAppActivity activity, int position) {
        // A null convertView makes the adapter build a fresh row. Its children are the icon, name,
        // details and button, in the order the tests index them.
        return (RelativeLayout) activity.listAppAdapter.getView(position, null, activity.listView);
    }

    @Test
    public void firstPageShowsOffersFromServer() throws Exception {
        // Installed before the wall opens, so the second offer's button reads 已安装 and is disabled.
        AdServerStub.install("com.example.tianqi");
        OfferAppActivity activity = open(new Intent().putExtra("oriention", 1)).get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RelativeLayout first = row(activity, 0);
        assertEquals("天天记账", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("版本1.1 | 0.25M\n安装激活赚取10个金币", ((TextView) first.getChildAt(2)).getText().toString());
        Button install = (Button) first.getChildAt(3);
        assertEquals("安装", install.getText().toString());
        assertTrue(install.isEnabled());
        Button installed = (Button) row(activity, 1).getChildAt(3);
        assertEquals("已安装", installed.getText().toString());
        assertFalse(installed.isEnabled());

        ImageView icon = (ImageView) first.getChildAt(0);
        Drawable defaultIcon = icon.getDrawable();
        // The icon starts with a default drawable, which the background load replaces.
        waitFor(() -> icon.getDrawable() != defaultIcon);
    }

    @Test
    public void orientationFollowsExtra() throws Exception {
        // Without the extra the wall is landscape, 1 gives portrait, and 7 gives sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open(new Intent()).get().getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR,
                open(new Intent().putExtra("oriention", 7)).get().getRequestedOrientation());
    }

    @Test
    public void loadMoreShowsTheRestAndDropsFooter() throws Exception {
        OfferAppActivity activity = open(new Intent()).get();
        assertEquals(1, activity.listView.getFooterViewsCount());
        // One more page brings the count to 12, and once all offers are shown the footer is gone.
        activity.loadMoreButton.performClick();
        waitFor(() -> activity.listAppAdapter.getCount() == 12);
        assertEquals("文件管家", ((TextView) row(activity, 11).getChildAt(1)).getText().toString());
        assertEquals(0, activity.listView.getFooterViewsCount());
    }

    @Test
    public void unreachableServerToastsAndEnablesButton() throws Exception {
        OfferAppActivity activity = open(new Intent()).get();
        server.stop();
        // With the server stopped, the button is disabled while the request runs and is enabled
        // again after the failure toast, and the list keeps its ten rows.
        activity.loadMoreButton.performClick();
        assertFalse(activity.loadMoreButton.isEnabled());
        waitFor(() -> activity.loadMoreButton.isEnabled());
        assertEquals("网络可能有问题,请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(10, activity.listAppAdapter.getCount());
    }

    @Test
    public void backFinishes() throws Exception {
        OfferAppActivity activity = open(new Intent()).get();
        // The title bar is the first child of the list's parent, and its first child is the back
        // button.
        ViewGroup titleBar = (ViewGroup) ((ViewGroup) activity.listView.getParent()).getChildAt(0);
        View back = titleBar.getChildAt(0);
        assertEquals("返回", ((Button) back).getText().toString());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeReadsInstalledStateAndRestoresPosition() throws Exception {
        ActivityController<OfferAppActivity> controller = open(new Intent());
        OfferAppActivity activity = controller.get();
        assertEquals("安装", ((Button) row(activity, 0).getChildAt(3)).getText().toString());
        // Selecting row 3 must be recorded in restorePosition before the activity stops.
        activity.listView.setSelection(3);
        waitFor(() -> activity.restorePosition == 3);
        controller.pause().stop();
        // The package is installed while the activity is stopped; after restart the first row must
        // read 已安装 and the list must return to position 3.
        AdServerStub.install("com.example.jizhang");
        controller.restart().resume();
        assertEquals("已安装", ((Button) row(activity, 0).getChildAt(3)).getText().toString());
        waitFor(() -> activity.listView.getFirstVisiblePosition() == 3);
    }
}

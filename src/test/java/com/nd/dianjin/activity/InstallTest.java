/*
 * Drives the install button on the offer wall's first row against the stub server. Confirming
 * downloads the package and starts the installer, and canceling starts nothing while the button
 * still works. Storage and network checks stop the flow with toasts, and a failed download starts
 * no installer. Setup fakes mounted external storage with plenty of free space, so only the check
 * each test changes can fail.
 */
package com.nd.dianjin.activity;

import static com.nd.dianjin.AdServerStub.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.nd.dianjin.AdServerStub;
import com.nd.dianjin.utility.AppDownloader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    private AdServerStub server;
    private OfferAppActivity activity;
    private Button install;

    @Before
    public void openWall() throws Exception {
        server = new AdServerStub(AdServerStub.OFFERS);
        activity = OfferAppActivityTest.open(new Intent()).get();
        // Row 0 is the first offer, and its fourth child is the install button.
        install = (Button) OfferAppActivityTest.row(activity, 0).getChildAt(3);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Block count, free blocks and available blocks are all 1000, so the space check passes
        // unless a test lowers them.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the button's handler posts before the test looks at
        // the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmDownloadsPackageAndStartsInstaller() throws Exception {
        install.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装天天记账", shadowOf(dialog).getTitle().toString());
        assertEquals("随手记下每一笔开销", shadowOf(dialog).getMessage().toString());
        // The dialog's title is 安装 followed by the offer name, and its message is the offer
        // description; the positive button starts the download.
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installed file must match the stub's package byte for byte, and
        // OfferAppAdapter.installed_App_Id must hold the offer's id, 1.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/offers/packages/1.apk")),
                Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        assertFalse(AppDownloader.progressDialog.isShowing());
        assertEquals(1, OfferAppAdapter.installed_App_Id);
    }

    @Test
    public void cancelClosesDialogAndLaterTapReopensIt() {
        install.performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        click(first, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(first.isShowing());
        // AdServerStub reset progressDialog to null, so a null value still here means cancel
        // started no download.
        assertNull(AppDownloader.progressDialog);

        install.performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != first && second.isShowing());
    }

    /**
     * The checks run in order: removed storage and no active network are caught before any dialog
     * opens, while too little free space is caught only after the positive button.
     */
    @Test
    public void checksStopTheInstallWithAToast() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        install.performClick();
        assertEquals("sdcard不存在,请插入sdcard后再重试", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        install.performClick();
        assertEquals("网络可能有问题,请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // Only 10 of 1000 blocks free counts as full.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 10);
        install.performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("sdcard存储空间容量已满", ShadowToast.getTextOfLatestToast());
        assertNull(AppDownloader.progressDialog);
    }

    @Test
    public void failedDownloadStartsNoInstaller() throws Exception {
        // Stopping the server before confirming makes the download fail.
        server.stop();
        install.performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> !AppDownloader.progressDialog.isShowing());
        assertEquals("下载失败,请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Clears the SDK's static state before each server start, since that state otherwise carries over
 * between tests run in one process. install fakes an installed package, and waitFor drives the
 * main looper while background tasks run.
 */
package com.nd.dianjin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestAppListGateway;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Runs stubs/adserver.py on a free port for one test and points the SDK at it. */
public final class AdServerStub {
    public static final String OFFERS = "stubs/offers/offers.json";
    private final Process process;

    public AdServerStub(String offersFile) throws Exception {
        DataModel.appInfoList.clear();
        AppManager.packageList = null;
        AppDownloader.progressDialog = null;
        // The script's first line must be "listening on " plus the port; readLine blocks until it
        // appears, so the constructor returns only after that line is printed.
        process = new ProcessBuilder("python3", "stubs/adserver.py", offersFile, "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        RequestAppListGateway.serverAddress = "http://127.0.0.1:" + line.substring("listening on ".length());
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /**
     * Registers the package with Robolectric's package manager; AppManager caches its list on
     * first use, so call this before the code under test first checks.
     */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with 20 ms sleeps, about ten seconds, before failing; each round first
        // runs posted main-thread work such as AsyncTask results.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}

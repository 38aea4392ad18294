/*
 * Positive-button handler for the install dialog, acting only while busy is false. It compares the
 * app's size with the free bytes on external storage, found as available blocks times block size.
 * If the app fits, it records the app id in the adapter's static field and starts the download
 * from the app's URL; otherwise it shows a storage-full toast. Busy is set back to true in both
 * cases.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;

import java.io.File;

final class InstallConfirmListener implements OnClickListener
{
    private final AppInfo appInfo;
    private OfferAppAdapter adapter;

    InstallConfirmListener(OfferAppAdapter adapter, AppInfo appInfo)
    {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (adapter.busy == false)
        {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Example: 1000 free blocks of 4096 bytes give 4,096,000 bytes, so a 5,000,000-byte
            // app is refused.
            if (appInfo.getSize() < (availableBlocks * blockSize))
            {
                OfferAppAdapter.installed_App_Id = appInfo.getId();
                new AppDownloader(adapter.context, appInfo.getName()).execute(appInfo.getDownloadUrl());
            }
            else
            {
                Toast.makeText(adapter.context, "sdcard存储空间容量已满", Toast.LENGTH_SHORT).show();
            }
            adapter.busy = true;
        }
    }
}

/*
 * Install-button handler for one app row. It proceeds when the app is not installed and the
 * adapter's busy flag is true, or when an install is pending. It then clears busy, requires
 * mounted external storage and a working network, and opens the adapter's confirm dialog. If
 * either check fails, a toast is shown and busy is set back to true so the next click is accepted.
 */
package com.nd.dianjin.activity;

import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.NetworkAssistant;

final class InstallClickListener implements OnClickListener
{
    private final AppInfo appInfo;
    private OfferAppAdapter adapter;

    InstallClickListener(OfferAppAdapter adapter, AppInfo appInfo)
    {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View v)
    {
        if ((!AppManager.isAppInstalled(adapter.context, appInfo.getKey()) && adapter.busy) || adapter.installPending)
        {
            adapter.busy = false;
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED))
            {
                Toast.makeText(adapter.context, "sdcard不存在,请插入sdcard后再重试", Toast.LENGTH_LONG).show();
                adapter.busy = true;
                return;
            }
            if (NetworkAssistant.isNetworkAvailable(adapter.context))
            {
                adapter.dialog(appInfo);
                // dialog returns as soon as the dialog is shown, before any button can run, so
                // busy is still false here and installPending becomes true.
                adapter.installPending = !adapter.busy;
            }
            else
            {
                Toast.makeText(adapter.context, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
                adapter.busy = true;
            }
        }

    }

}

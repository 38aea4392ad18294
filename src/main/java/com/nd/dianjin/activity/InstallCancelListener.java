/*
 * Negative-button handler for the install dialog: it sets the adapter's busy flag back to true so
 * later install clicks pass again.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class InstallCancelListener implements OnClickListener
{
    private OfferAppAdapter adapter;

    InstallCancelListener(OfferAppAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        adapter.busy = true;
        dialog.dismiss();
    }
}

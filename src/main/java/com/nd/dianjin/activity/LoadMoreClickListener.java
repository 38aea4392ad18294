/*
 * Load-more click handler: disables the button so repeated taps start no extra request, then asks
 * the activity for more apps.
 */
package com.nd.dianjin.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class LoadMoreClickListener implements OnClickListener
{
    private OfferAppActivity activity;

    LoadMoreClickListener(OfferAppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.loadMoreButton.setEnabled(false);
        activity.loadMoreApps();
    }
}

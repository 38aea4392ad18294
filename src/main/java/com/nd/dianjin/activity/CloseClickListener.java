/*
 * Click handler that closes the offer activity by calling finish on the activity it was given.
 */
package com.nd.dianjin.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener
{
    private OfferAppActivity activity;

    CloseClickListener(OfferAppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}

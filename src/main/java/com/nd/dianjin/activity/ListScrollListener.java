/*
 * Scroll listener that saves the index of the first visible row into the activity's
 * restorePosition on every scroll callback; scroll-state changes are ignored.
 */
package com.nd.dianjin.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class ListScrollListener implements OnScrollListener
{
    private OfferAppActivity activity;

    ListScrollListener(OfferAppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        activity.restorePosition = firstVisibleItem;
    }

}

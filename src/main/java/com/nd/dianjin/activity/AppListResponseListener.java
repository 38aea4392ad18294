/*
 * Applies the result of an app-list request. On code 0, obj holds the server's total app count:
 * the visible row count grows by a page of 10, capped at that total, and the adapter redraws. The
 * load-more footer is removed once every app is shown. On -1 a network toast appears, and for any
 * code the load-more button is re-enabled after the click handler disabled it.
 */
package com.nd.dianjin.activity;

import android.view.View;
import android.widget.Toast;

import com.nd.dianjin.webservice.WebServiceListener;

final class AppListResponseListener extends WebServiceListener
{

    private OfferAppActivity activity;

    AppListResponseListener(OfferAppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResponse(int code, Object obj)
    {
        Integer count = (Integer) obj;
        if (code == 0)
        {
            OfferAppActivity.totalCount = count.intValue();
            // With 20 rows shown and a total of 25, 30 exceeds 25, so 25 rows are shown and the
            // footer is removed.
            activity.shownCount = activity.shownCount + 10 > OfferAppActivity.totalCount ? OfferAppActivity.totalCount
                    : activity.shownCount + 10;
            activity.listAppAdapter.setCount(activity.shownCount);
            activity.listAppAdapter.notifyDataSetChanged();

            activity.loadMoreButton.setText("查看更多");
            if (activity.shownCount == OfferAppActivity.totalCount)
            {
                activity.listView.removeFooterView(activity.footerLayout);
            }
            if (activity.loadMoreButton != null)
            {
                activity.loadMoreButton.setVisibility(View.VISIBLE);
            }
        }
        else if (code == -1)
        {
            Toast.makeText(activity, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
        }
        activity.loadMoreButton.setEnabled(true);
    }
}

/*
 * Holds one list row's child views and icon loader; stored as the row's tag, with reused true when
 * the row is recycled.
 */
package com.nd.dianjin.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.dianjin.utility.ImageLoader;

final class AppViewHolder
{
    TextView nameView;

    TextView infoView;

    ImageView iconView;

    Button installButton;

    ImageLoader imageLoader;

    boolean reused;
}

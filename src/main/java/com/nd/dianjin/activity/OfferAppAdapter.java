/*
 * List adapter for app offers that builds each row in code and fills it from the AppInfo at that
 * position. The row count comes from setCount, not from the list size, so only the first count
 * entries are shown. The busy and installPending flags are shared with the install click, confirm
 * and cancel listeners, which gate the path install click, then confirm dialog, then download.
 * installed_App_Id keeps the id of the app last sent to download.
 */
package com.nd.dianjin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OfferAppAdapter extends BaseAdapter
{

    /**
     * Static id of the app whose download the confirm listener last started; -1 until one starts.
     */
    public static int installed_App_Id = -1;
    Context context = null;
    /**
     * True when an install click may go ahead. The click listener clears it before opening the
     * dialog; the dialog buttons and failed checks set it back.
     */
    boolean busy = true;
    /**
     * Raw list whose entries getView casts to AppInfo.
     */
    private List appList;
    /**
     * Rows reported to the list view; 0 shows nothing until setCount is called, and it must not
     * exceed appList's size, since getView reads appList by position.
     */
    private int count = 0;
    /**
     * Set after the confirm dialog opens; while true, install clicks pass the guard even if busy
     * is false.
     */
    boolean installPending = false;

    public OfferAppAdapter(Context context, List appList)
    {
        this.context = context;
        this.appList = appList;
    }

    public int getCount()
    {
        return count;
    }

    /**
     * Callers must follow this with notifyDataSetChanged for the list to redraw, as the list
     * response listener does.
     */
    public void setCount(int count)
    {
        this.count = count;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Builds a new row when there is no recycled view or it carries no holder tag, otherwise takes
     * the holder from the tag and marks it reused. Then it binds the text, the button state and
     * the icon for this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final AppViewHolder holder;

        if (convertView == null || convertView.getTag() == null)
        {
            holder = new AppViewHolder();
            holder.reused = false;

            holder.imageLoader = new ImageLoader(context);

            RelativeLayout rl = new RelativeLayout(context);
            // Sizes are given in dp and converted to whole pixels for the screen density; at
            // density 1.5, 10 dp gives 15 px.
            rl.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()), 0, 0, 0);

            ImageView iv = new ImageView(context);
            iv.setScaleType(ScaleType.FIT_CENTER);
            int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, context.getResources().getDisplayMetrics());
            int iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
            // The fixed ids 10000 and 10001 are what the RIGHT_OF and BELOW rules use to place the
            // name and info views next to the icon and name.
            iv.setId(10000);
            RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
            iconParam.addRule(RelativeLayout.CENTER_VERTICAL);
            iv.setLayoutParams(iconParam);
            rl.addView(iv);
            holder.iconView = iv;

            TextView name = new TextView(context);
            int nameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 167, context.getResources().getDisplayMetrics());
            int nameHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
            int l = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.67f, context.getResources().getDisplayMetrics());
            int t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.67f, context.getResources().getDisplayMetrics());
            int r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f, context.getResources().getDisplayMetrics());
            int b = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f, context.getResources().getDisplayMetrics());
            name.setSingleLine();
            name.setTextSize(16);
            name.setTextColor(Color.BLACK);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setId(10001);
            RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(nameWidth, nameHeight);
            nameParam.addRule(RelativeLayout.RIGHT_OF, 10000);
            nameParam.setMargins(l, t, r, b);
            name.setLayoutParams(nameParam);
            rl.addView(name);
            holder.nameView = name;

            TextView info = new TextView(context);
            int infoWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 133.34f, context.getResources().getDisplayMetrics());
            int infoHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.67f, context.getResources().getDisplayMetrics());
            info.setTextSize(11);
            info.setTextColor(Color.BLACK);
            info.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams infoParam = new RelativeLayout.LayoutParams(infoWidth, infoHeight);
            infoParam.addRule(RelativeLayout.RIGHT_OF, 10000);
            infoParam.addRule(RelativeLayout.BELOW, 10001);
            infoParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            info.setLayoutParams(infoParam);
            info.requestLayout();
            infoParam.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.67f, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f,
                    context.getResources().getDisplayMetrics()), 0);
            rl.addView(info);
            holder.infoView = info;

            Button install = new Button(context);
            install.setBackgroundDrawable(ResourceHelper.getDrawable("/res/drawable/dianjin_install.png"));
            int bwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66.67f, context.getResources().getDisplayMetrics());
            int bheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33.34f, context.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(bwidth, bheight);
            buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            install.setGravity(Gravity.CENTER);
            buttonParam.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.67f,
                    context.getResources().getDisplayMetrics()));
            install.setLayoutParams(buttonParam);
            install.setTextSize(12);
            rl.addView(install);
            holder.installButton = install;

            convertView = rl;
            // The tag is what the recycled-row branch reads to find these views again.
            convertView.setTag(holder);

        }
        else
        {
            holder = (AppViewHolder) convertView.getTag();
            holder.reused = true;
        }

        final AppInfo appInfo = (AppInfo) appList.get(position);
        holder.nameView.setText(appInfo.getName());
        // Builds orange HTML text: with version 1.2 and a size of 3,145,728 bytes, the first line
        // reads the version and 3.00M. The second line gives the reward amount with its unit and
        // name.
        holder.infoView.setText(Html.fromHtml(new StringBuffer().append("<font color=\"#ff6600\">").append("版本").append(appInfo.getVersion()).append(" | ").append(new DecimalFormat("#0.00").format(appInfo.getSize() / 1024 / 1024f)).append("M").append("<br>").append("安装激活赚取").append(appInfo.getMoney())
                .append(appInfo.getMoneyUnit()).append(appInfo.getMoneyName()).append("</font>").toString()));
        // A new listener is attached on every bind, so a recycled button always acts on this
        // position's app.
        holder.installButton.setOnClickListener(new InstallClickListener(this, appInfo));
        // Installed apps get a disabled button with the installed image; others get an enabled
        // button with pressed and normal images.
        if (AppManager.isAppInstalled(context, appInfo.getKey()))
        {
            holder.installButton.setText("已安装");
            Drawable draw = ResourceHelper.getDrawable("/res/drawable/dianjin_installed.png");
            holder.installButton.setBackgroundDrawable(draw);
            holder.installButton.setEnabled(false);

        }
        else
        {
            holder.installButton.setText("安装");

            StateListDrawable drawable = new StateListDrawable();
            Drawable pressedDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_press.png");
            drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            Drawable normalDrawable = ResourceHelper.getDrawable("/res/drawable/dianjin_normal.png");
            // The empty state set matches any state, so it has to come after the pressed state, or
            // the pressed image would never show.
            drawable.addState(new int[] {}, normalDrawable);
            holder.installButton.setBackgroundDrawable(drawable);
            holder.installButton.setEnabled(true);
        }
        // The default icon is set first so the row shows it until the loader supplies this app's
        // icon.
        Drawable draw = ResourceHelper.getDrawable("/res/drawable/dianjin_defaulticon.png");
        holder.iconView.setImageDrawable(draw);
        if (holder.imageLoader != null && appInfo.getIconUrl() != null)
        {
            // a recycled row may still be loading the icon of its previous item
            if (holder.reused)
                holder.imageLoader.cancelTask();
            String iconPath = appInfo.getName();
            holder.imageLoader.load(iconPath, holder.iconView, appInfo.getIconUrl());
        }

        return convertView;

    }

    /**
     * Shows a dialog titled with the app name, with its description as the message. Confirm goes
     * to InstallConfirmListener and cancel to InstallCancelListener; the method returns while the
     * dialog is still open.
     */
    protected void dialog(final AppInfo appInfo)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("安装" + appInfo.getName());
        builder.setMessage(appInfo.getDesc());
        builder.setIcon(0);
        builder.setPositiveButton("确认", new InstallConfirmListener(this, appInfo));

        builder.setNegativeButton("取消", new InstallCancelListener(this));
        builder.show();
    }

}

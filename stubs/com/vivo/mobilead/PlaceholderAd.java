package com.vivo.mobilead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;

/**
 * Part of the ad SDK's stand-in (ad service). There is no ad network here, so an ad is a solid view
 * marked 广告, laid over the whole activity until it is closed; a tap on it closes it, as the ad's
 * close button would. The listener hears when it is shown and when it is closed.
 */
public abstract class PlaceholderAd {
    private final Activity activity;
    private final int color;
    private final String text;
    private final IAdListener listener;
    private TextView view;

    protected PlaceholderAd(Activity activity, int color, String text, IAdListener listener) {
        this.activity = activity;
        this.color = color;
        this.text = text;
        this.listener = listener;
    }

    /**
     * A solid view marked 广告, with white text on the given dark colour.
     */
    public static TextView placeholder(Context context, int color, String text) {
        TextView view = new TextView(context);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        view.setText("广告 " + text);
        return view;
    }

    protected boolean isShowing() {
        return view != null;
    }

    public void showAd() {
        if (view != null) {
            return;
        }
        view = placeholder(activity, color, text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked();
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
    }

    public void close() {
        if (view == null) {
            return;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        listener.onAdClose();
    }

    /**
     * A paused activity holds the ad, and says so on it.
     */
    public void onPause() {
        if (view != null) {
            view.setText("广告 " + text + "（暂停）");
        }
    }

    public void onResume() {
        if (view != null) {
            view.setText("广告 " + text);
        }
    }

    protected void onClicked() {
        close();
    }
}

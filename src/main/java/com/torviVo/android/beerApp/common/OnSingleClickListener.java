package com.torviVo.android.beerApp.common;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to onSingleClick and drops any click that comes too soon after the last one,
 * so a double tap doesn't open a screen twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600L;

    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) return;
        lastClickTime = now;
        onSingleClick(v);
    }
}

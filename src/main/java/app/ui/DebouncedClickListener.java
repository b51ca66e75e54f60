/*
 * Drops clicks that arrive within intervalMs of the last accepted click and forwards the rest to
 * onDebouncedClick.
 */
package app.ui;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private final int intervalMs;
    /**
     * Zero until the first accepted click, so that first click passes whenever device uptime
     * already exceeds intervalMs.
     */
    private long lastClickTime;

    public DebouncedClickListener(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        // If it's still too soon after the last click, ignore this one
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < intervalMs) return;

        lastClickTime = SystemClock.elapsedRealtime();
        onDebouncedClick(v);
    }
}

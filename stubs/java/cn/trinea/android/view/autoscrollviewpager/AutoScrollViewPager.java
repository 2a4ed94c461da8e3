package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A small stand-in written for this project for the AutoScrollViewPager library
 * (cn.trinea.android.view.autoscrollviewpager), which isn't available here. It is a ViewPager
 * that moves one page every interval after startAutoScroll(), or once per scrollOnce(), in the
 * direction set, wrapping around at the ends.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private int direction = RIGHT;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Moves one page every interval ms. It pauses while the view is detached from its window.
     */
    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    /**
     * Moves one page in the direction set: RIGHT to the next page, LEFT to the previous one, from
     * the last page back to the first and the other way round.
     */
    public void scrollOnce() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count == 0) {
            return;
        }
        int next = getCurrentItem() + (direction == RIGHT ? 1 : -1);
        if (next < 0) {
            next = count - 1;
        } else if (next >= count) {
            next = 0;
        }
        setCurrentItem(next, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}

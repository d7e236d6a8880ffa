/*
 * Gives every tab of a TabLayout the width of the widest tab, then chooses fixed, filled tabs when
 * they all fit and scrollable, centred tabs when they don't. setListening(true) adjusts at once if
 * the layout already has its size, or else posts a single adjustment for after the next layout
 * pass. setListening(false) removes any posted adjustment that has not run yet. The ViewPager must
 * already have an adapter when this is built.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.LinearLayout;

public class TabLayoutAdjuster {

    protected boolean listening = false;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected Runnable pendingAdjust;

    public TabLayoutAdjuster(TabLayout tabLayout, ViewPager viewPager) {
        if (viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;

    }

    public void setListening(boolean listening) {
        // Repeated calls with the same value do nothing, so the adjustment is never scheduled
        // twice.
        if (this.listening == listening) {
            return;
        }
        this.listening = listening;
        if (this.listening) {
            scheduleAdjust();
        } else {
            cancelPendingAdjust();
        }
    }

    protected void cancelPendingAdjust() {
        if (pendingAdjust != null) {
            tabLayout.removeCallbacks(pendingAdjust);
            pendingAdjust = null;
        }
    }

    protected void scheduleAdjust() {
        // An adjustment already posted is not posted again.
        if (pendingAdjust != null) {
            return;
        }
        // Adjust right away once laid out, otherwise wait for the next layout pass
        if (ViewCompat.isLaidOut(tabLayout)) {
            adjustTabs(tabLayout);
        } else {
            pendingAdjust = new Runnable() {
                @Override
                public void run() {
                    // Cleared before adjusting so a later scheduleAdjust can post again.
                    pendingAdjust = null;
                    adjustTabs(tabLayout);
                }
            };
            tabLayout.post(pendingAdjust);
        }
    }

    protected void adjustTabs(TabLayout tabLayout) {

        // Relies on the first child of the TabLayout being the LinearLayout strip that holds the
        // tab views.
        LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        int width = 0;

        for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            // A measure spec of 0 is UNSPECIFIED, so each tab reports its natural width.
            tab.measure(0, 0);
            if (tab.getMeasuredWidth() > width) {
                width = tab.getMeasuredWidth();
            }
        }

        int height = tabLayout.getMeasuredHeight();

        for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            // Every tab gets the same width and the TabLayout's measured height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            tab.setLayoutParams(layoutParams);
        }

        int total = width * slidingTabStrip.getChildCount();

        int measuredWidth = tabLayout.getMeasuredWidth();
        // All tabs fit at the widest tab's width: switch to fixed, filled tabs
        if (total < measuredWidth) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }
}

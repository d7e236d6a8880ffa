/*
 * A ViewPager whose touch interception catches any Throwable and returns false, so the event goes
 * to the child view and the pager does not crash.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            // Any failure here reports no interception, so the pager does not take over the
            // gesture.
            return super.onInterceptTouchEvent(motionEvent);
        } catch (Throwable e) {
            return false;
        }
    }
}

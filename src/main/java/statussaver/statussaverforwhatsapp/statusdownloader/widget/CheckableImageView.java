/*
 * A CompoundButton that adds the checked state to its drawable state, so a state-list background
 * or drawable can show whether it is checked. setChecked refreshes the drawable state only when
 * the value changes, and each change triggers a redraw.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

public final class CheckableImageView extends CompoundButton {

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The style attribute defaults to 0. There is no constructor that takes only a Context.
     */
    public CheckableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean old = isChecked();
        super.setChecked(checked);
        // Skips the refresh when the value is unchanged.
        if (checked != old) {
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so state_checked can be merged into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            combineDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    public static final int[] combineDrawableStates(int[] baseState, int[] additionalState) {
        // Merges the extra states into baseState and returns that array. baseState must have room
        // for them.
        return View.mergeDrawableStates(baseState, additionalState);
    }
}

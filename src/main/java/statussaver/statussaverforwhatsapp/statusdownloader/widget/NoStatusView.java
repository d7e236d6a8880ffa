/*
 * A LinearLayout that fills itself on creation with the view_no_status layout. Placing it in XML
 * shows that content without any code.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import statussaver.statussaverforwhatsapp.statusdownloader.R;

public final class NoStatusView extends LinearLayout {

    public NoStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing true adds the inflated views as children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_no_status, this, true);
    }

    public NoStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}

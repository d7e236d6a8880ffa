/*
 * Looks up a theme attribute on the context's theme and returns the raw data of the resolved
 * value.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.util.TypedValue;

public final class ContextThemeKt {

	public static final int resolveThemeAttribute(Context context, int attribute) {
		TypedValue typedValue = new TypedValue();
		Theme theme = context.getTheme();
		// Passing true follows references to the final value. If the attribute is missing, data
		// stays 0, the default of a new TypedValue.
		theme.resolveAttribute(attribute, typedValue, true);
		return typedValue.data;
	}
}

// Stand-in for android-spinnerwheel's WheelHorizontalView, written from this app's callers.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel whose items sit in a row and which the user drags left or right.
 */
public class WheelHorizontalView extends AbstractWheel {

    public WheelHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, false);
    }
}

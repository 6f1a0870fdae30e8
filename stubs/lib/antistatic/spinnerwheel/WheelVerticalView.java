// Stand-in for android-spinnerwheel's WheelVerticalView, written from this app's callers.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel whose items sit in a column and which the user drags up or down.
 */
public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, true);
    }
}

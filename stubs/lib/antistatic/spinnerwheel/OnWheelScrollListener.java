// Stand-in for android-spinnerwheel's OnWheelScrollListener, written from this app's callers.
package antistatic.spinnerwheel;

/**
 * Told when the user starts dragging a wheel and when the wheel has settled on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}

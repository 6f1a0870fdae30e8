package com.dalvino.cfd.android2.ui.components.pickerwheel;

/**
 * Receives the value selected on a picker wheel.
 */
public interface IPickerWheelListener {
    /**
     * Receives the amount itself, not its index. It is called on setup and after a scroll that
     * ends on a non-null item.
     */
    void updateValue(int newValue);
}

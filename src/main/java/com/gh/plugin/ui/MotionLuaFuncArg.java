/*
 * Holds one touch event's action and pointer coordinates, with a toString that prints the action,
 * the pointer count and each pointer's x and y.
 */
package com.gh.plugin.ui;

public class MotionLuaFuncArg {
    public int action;
    public int pointerCount = 0;
    public TouchPoint[] pointers;

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(StringHelper.newBuilder("MotionLuaFuncArgInfo {action=").append(action).toString());
        b.append(", pointerCount=" + pointerCount);
        if (pointers != null) {
            // Only the first pointerCount entries are printed, so pointerCount must not exceed
            // pointers.length. A null array prints just the action and the count.
            for (int i = 0; i < pointerCount; ++i) {
                b.append(", x["+i+"]=" + pointers[i].x);
                b.append(", y["+i+"]=" + pointers[i].y);
            }
        }
        b.append("}");
        return b.toString();
    }
}

/*
 * Handles a display notch through vendor classes that are reached only by reflection at runtime.
 * hasNotch and getNotchHeight call static methods of a vendor utility class. addNotchFlag sets a
 * vendor flag on the window's layout attributes. Any reflection failure is printed and gives
 * false, 0, or no change.
 */
package com.gh.plugin.ui;

import android.view.Window;
import android.view.WindowManager;

public class NotchWindowStyle implements WindowStyle {
    @Override
    public boolean hasNotch(Window window) {
        boolean hasNotch = false;
        try {
            ClassLoader classLoader = window.getContext().getClassLoader();
            Class<?> loadClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // The method is static, so the receiver passed to invoke is ignored; a missing class
            // or method throws and is caught below.
            Object invoke = loadClass.getMethod("hasNotchInScreen", new Class[0]).invoke(loadClass, new Object[0]);
            if (invoke != null) {
                hasNotch = ((Boolean) invoke).booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNotch;
    }

    @Override
    public void setFullScreen(Window window, boolean fullScreen) {
        if (fullScreen) {
            addNotchFlag(window);
            return;
        }
        // Outside full screen, the flag is still set and a placeholder is also added.
        addNotchFlag(window);
        NotchUtils.addNotchPlaceholder(window);
    }

    @Override
    public int getNotchHeight(Window window) {
        int[] notchSize;
        int notchHeight = 0;
        ClassLoader classLoader = window.getContext().getClassLoader();
        try {
            Class<?> loadClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Object invoke = loadClass.getMethod("getNotchSize", new Class[0]).invoke(loadClass, new Object[0]);
            if (!(invoke == null || (notchSize = (int[]) invoke) == null)) {
                // Index 1 of the returned size array is used as the height; a shorter array throws
                // and the method returns 0.
                notchHeight = notchSize[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notchHeight;
    }

    public final void addNotchFlag(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        try {
            Class<?> cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            // The vendor wrapper is built from the window's current attributes before the flag is
            // added to it.
            Object newInstance = cls.getConstructor(WindowManager.LayoutParams.class).newInstance(attributes);
            cls.getMethod("addHwFlags", Integer.TYPE).invoke(newInstance, 65536);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

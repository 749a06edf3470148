/*
 * Rescales the display density of a Resources object so the screen width in dp matches a fixed
 * design size: 640 dp in landscape, 360 dp in portrait. scale() writes the new density and
 * scaledDensity into getDisplayMetrics() and into each field of the Resources class or its
 * superclasses that holds a DisplayMetrics. Those fields are found by reflection on the first
 * call, kept in a static list and reused by every instance afterwards. isPhoneLayout separately
 * reads the real screen size from the current activity to classify its aspect ratio.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DensityScaler {
    public Resources resources;

    public final int designWidth;
    public final int designHeight;

    public static List<Field> metricsFields;

    public DensityScaler(Resources resources) {
        this.resources = resources;
        designWidth = 640;
        designHeight = 360;
    }

    public void scale() {
        // Rescale density so that the screen width in dp matches the design size
        float screenWidthDp = resources.getDisplayMetrics().widthPixels/resources.getDisplayMetrics().density + 0.5f;
        // A ratio of exactly 1 is not greater than 1, so a square screen uses the portrait design
        // size of 360.
        final boolean LANDSCAPE = ((float) resources.getDisplayMetrics().widthPixels/resources.getDisplayMetrics().heightPixels) > 1;
        float designSizeDp = LANDSCAPE ? designWidth : designHeight;
        // Example: 2400 px wide at density 3.0 in landscape gives 800 + 0.5 = 800.5 dp, a scale of
        // 800.5 / 640 ≈ 1.25, and a new density of about 3.75.
        float scale = screenWidthDp / designSizeDp;

        final float DENSITY = scale * resources.getDisplayMetrics().density;
        final float FONT_DENSITY = scale * resources.getDisplayMetrics().scaledDensity;

        resources.getDisplayMetrics().density = DENSITY;
        resources.getDisplayMetrics().scaledDensity = FONT_DENSITY;
        // The cache is filled only once. If the first scan finds nothing, the list stays empty but
        // non-null, so later calls do no reflection at all.
        if (metricsFields == null) {
            metricsFields = new ArrayList<>();
            Class<?> klass = resources.getClass();
            do {
                Field[] fields = klass.getDeclaredFields();
                // The walk up the hierarchy stops at the first class that declares no fields, even
                // if a class further up has some.
                if (fields == null || fields.length <= 0) break;
                for (Field f : fields) {
                    // Fields declared as a supertype such as Object also pass this test. If such a
                    // field holds something else, the cast throws, the catch leaves metrics null
                    // and the field is not cached.
                    if (f.getType().isAssignableFrom(DisplayMetrics.class)) {
                        f.setAccessible(true);
                        DisplayMetrics metrics = null;
                        try {
                            metrics = (DisplayMetrics) f.get(resources);
                        } catch (Exception e) {
                            String msg = "getMetricsFromField: " + e;
                        }
                        if (metrics != null) {
                            metricsFields.add(f);
                            metrics.density = DENSITY;
                            metrics.scaledDensity = FONT_DENSITY;
                        }
                    }
                }
                klass = klass.getSuperclass();
            } while(klass != null);
        } else {
            for (Field field : metricsFields) {
                try {
                    DisplayMetrics metrics = (DisplayMetrics) field.get(resources);
                    if (metrics != null) {
                        metrics.density = DENSITY;
                        metrics.scaledDensity = FONT_DENSITY;
                    }
                } catch (Exception e) {
                    String msg = "applyMetricsFields: " + e;
                }
            }
        }
    }

    public boolean isPhoneLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = null;
        // When AppContext is not ready, the activity from CompatUtils is used if there is one;
        // otherwise the app instance supplies it.
        if (!AppContext.instance.ready) {
            if (CompatUtils.getActivity() != null) {
                activity = CompatUtils.getActivity();
            } else {
                activity = AppContext.instance.appInstance.getActivity();
            }
        } else {
            activity = AppContext.instance.appInstance.getActivity();
        }
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        float screenWidthHeightRatio = (float) metrics.widthPixels/metrics.heightPixels;
        // Returns false only for a landscape ratio of 2.1 or more. 2400×1080 gives about 2.22 and
        // false, 1920×1080 gives about 1.78 and true, and any portrait screen gives true.
        return !(screenWidthHeightRatio > 1) || (screenWidthHeightRatio < 2.1F);
    }
}

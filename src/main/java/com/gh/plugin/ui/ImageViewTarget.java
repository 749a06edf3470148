/*
 * Glide image-view target that displays each delivered resource by setting it as the ImageView's
 * drawable, so every resource must be a Drawable.
 */
package com.gh.plugin.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewTarget extends BaseImageViewTarget {
  public ImageViewTarget(ImageView view) {
    super(view);
  }

  @Override
  public void setResource(Object resource) {
    ((ImageView) view).setImageDrawable((Drawable) resource);
  }
}

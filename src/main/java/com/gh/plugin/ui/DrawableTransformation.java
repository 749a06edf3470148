/*
 * Adapts a Bitmap transformation to animated GIF drawables by transforming the first frame and
 * handing the delegate to the drawable's frame loader, while the drawable resource itself is
 * returned as is.
 */
package com.gh.plugin.ui;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

/**
 * Applies a {@link Bitmap} transformation to the first frame of a {@link GifDrawable}.
 */
public class DrawableTransformation implements Transformation<GifDrawable> {

  public final Transformation<Bitmap> delegate;

  public DrawableTransformation(Transformation<Bitmap> delegate) {
    // A null delegate is rejected here rather than at first use.
    CompatUtils.checkNotNull(delegate, "Argument must not be null");
    this.delegate = delegate;
  }

  @Override
  public Resource<GifDrawable> transform(Context context, Resource<GifDrawable> resource,
                                         int outWidth, int outHeight) {
    GifDrawable drawable = resource.get();
    BitmapPool bitmapPool = ImageLoader.get(context).bitmapPool;
    Bitmap firstFrame = drawable.getFirstFrame();
    Resource<Bitmap> firstFrameResource = new BitmapResource(firstFrame, bitmapPool);

    Resource<Bitmap> transformedFrameResource = delegate.transform(context, firstFrameResource,
        outWidth, outHeight);

    if (!firstFrameResource.equals(transformedFrameResource)) {
      // The untransformed first frame is no longer needed once a new resource was produced.
      firstFrameResource.recycle();
    }

    Bitmap transformedFrame = transformedFrameResource.get();

    // The delegate and its transformed first frame are stored on the frame loader, and the same
    // resource is then returned, so callers keep the original drawable object.
    drawable.state.frameLoader.setFrameTransformation(delegate, transformedFrame);
    return resource;
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Digest, equality and hash all depend on the delegate alone, so two wrappers of equal
    // delegates produce the same cache key.
    delegate.updateDigest(messageDigest);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof DrawableTransformation) {
      DrawableTransformation other = (DrawableTransformation) o;
      return delegate.equals(other.delegate);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }
}

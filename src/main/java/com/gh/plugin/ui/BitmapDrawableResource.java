package com.gh.plugin.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A resource that wraps a {@link BitmapDrawable}.
 */
public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
    public final Resources resources;
    public final Resource<Bitmap> bitmapResource;

    /**
     * Returns a new {@link BitmapDrawableResource} that wraps the given resource or `null`
     * if the input resource is `null`.
     */
    public static Resource<BitmapDrawable> create(Resources resources,
                                                  Resource<Bitmap> bitmapResource) {
        // Null in gives null out, because the constructor rejects a null bitmap resource.
        if (bitmapResource == null) {
            return null;
        }
        return new BitmapDrawableResource(resources, bitmapResource);
    }

    public BitmapDrawableResource(Resources resources, Resource<Bitmap> bitmapResource) {
        CompatUtils.checkNotNull(resources,
                "Argument must not be null");
        this.resources = resources;
        CompatUtils.checkNotNull(bitmapResource,
                "Argument must not be null");
        this.bitmapResource = bitmapResource;
    }

    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    /**
     * Returns a new {@link BitmapDrawable} wrapping the {@link Bitmap} obtained from {@link
     * Resource#get()} on this object's wrapped {@link Bitmap} resource.
     */
    @Override
    public BitmapDrawable get() {
        // Each call makes a new drawable, but all of them share the one Bitmap from the wrapped
        // resource.
        return new BitmapDrawable(resources, bitmapResource.get());
    }

    /**
     * Delegates to the wrapped Bitmap resource.
     */
    @Override
    public int getSize() {
        // Only the bitmap is counted; the drawable wrapper adds nothing to the reported size.
        return bitmapResource.getSize();
    }

    @Override
    public void recycle() {
        // Recycling is delegated because this wrapper owns nothing besides the bitmap resource.
        bitmapResource.recycle();
    }

    @Override
    public void initialize() {
        Resource<Bitmap> bitmapResource = this.bitmapResource;
        // Initialization is passed on only if the wrapped resource supports it; otherwise this
        // does nothing.
        if (bitmapResource instanceof Initializable) {
            ((Initializable) bitmapResource).initialize();
        }
    }
}

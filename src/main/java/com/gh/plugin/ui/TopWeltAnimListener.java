/*
 * Animator listener that turns FloatIconDialog's icon into its top-edge form. When the animation
 * starts, it moves the dialog window to the draggable rect's top. When it ends, it hides the
 * normal layout, clears the slide's translation and shows the top fringe layout. It then loads the
 * fringe image into fringeTopIcon through Glide, either from a stored file path or from the
 * bundled asset.
 */
package com.gh.plugin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

public class TopWeltAnimListener extends AnimatorListenerAdapter{
    public final FloatIconDialog dialog;

    public TopWeltAnimListener(FloatIconDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The slide is finished, so the normal icon is hidden. Zeroing the translation puts
        // the content back where the layout places it.
        dialog.normalLayout.setVisibility(View.GONE);
        //重置布局
        dialog.rootLayout.setTranslationX(0);
        dialog.rootLayout.setTranslationY(0);

        //为其添加一个角标
        dialog.fringeTopLayout.setVisibility(View.VISIBLE);

        // A stored file name chooses a custom top image; when none is stored, the bundled asset is
        // used.
        String topWeltFileName = AppContext.instance.preferenceStore.getStore().getString("topWeltFileName", "");

        RequestBuilder<?> bitmapRequest;
        if (!CompatUtils.isEmpty(topWeltFileName)) {
            // Glide is bound to the application context, so the request is not tied to the
            // lifecycle of the dialog's activity.
            RequestManager requestManager = Glide.with(Utils.getApp());
            // The stored value is used as a file path exactly as stored.
            File file = new File(topWeltFileName);
            bitmapRequest = requestManager.asBitmap().load(file);
        } else {
            //load local resources image to ImageView
            if (!dialog.hasAssetImageDir()) {
                // Without the asset folder, the fringe layout stays visible and no new image is
                // loaded into it.
                return;
            }
            Bitmap bitmapFromAssetsFile = dialog.loadAssetBitmap("ghplugin/image/icon_fringe_top.png");
            // A missing asset shows a one-button alert that does not close on an outside touch,
            // and the image load is skipped.
            if (bitmapFromAssetsFile == null) {
                PromptDialog.Builder builder = PromptDialog.createBuilder();
                builder.content = "图片受损，请重新安装！";
                builder.positiveText = "确定";
                builder.positiveClickListener = new BaseDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseDialog confirmDialog, View view) {
                        confirmDialog.dismiss();
                    }
                };
                builder.hideNegativeButton = true;
                builder.dismissOnTouch = false;
                // The alert is built on the dialog's owner activity and its plug-in resources.
                builder.create(dialog.getOwnerActivity(), dialog.pluginResources).show();
                return;
            }

            // The decoded asset goes to Glide as an in-memory bitmap, so the same size override
            // and target below apply to both sources.
            bitmapRequest = Glide.with(Utils.getApp()).asBitmap().load(bitmapFromAssetsFile);
        }
        // Glide reads Integer.MIN_VALUE as its original-size marker, so the bitmap is not
        // rescaled.
        bitmapRequest.override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .into(dialog.fringeTopIcon);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        final WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        // Lines up the window's y with the draggable rect's top edge. The change only applies once
        // the attributes are passed back through setAttributes.
        attrs.y = dialog.iconDraggableRect.top;
        dialog.getWindow().setAttributes(attrs);
    }
}

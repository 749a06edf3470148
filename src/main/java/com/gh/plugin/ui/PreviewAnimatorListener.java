package com.gh.plugin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class PreviewAnimatorListener extends AnimatorListenerAdapter{
    public final MainDialog2 dialog;

    public PreviewAnimatorListener(MainDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The preview is finished, so the animating copy is hidden. Zeroing the translation puts
        // the content back where the layout places it.
        dialog.animView.setVisibility(View.GONE);
        //重置布局
        dialog.contentLayout.setTranslationX(0);
        dialog.contentLayout.setTranslationY(0);

        //为其添加一个角标
        dialog.cornerMark.setVisibility(View.VISIBLE);

        // A stored file name chooses a custom top image; when none is stored, the bundled asset is
        // used.
        String topWeltFileName = AppContext.instance.config.getStore().getString("topWeltFileName");

        RequestBuilder bitmapRequest;
        if (!CompatUtils.isEmpty(topWeltFileName)) {
            RequestManager requestManager = CompatUtils.with(Utils.a());
            File file = new File(topWeltFileName);
            bitmapRequest = (RequestBuilder) requestManager.asBitmap();
            // The file model is set directly on the builder fields rather than through load().
            bitmapRequest.model = file;
            bitmapRequest.isModelSet = true;
        } else {
            //load local resources image to ImageView
            if (!dialog.canLoadImage()) {
                return;
            }
            Bitmap bitmapFromAssetsFile = dialog.getBitmapFromAssets("ghplugin/image/icon_fringe_top.png");
            // A missing asset shows a one-button alert that does not close on an outside touch,
            // and the image load is skipped.
            if (bitmapFromAssetsFile == null) {
                String image_dama = "图片受损，请重新安装！";
                AlertDialogs.Builder builder = AlertDialogs.builder();
                builder.content = image_dama;
                builder.positiveText = "确定";
                builder.positiveClickListener = new BaseDialog.OnClickListener() {
                    @Override
                    public void onDismiss(BaseDialog confirmDialog, View view) {
                        confirmDialog.dismiss();
                    }
                };
                builder.hideNegativeButton = true;
                builder.dismissOnTouch = false;
                builder.create(dialog.getOwnerActivity(), dialog.parentView).show();
                return;
            }
            String message = "load image bitmapFromAssetsFile = " + bitmapFromAssetsFile;

            bitmapRequest = (RequestBuilder) CompatUtils.with(Utils.a()).asBitmap().load(bitmapFromAssetsFile);
        }
        // Glide reads Integer.MIN_VALUE as its original-size marker, so the bitmap is not
        // rescaled.
        bitmapRequest.override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .into(dialog.topWeltImage);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        final WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        // Lines up the window's y with the preview's top edge. The change only applies once the
        // attributes are passed back through setAttributes.
        attrs.y = dialog.previewRect.top;
        dialog.getWindow().setAttributes(attrs);
    }
}

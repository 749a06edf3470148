/*
 * Drives the switch of the floating dialog to its left-edge fringe form. At animation start it
 * moves the window to the left edge of the icon's draggable area. At the end it swaps the normal
 * layout for the fringe layout and clears the root's translation. It then loads the fringe icon
 * from a user-set file or, failing that, from a bundled asset.
 */
package com.gh.plugin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * 窗口动画侦听器.
 */
public class LeftFringeAnimListener extends AnimatorListenerAdapter {
    public final FloatIconDialog dialog;

    public LeftFringeAnimListener(FloatIconDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        //动画开始前，获取原图标的窗口参数
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // getAttributes hands back the window's params, and the new x only takes effect once
        // setAttributes is called.
        params.x = dialog.iconDraggableRect.left;

        final Window window = dialog.getWindow();
        window.setAttributes(params);
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        //隐藏加载页面
        dialog.normalLayout.setVisibility(View.GONE);
        //重置
        dialog.rootLayout.setTranslationX(0.0f);
        dialog.rootLayout.setTranslationY(0.0f);
        dialog.fringeLeftLayout.setVisibility(View.VISIBLE);

        // A non-empty path stored under leftWeltFileName wins and returns early, so the bundled
        // asset is never loaded over it.
        String path = AppContext.instance.preferenceStore.getStore().getString("leftWeltFileName", "");
        if (!CompatUtils.isEmpty(path)) {
            RequestManager requestM = Glide.with(Utils.getApp());
            File file = new File(path);
            RequestBuilder<?> request = requestM.asBitmap().load(file);
            // 按原始尺寸加载
            request.override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(dialog.fringeLeftIcon);
            return;
        }
        //加载默认图片
        if (!dialog.hasAssetImageDir()) {
            return;
        }
        Bitmap bitmapFromAssetsFile = dialog.loadAssetBitmap("ghplugin/image/icon_fringe_left.png");
        // A null bitmap means the asset could not be read. The user gets a one-button prompt whose
        // button only dismisses it, and the icon is not loaded.
        if (bitmapFromAssetsFile == null) {
            PromptDialog.Builder builder = PromptDialog.createBuilder();
            builder.content = "图片受损，请重新安装！";
            builder.positiveText = "确定";
            builder.positiveClickListener = new BaseDialog.OnClickListener() {
                @Override
                public void onClick(BaseDialog baseDialog, View view) {
                    baseDialog.dismiss();
                }
            };
            builder.hideNegativeButton = true;
            builder.dismissOnTouch = false;
            PromptDialog promptDialog = builder.create(dialog.getOwnerActivity(), dialog.pluginResources);
            promptDialog.show();
            return;
        }
        RequestManager requestManager = Glide.with(Utils.getApp());
        RequestBuilder<?> request = requestManager.asBitmap().load(bitmapFromAssetsFile);
        request.override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(dialog.fringeLeftIcon);
    }
}

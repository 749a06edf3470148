/*
 * A dialog explaining one of two tools, built in two phases. initViews inflates the layout and
 * finds the views; onCreate then returns unless the inherited initialized flag is set, and
 * otherwise fills the body with one of two fixed HTML texts. The first text, with a title and an
 * underlined link to a video, is used only when showFeatureIntro is true and the config gives a
 * non-empty video URL. onReset records this page in the shared page history and logs an exposure
 * event. Clicks either dismiss the dialog or log a click and open the video in the activity's web
 * view dialog.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gh.plugin.main.R;

public class MotionPlayerIntroDialog extends ResponsiveDialogLayout implements View.OnClickListener {

    public TextView introduceText;
    public TextView contentText;
    public TextView titleText;
    public boolean showFeatureIntro;
    public RelativeLayout maskLayout;
    public RelativeLayout rootLayout;
    public RelativeLayout gobackLayout;
    /**
     * Field initializers run after the super constructor returns, so this takes whatever
     * pluginResources holds once super(...) has finished.
     */
    public PluginResources resources = pluginResources;

    /**
     * showFeatureIntro keeps its default of false here, so onCreate always shows the second text.
     */
    public MotionPlayerIntroDialog(Activity activity, PluginResources resources) {
        super(activity, resources, 4);
    }

    public MotionPlayerIntroDialog(Activity activity, PluginResources resources, boolean showFeatureIntro) {
        super(activity, resources, 4);
        this.showFeatureIntro = showFeatureIntro;
    }

    @Override
    public void onReset() {
        super.onReset();
        PageHistory pageHistory = activityWatcher.pageHistory;
        // The page is added before the names are read, so the event is built from a history that
        // already holds this page.
        pageHistory.pages.add(PageHistory.Page.MOTION_PLAYER_INTRODUCTION);
        AnalyticsTracker analyticsTracker = AppContext.instance.analyticsTracker;
        AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
        builder.name(pageHistory.getCurrentPageName());
        builder.page(pageHistory.getCurrentPageName());
        builder.event(AnalyticsEvent.EventType.EXPOSURE);
        AnalyticsParams paramMap = new AnalyticsParams();
        // wrap is called on the same map that receives the value.
        paramMap.put("previous_page", paramMap.wrap(pageHistory.getPreviousPageName()));
        builder.contentParams(paramMap);
        analyticsTracker.track(builder.build(), 0L, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the go-back layout and the video text have this listener, so other ids fall through
        // and do nothing.
        if (id == R.id.rl_goback_btn) {
            dismissAnimated(true, true, new DismissAnimationListener(MotionPlayerIntroDialog.this));
        } else if (id == R.id.id_tv_video_introduce) {
            AnalyticsTracker analyticsTracker = AppContext.instance.analyticsTracker;
            AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
            builder.properties.put("name", builder.properties.wrap("视频教程"));
            builder.properties.put("page", builder.properties.wrap("点击器页面"));
            builder.event(AnalyticsEvent.EventType.CLICK);
            AnalyticsParams content = new AnalyticsParams();
            content.put("page_type", content.wrap("QA页面"));
            // previous_page here is a fixed page name, not the one read from the history.
            content.put("previous_page", content.wrap(PageHistory.getPageName(PageHistory.Page.MAIN_ACC)));
            builder.properties.put("content", content);
            analyticsTracker.track(builder.build(), 0L, false);
            // The URL is read again at click time rather than kept from onCreate.
            String introductionUrl = AppContext.instance.configHelper.getClickerIntroVideoUrl();
            WebViewDialog webViewDialog = activityWatcher.getWebViewDialog();
            webViewDialog.showUrl(introductionUrl, true, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the views were not set up, every step below is skipped, including the listeners and
        // layout params.
        if (!initialized)
            return;
        CompatUtils.setClickListener(gobackLayout, this);
        // Both conditions must hold; with an empty URL the link would lead nowhere, so the else
        // branch hides it.
        if (showFeatureIntro && !CompatUtils.isEmpty(AppContext.instance.configHelper.getClickerIntroVideoUrl())) {
            introduceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            Spanned spannedText = Html.fromHtml("功能介绍：<br><br>一、点击器功能：适用于游戏中某些重复性的操作，可设置步骤后进行循环操作，解放双手！<br><br>二、操作面板：<br><br>①开始/暂停：控制方案的运行与终止<br><br>②隐藏点位：如果您觉得点位图标影响游戏的体验，可以隐藏点位（但不影响方案运行哟~）<br><br>③增/删点位：控制增加/删除点位<br><br>④设置：用于调整方案点位的整体数值（青石组已经为您提供了稳定的默认方案哟~）<br><br>⑤保存/另存为：每次新建/调整方案后要记得保存方案哦<br><br>三、主界面：<br><br>①用于展示玩家的方案数据<br><br>②在主界面可进行方案的选择/切换/删除等操作<br><br>四、方案创建步骤：<br><br>点击创建方案/加号按钮 > 设置点位及方案数值 > 此时即可运行（但关闭方案前请记得保存方案哦！）<br>");
            contentText.setText(spannedText);
            titleText.setText("点击器介绍");
        } else {
            // GONE also removes the link's space from the layout. The title is not set in this
            // branch.
            introduceText.setVisibility(View.GONE);
            Spanned spannedText = Html.fromHtml("介绍：<br>一、脚本录制器功能用于玩家自己制作副本的通关脚本<br>1、创捷界面：<br>①录制：进行玩家的游戏操作流程的录制及完成后的保存<br>②暂停：开始录制后，玩家若有其他操作，可暂停录制<br>③教学视频：玩家可点击观看连点器功能的教学<br><br>2、主界面：<br>①玩家可在主界面点击当前方案进行方案的设置<br>②点击方案列表可选择/编辑玩家的方案<br><br>二、操作步骤：<br>①首次创建可点击过渡页面的‘开始设置’按钮进入脚本方案创建页面<br>②点击左侧操作栏的‘录制’按钮，即开始录制玩家的游戏操作流程，完成后再次点击即完成录制，进行方案的设置及保存<br>③创建好的方案即展示在主界面，点击左下角的‘开始’按钮即开始运行连点方案，再次点击即进行方案暂停，而点击旁边的‘终止’按钮则中断方案的运行<br><br>三、风险提示：<br>1、如果加速器调节倍数与将运行的脚本录制器方案记录倍数不同，运行方案后，加速倍数将同步为方案倍数，创建前请先调节好加速倍数<br>2、方案运行过程中，请勿点击屏幕使画面切换，否则会导致无法按照预设方案进行<br>3、若网络情况不佳，可能导致方案运行失败<br>");
            contentText.setText(spannedText);
        }
        // This runs after the text is set, whichever branch ran.
        applyLayoutParams();
        // A touch on the mask area around the content dismisses the dialog.
        maskLayout.setOnTouchListener(new DismissTouchListener(MotionPlayerIntroDialog.this));
    }

    @Override
    public View getResponsiveView() {
        return rootLayout;
    }

    @Override
    public void onWindowAttached(Window window) {
        super.onWindowAttached(window);
    }

    @Override
    public boolean initViews() {
        try {
            // An InflateException is printed and turned into a false result, and no view fields
            // are assigned.
            setContentView(resources.inflateView(true, R.layout.dialog_motionplayer_introducation));
            maskLayout = findViewById(R.id.rl_mask);
            rootLayout = findViewById(R.id.rl_root);
            gobackLayout = findViewById(R.id.rl_goback_btn);
            contentText = findViewById(R.id.iv_content);
            titleText = findViewById(R.id.tv_dialog_title);
            introduceText = findViewById(R.id.id_tv_video_introduce);
            // The video link gets its listener here, while the go-back layout gets its own in
            // onCreate.
            CompatUtils.setClickListener(introduceText, this);
            return true;
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onAttachWindow(Window window) {
        super.onAttachWindow(window);
        // The dialog's own window style is applied after the parent has handled the attach.
        applyWindowStyle(window);
    }

    @Override
    public View getContentView() {
        return rootLayout;
    }
}

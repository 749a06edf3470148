/*
 * Builds a full-screen dialog with a bottom bar of four fixed tab buttons above a ViewPager of
 * pages, and reports tab clicks and page selections to a shared PageManager. The constructor
 * registers this dialog as that manager's pageView. Each add*Page method links a presenter to a
 * new page object under a fixed pageMap key, inflates the page's layout and appends the view to
 * pageViews. bindTabs shows one button per added page, so it belongs after those adds. setupPager
 * hands the same pageViews list to the pager. Because pageMap keeps insertion order, pager
 * position i is the page stored under pageKeys.get(i), and a sliding indicator follows scrolls
 * between the first four tabs.
 */
package com.gh.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gh.plugin.main.R;
import com.gh.plugin.main.dialog.main.custom.CustomViewPager;
import com.gh.plugin.main.logic.packconfig.model.DialogWinTypeConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 主窗口对话框
 */
public class MainDialog extends ResponsiveDialogLayout implements View.OnClickListener {
    //页面表现器
    public PageManager presenter;

    //主对话框的布局
    public RelativeLayout maskLayout;
    /**
     * Returned by both getContentView and getResponsiveView.
     */
    public RelativeLayout rootLayout;

    public ConstraintLayout tab1Button;
    public ConstraintLayout tab2Button;
    public ConstraintLayout tab3Button;
    public ConstraintLayout tab4Button;

    public ImageView indicator;        //底边指示器
    public CustomViewPager viewPager;  //底部ViewPager

    /**
     * Keys of pageMap in insertion order, rebuilt after every add; its size is the number of tab
     * buttons bindTabs shows.
     */
    public List<Integer> pageKeys = new ArrayList<>();
    /**
     * Filled by initViews in tab order, so index 0 is the first tab; bindTabs reads all four
     * entries and fails if fewer exist.
     */
    public List<View[]> tabViews = new ArrayList<>();
    /**
     * Page root views in the order the add*Page methods append them; the PageAdapter wraps this
     * same list object, so this order is also the pager order.
     */
    public List<View> pageViews = new ArrayList<>();
    /**
     * Maps the fixed key of each page kind (0 for accelerator through 5 for gift code) to its page
     * object; putting an existing key again keeps that key's old position in the order.
     */
    public LinkedHashMap<Integer, Object> pageMap = new LinkedHashMap<>();
    /**
     * Copied from the inherited pluginResources when this object's field initializers run, right
     * after the superclass constructor returns; a later change to pluginResources is not seen
     * here.
     */
    public PluginResources inflater = pluginResources;

    //对话框布局样式
    @Override
    public void onAttachWindow(Window window) {
        super.onAttachWindow(window);
        applyWindowStyle(window);
        // MATCH_PARENT on both axes makes the window fill its parent, after the superclass and
        // applyWindowStyle have run.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public MainDialog(Activity activity) {
        super(activity, null, 2);
        // The PageManager is one shared instance, so a newer MainDialog overwrites this pageView
        // reference.
        presenter = PageManager.InstanceHolder.instance;
        presenter.pageView = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When initialized is false, binding, presenter initialization and the mask listener are all
        // skipped.
        if (!initialized) {return;}
        applyLayoutParams();
        presenter.onCreate();
        //给蒙板层绑定任何子视图都未处理的触摸事件的方法
        maskLayout.setOnTouchListener(new MaskTouchListener(this));
    }

    @Override
    public void onLayoutReady() {
        // Centres the indicator under the first tab once widths are known; integer division runs
        // before Math.round, so tab 201 px and indicator 40 px give 161 / 2 = 80.
        float startX = Math.round((tab1Button.getWidth() - indicator.getWidth()) / 2);
        indicator.setTranslationX(startX);
    }

    public int getCurrentPageIndex() {
        // Pager position, which indexes pageViews and pageKeys, not the fixed pageMap keys.
        return viewPager.getCurrentItem();
    }

    @Override
    public View getContentView() {
        return rootLayout;
    }

    /**
     * 窗口显示到屏幕的时候
     *
     * @param window
     */
    @Override
    public void onWindowAttached(Window window) {
        super.onWindowAttached(window);
        AppContext appContext = AppContext.instance;
        int winType;
        // The panel window type, or else the one from the pack configuration.
        if (appContext.usePanelWindowType) {
            winType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        } else {
            DialogWinTypeConfig winTypeConfig = appContext.packConfig.dialogWinTypeConfig;
            winType = winTypeConfig.first_type;
        }
        window.setType(winType);
    }

    /**
     * 将此对话框隐藏，同时显示上一个窗口
     */
    public void dismissAndShowParent() {
        // The listener runs when the dismiss animation ends: it dismisses this dialog first and
        // only then shows the icon dialog obtained from activityWatcher.
        dismissAnimated(true, true, new AnimationEndListener() {
            @Override
            public void onAnimationFinished(BaseDialog dialog, Animation anim) {
                dialog.dismiss();
                MainDialog.this.activityWatcher.getIconDialog().show();
            }
        });
    }
    //region 底边选项卡相关方法
    public void setTabRedDotVisible(int tabIndex, boolean isVisible) {
        // Each entry is {button, title, red dot}. Pages past the fourth, and pages not added
        // (index -1), have no tab and no dot.
        if (tabIndex < 0 || tabIndex >= tabViews.size()) {
            return;
        }
        View[] controllerViews = tabViews.get(tabIndex);
        View redDot = controllerViews[2];
        redDot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * 一次绑定所有标签页信息
     *
     * @param titles
     * @param pageTypes
     */
    public void bindTabs(String[] titles, int[] pageTypes) {
        // 根据当前需要显示的页面数量，设置按钮是否可见
        for (int tabBtnIdx = 0; tabBtnIdx < 4; tabBtnIdx++) {
            View[] controllerViews = tabViews.get(tabBtnIdx);
            ConstraintLayout tabButton = (ConstraintLayout) controllerViews[0];           // 选项卡按钮
            TextView pageTextView = (TextView) controllerViews[1];           // 选项卡标题
            ImageView redDotImageView = (ImageView) controllerViews[2];      // 选项卡新消息红点

            if (tabBtnIdx + 1 <= pageKeys.size()) {
                tabButton.setVisibility(View.VISIBLE);
                // This dialog is the click listener; onClick maps the button id back to a tab
                // index.
                CompatUtils.setClickListener(tabButton, this);

                int pageType = pageTypes[tabBtnIdx];

                pageTextView.setText(titles[tabBtnIdx]);
                // Red dots start hidden on every bind; setTabRedDotVisible shows them later.
                redDotImageView.setVisibility(View.GONE);
            } else {
                tabButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 向底边选项卡的页面容器中加入加速器页面
     *
     * @param presenter
     */
    public void addAcceleratorPage(final AcceleratorPage presenter) {
        try {
            SpeedupViewHolder page = new SpeedupViewHolder();
            // Key 0 belongs to this page kind; rebuilding pageKeys from the LinkedHashMap follows
            // add order, so adding the news feed page and then this one gives [2, 0].
            pageMap.put(0, page);
            pageKeys = new ArrayList<>(pageMap.keySet());

            // Two-way link: the page holds its presenter and the presenter receives the page as
            // its view.
            page.presenter = presenter;
            presenter.view = page;

            MainDialog hostDialog = presenter.host.pageView;
            View pageView = inflater.inflateView(true, R.layout.main_page_acc);

            page.bindViews(pageView, inflater);
            pageViews.add(pageView);
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向底边选项卡的页面容器中加入动任务列表页面
     *
     * @param presenter
     */
    public void addMotionPlayerPage(final MotionPlayerPresenter presenter) {
        try {
            SchemeMainView page =  new SchemeMainView();
            // Key 1; same steps as the accelerator page, except the view is appended before
            // bindViews runs and the page's host comes from the presenter's owner.
            pageMap.put(1, page);
            pageKeys = new ArrayList<>(pageMap.keySet());

            page.presenter = presenter;
            presenter.view = page;
            page.host = presenter.owner.pageView;

            View pageView = inflater.inflateView(true, R.layout.main_page_motionplayer);
            pageViews.add(pageView);

            page.bindViews(pageView, inflater);
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向底边选项卡的页面容器中加入新闻页面
     *
     * @param presenter
     */
    public void addNewsfeedPage(final NewsFeedPresenter presenter) {
        try {
            NewsFeedList page = new NewsFeedList();
            // Key 2; this page gets no bindViews call, and its helper and RecyclerView are set
            // directly from the inflated layout.
            pageMap.put(2, page);
            pageKeys = new ArrayList<>(pageMap.keySet());

            page.viewModel = presenter;
            presenter.view = page;
            page.dialog = presenter.host.pageView;

            View pageView = inflater.inflateView(true, R.layout.main_page_newsfeed);

            page.layoutHelper = inflater;
            page.recyclerView = pageView.findViewById(R.id.rv_main_newsfeed_list);

            pageViews.add(pageView);
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向底边选项卡的页面容器中加入活动页面
     *
     * @param presenter
     */
    public void addStrategyPage(final StrategyExposureListener presenter) {
        try {
            PlaceholderClickListener page = new PlaceholderClickListener();
            // Key 3; the page object itself becomes the click listener of the whole inflated page
            // view.
            pageMap.put(3, page);
            pageKeys = new ArrayList<>(pageMap.keySet());

            page.handler = presenter;
            presenter.presenter = page;

            MainDialog hostDialog = presenter.tracker.pageView;
            View pageView = inflater.inflateView(true, R.layout.main_page_strategyarea);
            pageView.setOnClickListener(page);

            pageViews.add(pageView);
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向底边选项卡的页面容器中加入点击脚本页面
     *
     * @param presenter
     */
    public void addClickerPage(final ClickerPresenter presenter) {
        try {
            SchemeListView page = new SchemeListView();
            // Key 4; same order as the motion player page: append the view, then bindViews.
            pageMap.put(4, page);
            pageKeys = new ArrayList<>(pageMap.keySet());

            page.presenter = presenter;
            presenter.view = page;
            page.dialog = presenter.host.pageView;

            View pageView = inflater.inflateView(true, R.layout.main_page_clicker);
            pageViews.add(pageView);

            page.bindViews(pageView, inflater);
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向底边选项卡的页面容器中加入礼品码页面
     *
     * @param presenter
     */
    public void addGiftcodePage(final GiftCodePresenter presenter) {
        try {
            GiftCodeListController page = new GiftCodeListController();
            // Key 5; like the news feed page, the resource helper and RecyclerView are assigned
            // directly, with no bindViews call.
            pageMap.put(5, page);
            pageKeys = new ArrayList<>(pageMap.keySet());

            page.host = presenter;
            presenter.view = page;
            page.dialog = presenter.callback.pageView;

            View pageView = inflater.inflateView(true, R.layout.main_page_giftcode);
            pageViews.add(pageView);

            page.resourceHelper = inflater;
            page.recyclerView = pageView.findViewById(R.id.rv_main_giftcode_list);

        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据获取的标签信息设置底边ViewPager中的页面内容
     */
    public void setupPager() {
        // The adapter keeps a reference to pageViews, not a copy.
        PageAdapter pageAdapter = new PageAdapter(pageViews);
        viewPager.setIsCanScroll(false);
        viewPager.setAdapter(pageAdapter);
        // With the limit at the page count, pages on either side of the current one stay
        // instantiated rather than being removed through destroyItem.
        viewPager.setOffscreenPageLimit(pageViews.size()); // 设置预加载数量

        viewPager.getAdapter().notifyDataSetChanged();

        // setOnPageChangeListener holds a single listener and replaces any earlier one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                float startX = 0, endX = 0;
                int tabWidthBase= 0, marginX = 0;

                ConstraintLayout previousTab = null;
                ConstraintLayout nextTab = null;

                // position is the left page of the pair being scrolled and positionOffset runs from
                // 0 to 1. Only pairs up to page 3 to page 4 are handled; later positions leave the
                // indicator where it is.
                switch (position) {
                    case 0: // 切换至第二页
                        previousTab = tab1Button;
                        nextTab = tab2Button;

                        // Example with every tab 200 px wide and the indicator 40 px: startX = 80
                        // and endX = 200 + 80 = 280.
                        startX  = (previousTab.getWidth() - indicator.getWidth()) / 2;
                        marginX = (nextTab.getWidth() - indicator.getWidth()) / 2;
                        tabWidthBase = previousTab.getWidth();
                        endX  = tabWidthBase + marginX;

                        break;
                    case 1: //切换至第三页
                        previousTab = tab2Button;
                        nextTab = tab3Button;

                        marginX = (previousTab.getWidth() - indicator.getWidth()) / 2;
                        tabWidthBase = tab1Button.getWidth();
                        startX = tabWidthBase + marginX;

                        marginX = (nextTab.getWidth() - indicator.getWidth()) / 2;
                        // Start is measured by summing tab widths from the left, end from the
                        // previous tab's right edge in its parent; the two agree when the tabs sit
                        // side by side from the parent's left edge.
                        tabWidthBase = previousTab.getRight();
                        endX  = tabWidthBase + marginX;
                        break;
                    case 2: //切换至第四页
                        previousTab = tab3Button;
                        nextTab = tab4Button;

                        marginX = (previousTab.getWidth() - indicator.getWidth()) / 2;
                        tabWidthBase = tab1Button.getWidth() + tab2Button.getWidth();
                        startX = tabWidthBase + marginX;

                        marginX = (nextTab.getWidth() - indicator.getWidth()) / 2;
                        tabWidthBase = previousTab.getRight();
                        endX  = tabWidthBase + marginX;
                        break;
                    default:
                        return;
                }
                // Linear interpolation from startX at offset 0 to endX at offset 1; in the 200 px
                // example, offset 0.5 places the indicator at 180.
                float moveX = startX + (endX - startX) * positionOffset;
                indicator.setTranslationX(moveX);
            }

            @Override
            public void onPageSelected(int entryIdx) {
                // Only the pager position is passed; turning it into a page kind needs pageKeys.
                presenter.selectPage(entryIdx, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the four tab button ids are mapped; a click from any other view does nothing, and
        // the index passed is the tab slot, which equals the pager position.
        switch(v.getId()) {
            case R.id.cl_bottombar_tabbtn_1:
                presenter.onPageClicked(0);
                break;
            case R.id.cl_bottombar_tabbtn_2:
                presenter.onPageClicked(1);
                break;
            case R.id.cl_bottombar_tabbtn_3:
                presenter.onPageClicked(2);
                break;
            case R.id.cl_bottombar_tabbtn_4:
                presenter.onPageClicked(3);
                break;
        }
    }

    @Override
    public boolean initViews() {
        try {
            // Every findViewById below depends on this layout; an InflateException skips them all,
            // and initViews then returns false.
            setContentView(inflater.inflateView(true, R.layout.dialog_main));

            //主布局的容器
            maskLayout = findViewById(R.id.rl_mask); //蒙板层
            rootLayout = findViewById(R.id.rl_root); //可见区域根布局

            //加载底边选项卡布局
            tab1Button = findViewById(R.id.cl_bottombar_tabbtn_1);
            TextView tab1TextView = findViewById(R.id.tv_bottombar_tab_1);
            ImageView tab1RedDot = findViewById(R.id.iv_bottombar_tab_red_dot_1);
            // The order of these four adds fixes the tab index used by bindTabs and
            // setTabRedDotVisible.
            tabViews.add(new View[] { tab1Button, tab1TextView, tab1RedDot });

            tab2Button = findViewById(R.id.cl_bottombar_tabbtn_2);
            TextView tab2TextView = findViewById(R.id.tv_bottombar_tab_2);
            ImageView tab2RedDot = findViewById(R.id.iv_bottombar_tab_red_dot_2);
            tabViews.add(new View[] { tab2Button, tab2TextView, tab2RedDot });

            tab3Button = findViewById(R.id.cl_bottombar_tabbtn_3);
            TextView tab3TextView = findViewById(R.id.tv_bottombar_tab_3);
            ImageView tab3RedDot = findViewById(R.id.iv_bottombar_tab_red_dot_3);
            tabViews.add(new View[] { tab3Button, tab3TextView, tab3RedDot });

            tab4Button = findViewById(R.id.cl_bottombar_tabbtn_4);
            TextView tab4TextView = findViewById(R.id.tv_bottombar_tab_4);
            ImageView tab4RedDot = findViewById(R.id.iv_bottombar_tab_red_dot_4);
            tabViews.add(new View[] { tab4Button, tab4TextView, tab4RedDot });

            indicator = findViewById(R.id.iv_viewpager_indicator); //底部指示器
            viewPager = findViewById(R.id.root_viewpager); //标签页的内容
            return true;
        } catch (ResourceErrors.InflateException e) {
            e.printStackTrace();
        }

        return false;
    }

    //endregion  底边选项卡

    @Override
    public View getResponsiveView() {
        return rootLayout;
    }

    //region 页面生命周期

    @Override
    public void onStart() {
        // Every show: the pages are told again which one is selected.
        presenter.onPause();
    }

    @Override
    public void onPause() {
        presenter.onStop();
    }

    @Override
    public void onDismissed() {
        // Superclass cleanup runs before the PageManager is told of the dismissal.
        super.onDismissed();
        presenter.onDismiss();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    //endregion

    /**
     * 底部选项卡页面内容的适配器类
     */
    public static class PageAdapter extends PagerAdapter {
        /**
         * Points to MainDialog.pageViews, so appends to that list change getCount once
         * notifyDataSetChanged is called.
         */
        public List<View> pageViews;

        public PageAdapter(List<View> pages) {
            pageViews = pages;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return pageViews != null ? pageViews.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view is added to the container and also serves as the page's key
            // object; a View can have only one parent, so it must be removed by destroyItem before
            // it can be instantiated again.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the view itself as the key.
            return view == object;
        }
    }

}

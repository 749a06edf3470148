/*
 * Ignores every lifecycle callback except onToggle, which records the strategy area page and sends
 * analytics. When the panel comes on stage, onToggle pushes MAIN_STRATEGYAREA onto the page
 * history and tracks an exposure event. If the panel is also not off screen, a click event with
 * the same fields follows.
 */
package com.gh.plugin.ui;

public class StrategyExposureListener implements PanelPageCallback<PlaceholderClickListener> {
  public PlaceholderClickListener presenter;
  public PageManager tracker;

  public StrategyExposureListener(PageManager tracker) {
    this.tracker = tracker;
  }

  @Override
  public void onCreate() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onDestroy() {
  }

  @Override
  public void onDismiss() {
  }

  @Override
  public void onToggle(boolean onStage, boolean offScreen) {
    // Example: (true, true) sends one exposure, (true, false) sends an exposure and then a click,
    // and any call with onStage false sends nothing.
    if (onStage) {
      PageHistory pageTracker = AppContext.instance.activityWatcher.pageHistory;
      PageHistory.Page pageName = PageHistory.Page.MAIN_STRATEGYAREA;
      // The page is added before getCurrentPageName and getPreviousPageName are called, so both
      // events are built from the updated history.
      pageTracker.pages.add(pageName);
      AnalyticsTracker reporter = AppContext.instance.analyticsTracker;
      AnalyticsEvent.AnalyticsEventBuilder exposure = new AnalyticsEvent.AnalyticsEventBuilder();
      AnalyticsParams exposureProperties = exposure.properties;
      exposureProperties.put("name", exposureProperties.wrap("攻略专区"));
      exposure.page(pageTracker.getCurrentPageName());
      exposure.event(AnalyticsEvent.EventType.EXPOSURE);
      AnalyticsParams exposureExtra = new AnalyticsParams();
      exposureExtra.put("previous_page", exposureExtra.wrap(pageTracker.getPreviousPageName()));
      exposure.contentParams(exposureExtra);
      reporter.track(exposure.build(), 0L, false);
      if (!offScreen) {
        AnalyticsTracker clickReporter = AppContext.instance.analyticsTracker;
        AnalyticsEvent.AnalyticsEventBuilder click = new AnalyticsEvent.AnalyticsEventBuilder();
        AnalyticsParams clickProperties = click.properties;
        clickProperties.put("name", clickProperties.wrap("攻略专区"));
        click.page(pageTracker.getCurrentPageName());
        click.event(AnalyticsEvent.EventType.CLICK);
        AnalyticsParams clickExtra = new AnalyticsParams();
        clickExtra.put("previous_page", clickExtra.wrap(pageTracker.getPreviousPageName()));
        click.contentParams(clickExtra);
        clickReporter.track(click.build(), 0L, false);
      }
    }
  }
}

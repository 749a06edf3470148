package com.gh.plugin.ui;

/**
 * Sends analytics for the strategy area. Only onToggle does work; the lifecycle callbacks are
 * empty.
 */
public class StrategyExposureListener implements DualBooleanCallback<StrategyAreaPresenter> {
  public StrategyAreaPresenter presenter;
  public PageManager tracker;

  public StrategyExposureListener(PageManager tracker) {
    this.tracker = tracker;
  }

  @Override
  public void onAttach() {
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onDismiss() {
  }

  @Override
  public void onToggle(boolean onStage, boolean offScreen) {
    // Nothing is reported when leaving the stage. On entering, the page is marked visited and an
    // exposure event is sent. A click event with the same name and previous page follows only when
    // offScreen is false.
    if (onStage) {
      PageTracker pageTracker = AppContext.instance.pages.pageTracker;
      PageTracker.PageName pageName = PageTracker.PageName.MAIN_STRATEGYAREA;
      pageTracker.visitedPages.add(pageName);
      EventReporter reporter = AppContext.instance.eventReporter;
      AnalyticsEvent.AnalyticsEventBuilder exposure = new AnalyticsEvent.AnalyticsEventBuilder();
      AnalyticsParams exposureProperties = exposure.properties;
      exposureProperties.put("name", exposureProperties.wrap((Object) "攻略专区"));
      exposure.setPageName(pageTracker.getCurrentPage());
      exposure.setType(AnalyticsEvent.EventType.EXPOSURE);
      AnalyticsParams exposureExtra = new AnalyticsParams();
      exposureExtra.put("previous_page", exposureExtra.wrap((Object) pageTracker.getPreviousPage()));
      exposure.setExtra(exposureExtra);
      reporter.report(exposure.build(), 0L, false);
      if (!offScreen) {
        EventReporter clickReporter = AppContext.instance.eventReporter;
        AnalyticsEvent.AnalyticsEventBuilder click = new AnalyticsEvent.AnalyticsEventBuilder();
        AnalyticsParams clickProperties = click.properties;
        clickProperties.put("name", clickProperties.wrap((Object) "攻略专区"));
        click.setPageName(pageTracker.getCurrentPage());
        click.setType(AnalyticsEvent.EventType.CLICK);
        AnalyticsParams clickExtra = new AnalyticsParams();
        clickExtra.put("previous_page", clickExtra.wrap((Object) pageTracker.getPreviousPage()));
        click.setExtra(clickExtra);
        clickReporter.report(click.build(), 0L, false);
      }
    }
  }
}

package com.gh.plugin.ui;

/**
 * 描述事件匹配的协议.
 */
public interface EventMatcher {
    /**
     * 判断当前是否接受该事件对象.
     *
     * @param event 事件对象
     * @return 是否接受
     */
    public boolean acceptsEvent(Object event);

    /**
     * 判断当前是否接受该事件类型.
     *
     * @param type 事件类型
     * @return 是否接受
     */
    public boolean acceptsType(Class<?> type);
}

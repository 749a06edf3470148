package com.gh.plugin.ui;

/**
 * On click, type 0 opens webUrl, types 2 and 3 open links.
 */
public class NotificationInfo {

    public boolean enabled;
    public boolean visible;
    public int type;
    public String title;
    public String webUrl;
    public boolean cancelable;
    public boolean dismissible;
    public boolean showInDialog;

}

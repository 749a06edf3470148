/*
 * Holds two flags that together mean new gift codes are waiting, plus a list of listeners.
 * isEnabled answers from the flags alone, so a red dot shows only after a fetch has succeeded and
 * also found a change.
 */
package com.gh.plugin.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-content hub behind the red dots: GiftCodeFetchTask records here whether the gift codes
 * changed, and the icon and the panel tabs listen for updates.
 */
public class Notifier {
    public interface Listener {
        void onUpdate();
    }

    /** Null until the first listener is added. */
    public List<Listener> listeners;
    /** The last fetch brought gift codes that differ from the stored ones. */
    public volatile boolean changed;
    /** A gift-code fetch has succeeded in this process. */
    public volatile boolean fetched;

    public void addListener(Listener listener) {
        // The list is created on the first add, so a Notifier that nobody listens to holds no
        // list.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Whether there is something new to show: for a page id (5 = gift codes), or with anyPage set,
     * for any page (the icon's dot). Only the gift codes report news.
     */
    public boolean isEnabled(boolean anyPage, int pageId) {
        // With anyPage set, the page id is not looked at.
        if (anyPage || pageId == 5) {
            return fetched && changed;
        }
        return false;
    }
}

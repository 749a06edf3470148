/*
 * Stores each clicker scheme as a Parcelable under a prefixed key, and keeps the ordered name list
 * as a separate Parcelable. Save and delete always write or remove the scheme value first, then
 * rewrite the list only when the set of names changes. The MMKV handle is opened lazily. The
 * methods that read, change and write back the list are synchronized on the store.
 */
package com.gh.plugin.ui;

import com.gh.plugin.main.dialog.clicker.bean.ClickerSchemeBean;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * The clicker's saved schemes, by name, in their own MMKV file. MMKV keeps no order, so the names
 * are also kept as one list in save order.
 */
public class ClickSchemeStore {
    private static final String NAMES_KEY = "clickerSchemeNames";

    public MMKV mmkv;

    /**
     * The file is opened on first use only; synchronized so two threads cannot each open a handle.
     */
    public synchronized MMKV getMmkv() {
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID("clickerScheme");
        }
        return mmkv;
    }

    /**
     * Names in the order the schemes were first saved; a copy.
     */
    public synchronized List<String> getSchemeNames() {
        SchemeNameList list = getMmkv().decodeParcelable(NAMES_KEY, SchemeNameList.class);
        // A missing list, or one whose names are null, reads as empty, so callers never get null.
        return list != null && list.names != null ? new ArrayList<>(list.names) : new ArrayList<String>();
    }

    public boolean isEmpty() {
        return getSchemeNames().isEmpty();
    }

    public boolean contains(String name) {
        return getSchemeNames().contains(name);
    }

    public ClickerSchemeBean get(String name) {
        return getMmkv().decodeParcelable(schemeKey(name), ClickerSchemeBean.class);
    }

    /**
     * Saves or replaces the scheme; a new name goes to the end of the order.
     */
    public synchronized void save(String name, ClickerSchemeBean scheme) {
        getMmkv().encode(schemeKey(name), scheme);
        List<String> names = getSchemeNames();
        if (!names.contains(name)) {
            // Example: with names [a, b], saving c gives [a, b, c]; saving a again only rewrites
            // its value and keeps the order.
            names.add(name);
            getMmkv().encode(NAMES_KEY, new SchemeNameList(names));
        }
    }

    public synchronized void delete(String name) {
        // The value goes even if the name was never listed. The list is rewritten only when it
        // held the name, and only its first copy is removed.
        getMmkv().removeValueForKey(schemeKey(name));
        List<String> names = getSchemeNames();
        if (names.remove(name)) {
            getMmkv().encode(NAMES_KEY, new SchemeNameList(names));
        }
    }

    // Scheme names are user text, so they get a prefix that the names list's key cannot take.
    private static String schemeKey(String name) {
        return "scheme_" + name;
    }
}

/*
 * Sorts files largest first: comparing a 10-byte file with a 30-byte one gives 30 - 10, so signum
 * 1.
 */
package com.gh.plugin.ui;

import java.io.File;
import java.util.Comparator;

public class FileSizeComparator implements Comparator {
    /**
     * The cleaner argument is not stored.
     */
    public FileSizeComparator(FileCleaner cleaner) {
    }

    @Override // java.util.Comparator
    public int compare(Object v1, Object v2) {
        File l1 = (File) v1;
        File l2 = (File) v2;
        long diff = l2.length() - l1.length();
        return Long.signum(diff);
    }
}

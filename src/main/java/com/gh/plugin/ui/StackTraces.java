package com.gh.plugin.ui;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Formats exception chains with the frames they share trimmed away.
 */
public class StackTraces {

    public static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Returns the throwable's own and all nested stack traces concatenated
     *
     * @param throwable Throwable to obtain the stack traces from
     * @return A string with the Stack traces for this Throwable
     */
    public static String getChainedStackTrace(final Throwable throwable) {
        // The contains check ends the walk if a cause points back into the chain.
        final ArrayList<Throwable> throwables = new ArrayList<Throwable>();
        Throwable current = throwable;
        while (current != null && !throwables.contains(current)) {
            throwables.add(current);
            current = current.getCause();
        }
        // The throwable must not be null, or the empty list makes get(i - 1) throw. The list runs
        // from the outermost exception to the root cause, and the loop walks it backwards, so the
        // root cause prints first.
        int i = throwables.size();
        final ArrayList<String> lines = new ArrayList<String>();
        List<String> trace1 = getTopFrames(throwables.get(i - 1));
        while (--i >= 0) {
            final Throwable t = throwables.get(i);
            List<String> trace2;
            // Frames that also appear at the tail of the enclosing exception's trace are dropped,
            // compared from the last frame backwards. Example: root [a, b, main] and wrapper [c,
            // main] print as root [a, b], then " Caused by: " wrapper [c, main].
            if (i != 0) {
                trace2 = getTopFrames(throwables.get(i - 1));
                int match = trace1.size() - 1;
                for (int k = trace2.size() - 1; match >= 0 && k >= 0; match--, k--) {
                    final String str1 = trace1.get(match);
                    final String str2 = trace2.get(k);
                    if (str1.equals(str2)) {
                        trace1.remove(match);
                    }
                }
            } else {
                trace2 = trace1;
            }
            // Only the root cause, the first block printed, has no "Caused by" prefix.
            final String header = i == throwables.size() - 1 ? t.toString() : " Caused by: " + t.toString();
            lines.add(header);
            lines.addAll(trace1);
            trace1 = trace2;
        }
        final StringBuilder sb = new StringBuilder();
        for (final String line : lines) {
            sb.append(line).append(lineSeparator);
        }
        return sb.toString();
    }

    /**
     * Returns the first contiguous run of stack frame lines
     *
     * @param throwable The Throwable to get the stack frames from
     * @return A list of strings where each string represents one stack frame
     */
    public static List<String> getTopFrames(final Throwable throwable) {
        final StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter, true));
        final String outString = stringWriter.toString();
        // Every character of the separator acts as a delimiter, so "\r\n" yields no empty lines.
        final StringTokenizer stringTokenizer = new StringTokenizer(outString, lineSeparator);
        final ArrayList<String> list = new ArrayList<String>();
        boolean foundStart = false;
        while (stringTokenizer.hasMoreTokens()) {
            final String line = stringTokenizer.nextToken();
            // A line counts as a frame when only blanks come before "at". Collection stops at the
            // first non-frame line after the run, which excludes the "Caused by" sections printed
            // by printStackTrace.
            final int i = line.indexOf("at");
            if (i != -1 && line.substring(0, i).trim().isEmpty()) {
                foundStart = true;
                list.add(line);
            } else if (foundStart) {
                break;
            }
        }
        return list;
    }
}

package com.garrafen.prosper.facade;

import org.jetbrains.annotations.NotNull;

/**
 * A run of missing numbers, from and to both inclusive. Gaps sort by their first number, then by
 * their last.
 */
public class Gap implements Comparable<Gap> {
    private final String from;
    private final String to;

    public Gap(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public int compareTo(@NotNull Gap o) {
        int result = from.compareTo(o.from);
        return result != 0 ? result : to.compareTo(o.to);
    }
}

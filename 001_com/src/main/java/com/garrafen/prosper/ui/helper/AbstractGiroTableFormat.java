/*
 * Supplies the shared column layout for Glazed Lists tables of Giro rows: nine columns, each with
 * its value, class and header name, plus a source event list and a SortedList view over it.
 * Subclasses either pass in an existing event list or keep the default empty BasicEventList.
 * setGiros refills whichever list is held, and the sorted view follows because it wraps that same
 * list.
 */
package com.garrafen.prosper.ui.helper;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.gui.WritableTableFormat;

import com.garrafen.prosper.model.Giro;

import java.sql.Date;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections.ComparatorUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract giro table format class. Contains commonalities for most if not all table format needs.
 */
public abstract class AbstractGiroTableFormat implements WritableTableFormat<Giro>, AdvancedTableFormat<Giro> {
    /**
     * The indices are declared out of order, but each value from 0 to 8 is used once, which
     * matches getColumnCount and every switch below.
     */
    public static final int MATURITY = 0;
    public static final int ISSUE_DATE = 1;
    public static final int NUMBER = 2;
    public static final int BANK = 4;
    public static final int ISSUER = 7;
    public static final int SELF_ISSUED = 3;
    public static final int AMOUNT = 8;
    public static final int CITY = 6;
    public static final int ACCOUNT_NO = 5;
    private EventList<Giro> giros = new BasicEventList<Giro>();
    /**
     * A SortedList built with a null comparator keeps the source order until a comparator is set
     * on it.
     */
    private SortedList<Giro> sortedGiros = new SortedList<Giro>(giros, null);

    protected AbstractGiroTableFormat(EventList<Giro> giros) {
        // Both fields are replaced so that the sorted view wraps the supplied list instead of the
        // default one.
        this.giros = giros;
        this.sortedGiros = new SortedList<Giro>(giros, null);
    }

    protected AbstractGiroTableFormat() {
    }

    public EventList<Giro> getGiros() {
        return giros;
    }

    public SortedList<Giro> getSortedGiros() {
        return sortedGiros;
    }

    public int getRowCount() {
        // Counts the source list; the sorted view wraps the same elements, so the count is the
        // same for both.
        return giros.size();
    }

    public int getColumnCount() {
        return 9;
    }

    @Nullable
    public Object getColumnValue(Giro baseObject, int column) {
        // A null row yields null before the column index is checked, so even an invalid index does
        // not throw in that case.
        if (baseObject == null) {
            return null;
        }
        switch (column) {
            case MATURITY:
                return baseObject.getMaturity();
            case ISSUE_DATE:
                return baseObject.getIssueDate();
            case NUMBER:
                return baseObject.getNumber();
            case SELF_ISSUED:
                return baseObject.isSelfIssued();
            case BANK:
                return baseObject.getBank();
            case ACCOUNT_NO:
                return baseObject.getAccountNo();
            case CITY:
                return baseObject.getCity();
            case ISSUER:
                return baseObject.getIssuer();
            case AMOUNT:
                return baseObject.getAmount();
            default:
                throw new IllegalArgumentException("Invalid argument:" + column);
        }
    }

    @SuppressWarnings("unchecked")
    public Comparator getColumnComparator(int column) {
        // Every column shares this comparator: given null, ComparatorUtils falls back to natural
        // ordering and puts nulls before any non-null value.
        return ComparatorUtils.nullLowComparator(null);
    }

    public Class<?> getColumnClass(int column) {
        switch (column) {
            case MATURITY:
            case ISSUE_DATE:
                return Date.class;
            case NUMBER:
            case BANK:
            case ACCOUNT_NO:
            case CITY:
            case ISSUER:
                return String.class;
            case SELF_ISSUED:
                return Boolean.class;
            case AMOUNT:
                return Integer.class;
            default:
                throw new IllegalArgumentException("Invalid argument:" + column);
        }
    }

    public String getColumnName(int column) {
        switch (column) {
            case MATURITY:
                return "Jatuh Tempo";
            case ISSUE_DATE:
                return "Tanggal Terbit";
            case NUMBER:
                return "Nomor";
            case SELF_ISSUED:
                return "Buatan Sendiri";
            case BANK:
                return "Bank";
            case ACCOUNT_NO:
                return "No. AC";
            case CITY:
                return "Kota";
            case ISSUER:
                return "Pembuat";
            case AMOUNT:
                return "Jumlah";
            default:
                throw new IllegalArgumentException("Invalid argument:" + column);
        }
    }


    public void setGiros(List<Giro> giros) {
        // The clear and addAll run under the list's write lock, so code holding the read lock
        // cannot see the emptied list between them; finally releases the lock even if addAll
        // throws.
        this.giros.getReadWriteLock().writeLock().lock();
        try {
            this.giros.clear();
            this.giros.addAll(giros);
        } finally {
            this.giros.getReadWriteLock().writeLock().unlock();
        }
    }
}

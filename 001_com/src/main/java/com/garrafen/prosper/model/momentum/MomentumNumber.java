/*
 * Holds a transaction number as type letter, computer letter, year, month and sequence, parsed
 * from and printed to a fixed-width string. The String constructor reads fixed positions and
 * toString writes them back with zero padding, so numbers with a four-digit year and a sequence
 * below 1000 round-trip. equals, hashCode and compareTo all use the same five fields, and
 * compareTo orders by type, then computer, year, month and sequence.
 */
package com.garrafen.prosper.model.momentum;

import java.io.Serializable;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * The number of Momentum Transactions.
 * The current Numbering Schema is:
 * TYPE + COMPUTER + YEAR + MONTH + SEQUENCE
 * <p/>
 * Example: Invoice #12 in January 2007 on Computer A would be: SA200701012
 */

public class MomentumNumber implements Serializable, Cloneable, Comparable<MomentumNumber> {

    private static final long serialVersionUID = -6856378496107216775L;
    private char type;
    private char computer;
    private int month;
    private int year;
    private int sequence;

    public MomentumNumber() {
    }

    /**
     * Constructor from String.
     *
     * @param eventNumber this number
     * @throws IllegalArgumentException when the argument is not following the right rule
     */
    public MomentumNumber(String eventNumber) throws IllegalArgumentException {
        try {
            type = eventNumber.charAt(0);
            computer = eventNumber.charAt(1);
            year = Integer.parseInt(eventNumber.substring(2, 6));
            month = Integer.parseInt(eventNumber.substring(6, 8));
            sequence = Integer.parseInt(eventNumber.substring(8, 11));
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("Invalid momentumNumber: " + eventNumber + " (" + e.getMessage() + ')', e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid momentumNumber: " + eventNumber + " (" + e.getMessage() + ')', e);
        }

    }

    public MomentumNumber(char type, char computer, int year, int month, int sequence) {
        // The range check runs only with assertions enabled, and the setters never check it.
        assert month > 0 && month <= 12 : "Must be valid month (1-12)";
        this.type = type;
        this.computer = computer;
        this.year = year;
        this.month = month;
        this.sequence = sequence;
    }

    public char getComputer() {
        return computer;
    }

    public void setComputer(char computer) {
        this.computer = computer;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        this.type = type;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }


    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MomentumNumber)) {
            return false;
        }
        final MomentumNumber number = (MomentumNumber) obj;
        if (computer != number.computer) {
            return false;
        }
        if (month != number.month) {
            return false;
        }
        if (sequence != number.sequence) {
            return false;
        }
        if (type != number.type) {
            return false;
        }
        if (year != number.year) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result;
        result = (int) type;
        result = 29 * result + (int) computer;
        result = 29 * result + month;
        result = 29 * result + year;
        result = 29 * result + sequence;
        return result;
    }

    public String toString() {
        // The 7 is only an initial capacity; the builder grows to the usual 11 characters.
        StringBuilder sb = new StringBuilder(7);
        sb.append(type);
        sb.append(computer);
        sb.append(year);
        if (month < 10) {
            sb.append('0');
        }
        sb.append(month);
        // Pads the sequence to three digits: 5 becomes 005 and 12 becomes 012, while 1000 or more
        // is written in full and no longer fits the parser's fixed width.
        if (sequence < 10) {
            sb.append('0');
        }
        if (sequence < 100) {
            sb.append('0');
        }
        sb.append(sequence);
        return sb.toString();
    }

    public int compareTo(MomentumNumber o) {
        // Fields are compared in the order type, computer, year, month, sequence, so within one
        // type and computer, numbers sort by date and then by sequence.
        CompareToBuilder builder = new CompareToBuilder();
        builder.append(type, o.type);
        builder.append(computer, o.computer);
        builder.append(year, o.year);
        builder.append(month, o.month);
        builder.append(sequence, o.sequence);
        return builder.toComparison();
    }
}

/*
 * Converts between the text of a JFormattedTextField and MomentumNumber values, so the field can
 * reject unparsable input through ParseException.
 */
package com.garrafen.prosper.ui.component;

import com.garrafen.prosper.model.momentum.MomentumNumber;

import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFormattedTextField;

import org.jetbrains.annotations.Nullable;

public class MomentumNumberFormatter extends JFormattedTextField.AbstractFormatter {

    private static final Logger log = Logger.getLogger(MomentumNumberFormatter.class.getPackage().getName());
    private static final long serialVersionUID = -58435683888256L;

    @Override
    @Nullable
    public Object stringToValue(String text) throws ParseException {
        try {
            // Null text maps to a null value; an IllegalArgumentException from the MomentumNumber
            // constructor becomes a ParseException at offset 0 that keeps the cause's message.
            return text != null ? new MomentumNumber(text) : null;
        } catch (IllegalArgumentException e) {
            log.log(Level.FINE, "Cannot parse number: " + text, e);
            throw new ParseException("Cannot parse number: " + text + " (" + e.getMessage() + ')', 0);
        }
    }

    @Override
    @Nullable
    public String valueToString(Object value) throws ParseException {
        if (value instanceof MomentumNumber) {
            return value.toString();
        } else if (value == null) {
            return null;
        }
        // Only MomentumNumber and null are accepted; any other value, such as a plain Integer, is
        // refused with ParseException.
        throw new ParseException("Cannot get string value from " + value, 0);
    }
}

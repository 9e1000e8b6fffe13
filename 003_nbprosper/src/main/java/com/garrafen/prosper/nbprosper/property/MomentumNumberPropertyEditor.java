/*
 * Text editor for MomentumNumber. Reading uses String.valueOf, which gives "null" when the value
 * is unset; writing parses the text with MomentumNumber's string constructor.
 */
package com.garrafen.prosper.nbprosper.property;

import com.garrafen.prosper.model.momentum.MomentumNumber;

import java.beans.PropertyEditorSupport;

public class MomentumNumberPropertyEditor extends PropertyEditorSupport {

    @Override
    public String getAsText() {
        return String.valueOf(super.getValue());
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        super.setValue(new MomentumNumber(text));
    }
}

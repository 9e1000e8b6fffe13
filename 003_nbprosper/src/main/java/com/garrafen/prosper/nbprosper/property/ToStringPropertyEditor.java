/*
 * Read-only text editor: getAsText shows String.valueOf of the value, which is "null" when unset.
 * Every call to setAsText throws UnsupportedOperationException.
 */
package com.garrafen.prosper.nbprosper.property;

import java.beans.PropertyEditorSupport;

/**
 * sejauh ini hanya bisa dibaca saja.
 */
public class ToStringPropertyEditor extends PropertyEditorSupport {

    public ToStringPropertyEditor() {
    }

    @Override
    public String getAsText() {
        return String.valueOf(super.getValue());
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        throw new UnsupportedOperationException("this property editor is read only");
    }
}

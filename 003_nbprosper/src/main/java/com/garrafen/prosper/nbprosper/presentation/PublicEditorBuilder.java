/*
 * Subclass of EditorBuilder whose three constructors pass their arguments straight through. It
 * overrides getEventList and getFilterList only to declare them public, and each simply returns
 * the superclass result.
 */
package com.garrafen.prosper.nbprosper.presentation;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.gui.TableFormat;

import com.garrafen.panels.EditorBuilder;

import javax.swing.JTable;
import javax.swing.JTextField;

public class PublicEditorBuilder<T> extends EditorBuilder<T> {

    public PublicEditorBuilder(
            Class<T> beanClass, String[] propertyNames, String[] columnLabels,
            boolean[] editable) {
        super(beanClass, propertyNames, columnLabels, editable);
    }

    public PublicEditorBuilder(TableFormat<T> format) {
        super(format);
    }

    public PublicEditorBuilder(
            TableFormat<T> format, JTable table, JTextField searchField) {
        super(format, table, searchField);
    }

    /**
     * Adds no behaviour; it returns whatever EditorBuilder returns.
     */
    @Override
    public EventList<T> getEventList() {
        return super.getEventList();
    }

    @Override
    public FilterList<T> getFilterList() {
        return super.getFilterList();
    }
}

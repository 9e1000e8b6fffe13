package com.garrafen.prosper.util;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.validator.ValidationResult;

import java.awt.Component;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public final class ValidationUtil {

    private ValidationUtil() {
    }

    /**
     * Shows the warning of the result and asks whether to go on; true only for "Ya".
     */
    public static boolean askConfirmation(Component parent, ValidationResult<?> result) {
        int answer = JOptionPane.showConfirmDialog(parent, result.getErrorMessage() + "\nLanjutkan?",
                "Peringatan", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        return answer == JOptionPane.YES_OPTION;
    }

    /**
     * Indices in inventories of the rows that hold the value the database refused in one of the
     * exception's columns. A column matches the inventory property of the same name, ignoring case
     * (the database lower-cases names); values are compared as text.
     */
    public static List<Integer> findAffectedRows(List<Inventory> inventories, ValidationException e) {
        List<Integer> rows = new ArrayList<Integer>();
        String[] columns = e.getColumns();
        String value = e.getValue();
        if (columns == null || value == null) return rows;

        List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
        try {
            for (PropertyDescriptor descriptor : Introspector.getBeanInfo(Inventory.class).getPropertyDescriptors()) {
                for (String column : columns) {
                    if (descriptor.getReadMethod() != null && descriptor.getName().equalsIgnoreCase(column.trim())) {
                        properties.add(descriptor);
                    }
                }
            }
            for (int i = 0; i < inventories.size(); i++) {
                for (PropertyDescriptor descriptor : properties) {
                    Object propertyValue = descriptor.getReadMethod().invoke(inventories.get(i));
                    if (propertyValue != null && value.equals(String.valueOf(propertyValue))) {
                        rows.add(i);
                        break;
                    }
                }
            }
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException ex) {
            throw new ProsperInternalException(ex);
        }
        return rows;
    }
}

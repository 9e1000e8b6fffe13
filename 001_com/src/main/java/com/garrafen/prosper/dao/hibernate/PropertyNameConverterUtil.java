package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.exposition.PropertyNameConverter;
import com.garrafen.prosper.util.ValidationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.PropertyValueException;

/**
 * Converts Hibernate property value exceptions into validation exceptions.
 */
class PropertyNameConverterUtil {

    private static final Logger log = Logger.getLogger(PropertyNameConverterUtil.class.getName());

    private PropertyNameConverterUtil() {
    }

    /**
     *
     * @param propertyNameConverter converter to user-friendly property names
     * @param e cause
     * @return Validation exception from the given cause, with the enhancement that propertyName
     * is a user-friendly name, as given by param propertyNameConverter.
     *
     * @see com.garrafen.prosper.exposition.PropertyNameConverter
     */
    static ValidationException convertPropertyValueException(PropertyNameConverter propertyNameConverter, PropertyValueException e) {
        String converted = propertyNameConverter.convert(e.getEntityName(), e.getPropertyName());
        // When the converter has no friendly name, the raw Hibernate property name is shown
        // instead.
        String msg = "Tidak boleh kosong: " + (converted != null ? converted : e.getPropertyName());
        // The cause is logged here because the returned exception carries only the message and not
        // the original exception.
        log.log(Level.INFO, "Converted property value exception to validation exception", e);
        return new ValidationException(msg);
    }
}

/*
 * Supplies GlazedLists filtering with the values of a fixed list of bean properties, read by
 * reflection. getFilterStrings adds each property as text for text matching, and getFilterValues
 * adds each raw property value for other filters. Both add one entry per name, in the order given
 * to the constructor. Any reflection failure is rethrown as the unchecked
 * ProsperInternalException.
 */
package com.garrafen.prosper.presentation;

import ca.odell.glazedlists.Filterator;
import ca.odell.glazedlists.TextFilterator;

import com.garrafen.prosper.ProsperInternalException;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class AdvancedBeanTextFilterator<D, E> implements TextFilterator<E>, Filterator<D, E> {
    private String[] propertyNames;

    public AdvancedBeanTextFilterator(final String... propertyNames) {
        this.propertyNames = propertyNames;
    }

    @Override
    public void getFilterStrings(final List<String> baseList, final E element) {
        for (final String propertyName : propertyNames) {
            try {
                // BeanUtils returns the value converted to a String, so numbers and dates are
                // matched by their text form.
                final String filterString = BeanUtils.getProperty(element, propertyName);
                baseList.add(filterString);
            } catch (final IllegalAccessException e) {
                throw new ProsperInternalException(e);
            } catch (final InvocationTargetException e) {
                throw new ProsperInternalException(e);
            } catch (final NoSuchMethodException e) {
                throw new ProsperInternalException(e);
            }
        }
    }

    @Override
    public void getFilterValues(final List<D> baseList, final E element) {
        for (final String propertyName : propertyNames) {
            try {
                //TODO: apakah ini memang cast yang tepat?, bukankah semestinya D != E
                final D filterValue = (D) PropertyUtils.getProperty(element, propertyName);
                baseList.add(filterValue);
            } catch (final IllegalAccessException e) {
                throw new ProsperInternalException(e);
            } catch (final InvocationTargetException e) {
                throw new ProsperInternalException(e);
            } catch (final NoSuchMethodException e) {
                throw new ProsperInternalException(e);
            }
        }
    }
}

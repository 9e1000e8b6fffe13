/*
 * Turns objects into text with a function, and text back into objects by looking the text up in a
 * map. GlazedLists keeps that map in sync with the source list.
 */
package com.garrafen.prosper.presentation;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FunctionList;
import ca.odell.glazedlists.GlazedLists;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Map;

public class FunctionFormat<T> extends Format {
    private Map<String, T> map;

    private FunctionList.Function<T, String> function;

    public FunctionFormat(EventList<T> list, FunctionList.Function<T, String> function) {
        this.function = function;
        map = GlazedLists.syncEventListToMap(list, function);
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj != null) {
            toAppendTo.append(function.evaluate((T) obj));
        }
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        // Only an exact match of the whole string parses, and it consumes the string. On a miss
        // the position does not move and null is returned, which makes Format.parseObject(String)
        // throw a ParseException.
        if (map.containsKey(source)) {
            pos.setIndex(source.length());
        }
        return map.get(source);
    }
}

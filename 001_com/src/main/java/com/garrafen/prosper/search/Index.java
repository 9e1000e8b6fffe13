/*
 * Gives constant-time lookup of an element's position in a list by key, built once from a list and
 * an Identifier.
 */
package com.garrafen.prosper.search;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Index<K, E> {

    private Map<K, Integer> indices;

    public Index(List<E> list, Identifier<K, E> identifier) {
        indices = new HashMap<K, Integer>(list.size());

        int idx = 0;
        for (E e : list) {
            K key = identifier.identify(e);
            // With duplicate keys the later position overwrites the earlier one, so search returns
            // the last match.
            indices.put(key, idx);
            idx++;
        }
    }

    public int search(K key) {
        Integer idx = indices.get(key);
        // A missing key yields -1.
        return idx != null ? idx : -1;
    }
}

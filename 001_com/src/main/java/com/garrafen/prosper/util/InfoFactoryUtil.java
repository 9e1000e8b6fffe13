package com.garrafen.prosper.util;

import com.garrafen.prosper.facade.InfoFactory;
import com.garrafen.prosper.facade.PersistentInfo;
import com.garrafen.prosper.model.Persistent;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for converting a {@link java.util.List} of {@link Persistent Persistent}
 * to a {@link java.util.List} of {@link PersistentInfo PersistentInfo}, using an
 * {@link InfoFactory InfoFactory}.
 *
 * @see Persistent
 * @see InfoFactory
 */
public class InfoFactoryUtil {

    private InfoFactoryUtil() { }

    public static <T extends Persistent, I extends PersistentInfo> List<I> convertToInfo(List<T> list,
                                                                                             InfoFactory<T, I> infoFactory) {
        List<I> infos = new ArrayList<I>(list.size());
        for (T t : list) {
            infos.add(infoFactory.createInfo(t));
        }
        return infos;
    }
}

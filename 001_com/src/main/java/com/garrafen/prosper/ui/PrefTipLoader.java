/*
 * Builds a tip-of-the-day model from the tips.properties resource, whose keys are date-time
 * strings, keeping only tips dated after an anchor derived from two preference values. lastSeen
 * records when tips were last rolled forward, and timeToChangeLastSeen holds a moment one day
 * after a load that found it absent; once that moment passes, the anchor jumps to it and lastSeen
 * is reset to now. reset removes both values so the next load behaves like a first run.
 */
package com.garrafen.prosper.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.jdesktop.swingx.tips.DefaultTip;
import org.jdesktop.swingx.tips.DefaultTipOfTheDayModel;
import org.jdesktop.swingx.tips.TipOfTheDayModel;
import org.joda.time.DateTime;

/**
 * Loads TipOfTheDay data from the tips.properties resource and uses the
 * preferences to decide which ones should be shown.
 */
public final class PrefTipLoader{

    private static final String PREF_TIMESTAMP = "PrefTipLoader.lastSeen";
    private static final String PREF_TIMESTAMP_TO_CHANGE_LAST_SEEN = "PrefTipLoader.timeToChangeLastSeen";

    private PrefTipLoader(){
    }

    public static void reset(Preferences pref){
        pref.remove(PREF_TIMESTAMP);
        pref.remove(PREF_TIMESTAMP_TO_CHANGE_LAST_SEEN);
    }

    public static TipOfTheDayModel loadTip(Preferences pref)
            throws IOException{
        DefaultTipOfTheDayModel model = new DefaultTipOfTheDayModel();

        Properties props = new Properties();
        InputStream stream =
                PrefTipLoader.class.getResourceAsStream("tips.properties");

        try{
            props.load(stream);
        }
        finally{
            stream.close();
        }

        // First run example: neither key exists, so lastSeen is 1970-01-01T00:00 and the anchor is
        // the day before it, so every tip is kept, and the change time is stored as now plus one
        // day. Loads within that day show the same tips, and the first load after it anchors at
        // the stored time, stamps lastSeen with now and drops the change key.
        String changeLastSeenStr =
                pref.get(PREF_TIMESTAMP_TO_CHANGE_LAST_SEEN, null);
        DateTime lastSeen =
                new DateTime(pref.get(PREF_TIMESTAMP, "1970-01-01T00:00"));
        DateTime anchor = lastSeen.minusDays(1);

        if(changeLastSeenStr != null){
            DateTime changeLastSeen = new DateTime(changeLastSeenStr);
            if(new DateTime().compareTo(changeLastSeen) > 0){
                anchor = changeLastSeen;
            }
        }

        for(Map.Entry<Object, Object> entry : props.entrySet()){
            String name = (String) entry.getKey();
            DateTime dt = new DateTime(name);
            if(anchor.compareTo(dt) < 0){
                model.add(new DefaultTip(name, entry.getValue()));
            }
        }

        String tomorrowStr = new DateTime().plusDays(1).toString();

        if(changeLastSeenStr == null){
            changeLastSeenStr = tomorrowStr;
            pref.put(PREF_TIMESTAMP_TO_CHANGE_LAST_SEEN, tomorrowStr);
        }

        DateTime changeLastSeen = new DateTime(changeLastSeenStr);
        if(changeLastSeen.compareTo(new DateTime()) <= 0){
            pref.put(PREF_TIMESTAMP, new DateTime().toString());
            pref.remove(PREF_TIMESTAMP_TO_CHANGE_LAST_SEEN);
        }

        return model;
    }
}

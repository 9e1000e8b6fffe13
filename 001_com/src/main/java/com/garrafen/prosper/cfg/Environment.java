/*
 * Reads prosper.properties from the classpath root once, in a static initializer, and keeps three
 * settings in static fields. Two of them fall back to defaults, but the version has no default. If
 * the file cannot be loaded or the row count is not an integer, class initialization fails and
 * this class cannot be used. getProperties rebuilds a fresh Properties object from the stored
 * values, so callers can change the result without touching the statics.
 */
package com.garrafen.prosper.cfg;

import com.garrafen.prosper.ProsperInternalException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Environment {

    public static final String VERSION;

    private static final String eventNumberRegex;
    private static final int flowRowCount;

    private static final String PROP_EVENT_NUMBER_REGEX = "prosper.event_number_regex";
    private static final String PROP_FLOW_ROW_COUNT = "prosper.flow_row_count";
    private static final String PROP_VERSION = "prosper.version";

    private Environment() { }

    static {

        Logger log = Logger.getLogger(Environment.class.getName());

        Properties prop = new Properties();

        try {

            InputStream is = Environment.class.getResourceAsStream("/prosper.properties");

            try {

                prop.load(is);

                if (log.isLoggable(Level.INFO)) {
                    log.info("Loaded properties from prosper.properties " + prop);
                }

            } finally {
                is.close();
            }

        } catch (IOException e) {
            throw new ProsperInternalException("Cannot load properties from prosper.properties", e);
        }

        // The default pattern matches one uppercase letter, one lowercase letter and exactly nine
        // digits.
        eventNumberRegex    = prop.getProperty(PROP_EVENT_NUMBER_REGEX,
                                        "[A-Z][a-z][0-9]{9}");
        // A non-numeric value throws NumberFormatException here, which aborts class
        // initialization.
        flowRowCount        = Integer.parseInt(
                                    prop.getProperty(PROP_FLOW_ROW_COUNT, "13"));
        // VERSION stays null when the key is absent.
        VERSION             = prop.getProperty(PROP_VERSION);
    }

    public static String getEventNumberRegex() {
        return eventNumberRegex;
    }

    public static int getFlowRowCount() {
        return flowRowCount;
    }

    /**
     * Returns a new object on each call, so changes made by the caller stay local to it.
     */
    public static Properties getProperties() {
        Properties props = new Properties();
        props.setProperty(PROP_EVENT_NUMBER_REGEX, getEventNumberRegex());
        props.setProperty(PROP_FLOW_ROW_COUNT, String.valueOf(getFlowRowCount()));
        // A null version is skipped because Properties, as a Hashtable, rejects null values.
        if (VERSION != null) {
            props.setProperty(PROP_VERSION, VERSION);
        }
        return props;
    }
}

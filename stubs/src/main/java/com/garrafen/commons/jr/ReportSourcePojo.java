// Working replacement of the outside library interface com.garrafen.commons.jr.ReportSourcePojo,
// which no package registry serves; written from its callers.
package com.garrafen.commons.jr;

import java.util.Collection;

/**
 * A plain-object source of one report. fill() gives the detail rows (beans whose properties are
 * the report's fields); the source's own readable properties are the report's parameters.
 */
public interface ReportSourcePojo {
    Collection fill();
}

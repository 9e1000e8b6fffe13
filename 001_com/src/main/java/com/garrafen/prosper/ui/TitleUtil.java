/*
 * Builds window titles for three roles, each made of the application name, the role, the version
 * and, on a few fixed days of the current year, a greeting appended after " - ".
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.cfg.Environment;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;

/**
 * Helps assembling window title
 */
class TitleUtil {
  private TitleUtil() {
  }

  static String getPrincipalTitle() {
    return "Prosper - Pemilik - " + Environment.VERSION + getCongratulation();
  }

  static String getOfficeTitle() {
    return "Prosper - Kantor - " + Environment.VERSION + getCongratulation();
  }

  static String getSalesTitle() {
    return "Prosper - Sales - " + Environment.VERSION + getCongratulation();
  }

  private static String getCongratulation() {
    // The map is rebuilt on every call for the current year, so the lookup matches only when
    // today's midnight equals one of its keys.
    Map<DateMidnight, String> map = buildCongratulationMap();
    String congrat = map.get(new DateMidnight());

    return congrat != null
            ? " - " + congrat
            : "";
  }

  private static Map<DateMidnight, String> buildCongratulationMap() {
    Map<DateMidnight, String> map = new HashMap<>();
    // Only month and day are fixed; the year comes from the clock, so the same days match every
    // year.
    int year = new DateTime().getYear();
    map.put(new DateMidnight(year, 4, 25), "Selamat ulang tahun Budi");
    map.put(new DateMidnight(year, 8, 1), "Selamat ulang tahun Rudi");
    map.put(new DateMidnight(year, 1, 18), "Selamat ulang tahun Dewi");
    map.put(new DateMidnight(year, 11, 21), "Selamat ulang tahun Sari");

    return map;
  }
}

/*
 * Holds a reporting date range as a JGoodies bean with a period kind and begin and end dates.
 * Picking TODAY, MONTH or YEAR recomputes both dates from the current time. Setting either date
 * directly switches the kind to CUSTOM. Each setter ends with fireMultiplePropertiesChanged so
 * bound views refresh every property at once.
 */
package com.garrafen.prosper.ui.helper;

import com.jgoodies.binding.beans.Model;
import com.katalis.commons.util.DateUtil;

import java.util.Date;

public final class PeriodSelector extends Model {

  public static final String PROPERTYNAME_PERIOD = "period";
  public static final String PROPERTYNAME_BEGINNING = "beginning";
  public static final String PROPERTYNAME_ENDING = "ending";

  /**
   * Consecutive codes 0 to 3; PeriodSelectorRenderer switches on these same values for its labels.
   */
  public static final int TODAY = 0;
  public static final int MONTH = TODAY + 1;
  public static final int YEAR = MONTH + 1;
  public static final int CUSTOM = YEAR + 1;
  private int period;
  private Date beginning;
  private Date ending;
  private static final long serialVersionUID = 7074697271290383002L;

  public PeriodSelector() {
    // Starting at YEAR means both dates are filled from the first moment, spanning the current
    // calendar year.
    setPeriod(YEAR);
  }

  public int getPeriod() {
    return period;
  }

  /**
   * The date is read once into now so that beginning and ending are cut from the same instant.
   */
  public void setPeriod(int period) {
    this.period = period;
    final Date now = new Date();
    switch (period) {
      case TODAY:
        beginning = DateUtil.getStartOfDay(now);
        ending = DateUtil.getEndOfDay(now);
        break;
      case MONTH:
        beginning = DateUtil.getStartOfMonth(now);
        ending = DateUtil.getEndOfMonth(now);
        break;
      case YEAR:
        beginning = DateUtil.getStartOfYear(now);
        ending = DateUtil.getEndOfYear(now);
        break;
      case CUSTOM:
        // CUSTOM leaves the existing beginning and ending untouched, so switching to it keeps the
        // last range.
        break;
      default:
        throw new IllegalArgumentException("Invalid argument:" + period);
    }
    fireMultiplePropertiesChanged();
  }

  public Date getBeginning() {
    return beginning;
  }

  public void setBeginning(Date beginning) {
    this.beginning = beginning;
    // Editing a date by hand marks the range as CUSTOM, so a later look at getPeriod no longer
    // claims the range is a preset.
    this.period = CUSTOM;
    fireMultiplePropertiesChanged();
  }

  public Date getEnding() {
    return ending;
  }

  public void setEnding(Date ending) {
    this.ending = ending;
    this.period = CUSTOM;
    fireMultiplePropertiesChanged();
  }
}

/*
 * Maps the fields of a Party subtype onto fourteen fixed table columns for Glazed Lists, giving
 * each column's value, class, header, sort comparator and write-back. The integer column constants
 * are the shared key for every switch, so the same index means the same field everywhere. The
 * allowEdit and allowCreate flags are set through the securable interfaces and decide whether
 * saved rows can be edited and whether editing an empty row creates a new object via create().
 * Written values are normalised: strings are trimmed to null, and values of the wrong type are
 * stored as null.
 */
package com.garrafen.prosper.ui.helper;

import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.gui.WritableTableFormat;

import com.katalis.commons.util.CastUtil;
import com.garrafen.panels.CreateSecurable;
import com.garrafen.panels.EditSecurable;
import com.garrafen.prosper.presentation.ToStringComparator;
import com.garrafen.prosper.model.Party;
import com.garrafen.swingpack.Creative;

import java.math.BigDecimal;
import java.util.Comparator;

import org.apache.commons.collections.comparators.NullComparator;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public abstract class PartyTableFormat<T extends Party> implements Creative, WritableTableFormat<T>, AdvancedTableFormat<T>, EditSecurable, CreateSecurable {

  /**
   * Column indices run 0 to 13 with no gaps; a new column needs LAST_COLUMN moved and a case added
   * to all four switches, or those methods throw IllegalArgumentException for it.
   */
  public static final int CODE = 0;
  public static final int NAME = CODE + 1;
  public static final int ACCOUNT = CODE + 2;
  public static final int ADDRESS = CODE + 3;
  public static final int AREA = CODE + 4;
  public static final int BANK = CODE + 5;
  public static final int CITY = CODE + 6;
  public static final int EMAIL = CODE + 7;
  public static final int FAX = CODE + 8;
  public static final int MOBILE = CODE + 9;
  public static final int TELEPHONE = CODE + 10;
  public static final int CREDIT_PERIOD = CODE + 11;
  public static final int LATITUDE = CODE + 12;
  public static final int LONGITUDE = CODE + 13;
  /**
   * Drives getColumnCount, so it must always name the highest index in use.
   */
  public static final int LAST_COLUMN = LONGITUDE;

  /**
   * Only saved rows are affected by this flag; see isEditable.
   */
  private boolean allowEdit;
  /**
   * Checked by setColumnValue when it is handed a null row.
   */
  private boolean allowCreate;

  public boolean isAllowEdit() {
    return allowEdit;
  }

  @Override
  public void setAllowEdit(boolean allowEdit) {
    this.allowEdit = allowEdit;
  }

  public boolean isAllowCreate() {
    return allowCreate;
  }

  @Override
  public void setAllowCreate(boolean allowCreate) {
    this.allowCreate = allowCreate;
  }

  @Override
  public int getColumnCount() {
    // Count derives from the last index: LONGITUDE is 13, so the table has 14 columns.
    return LAST_COLUMN + 1;
  }

  @Nullable
  @Override
  public Object getColumnValue(T baseObject, int column) {
    Object value;
    // A null row yields null for every column, even an out-of-range index, because the switch is
    // never reached.
    if (baseObject == null) {
      value = null;
    }
    else {
      switch (column) {
        case CODE:
          value = baseObject.getCode();
          break;
        case NAME:
          value = baseObject.getName();
          break;
        case ACCOUNT:
          value = baseObject.getAccountNo();
          break;
        case ADDRESS:
          value = baseObject.getAddress();
          break;
        case AREA:
          value = baseObject.getArea();
          break;
        case BANK:
          value = baseObject.getBank();
          break;
        case CITY:
          value = baseObject.getCity();
          break;
        case EMAIL:
          value = baseObject.getEmail();
          break;
        case FAX:
          value = baseObject.getFax();
          break;
        case MOBILE:
          value = baseObject.getMobile();
          break;
        case TELEPHONE:
          value = baseObject.getTelephone();
          break;
        case CREDIT_PERIOD:
          value = baseObject.getCreditPeriod();
          break;
        case LATITUDE:
          value = baseObject.getLatitude();
          break;
        case LONGITUDE:
          value = baseObject.getLongitude();
          break;
        default:
          throw new IllegalArgumentException("Invalid argument:" + column);
      }
    }
    return value;
  }

  @Override
  public Class getColumnClass(int columnIndex) {
    Class cls;
    switch (columnIndex) {
      case CODE:
        cls = String.class;
        break;
      case NAME:
        cls = String.class;
        break;
      case ACCOUNT:
        cls = String.class;
        break;
      case ADDRESS:
        cls = String.class;
        break;
      case AREA:
        cls = Integer.class;
        break;
      case BANK:
        cls = String.class;
        break;
      case CITY:
        cls = String.class;
        break;
      case EMAIL:
        cls = String.class;
        break;
      case FAX:
        cls = String.class;
        break;
      case MOBILE:
        cls = String.class;
        break;
      case TELEPHONE:
        cls = String.class;
        break;
      case CREDIT_PERIOD:
        cls = Integer.class;
        break;
      case LATITUDE:
        cls = BigDecimal.class;
        break;
      case LONGITUDE:
        cls = BigDecimal.class;
        break;
      default:
        throw new IllegalArgumentException("Invalid argument:" + columnIndex);
    }
    return cls;
  }

  @Override
  public String getColumnName(int column) {
    String s;
    switch (column) {
      case CODE:
        s = "Kode";
        break;
      case NAME:
        s = "Nama";
        break;
      case ACCOUNT:
        s = "Rekening";
        break;
      case ADDRESS:
        s = "Alamat";
        break;
      case AREA:
        s = "Area";
        break;
      case BANK:
        s = "Bank";
        break;
      case CITY:
        s = "Kota";
        break;
      case EMAIL:
        s = "Email";
        break;
      case FAX:
        s = "Faks";
        break;
      case MOBILE:
        s = "HP";
        break;
      case TELEPHONE:
        s = "Telepon";
        break;
      case CREDIT_PERIOD:
        s = "Pembayaran (Minggu)";
        break;
      case LATITUDE:
        s = "Latitude";
        break;
      case LONGITUDE:
        s = "Longitude";
        break;
      default:
        throw new IllegalArgumentException("Invalid argument:" + column);
    }
    return s;
  }

  @Override
  public boolean isEditable(T baseObject, int columnIndex) {
    // A cell is editable when there is no row yet, when the row has no id (not yet saved), or when
    // allowEdit is set; a saved party with allowEdit false is read-only.
    return baseObject == null || baseObject.getId() == null || allowEdit;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  @Override
  public T setColumnValue(T baseObject, Object editedValue, int columnIndex) {
    T party;
    // A null row comes from editing an empty row; a new party is made only when creation is
    // allowed, otherwise the edit is dropped and null is returned.
    if (baseObject == null) {
      if (allowCreate) {
        // The unchecked cast assumes create() returns an instance of T.
        party = (T) create();
      }
      else {
        return null;
      }
    }
    else {
      party = baseObject;
    }
    switch (columnIndex) {
      case CODE:
        // trimToNull turns "  A01 " into "A01" and a blank "   " into null; a non-String value
        // also stores null.
        party.setCode(editedValue instanceof String ? StringUtils.trimToNull((String) editedValue) : null);
        break;
      case NAME:
        party.setName(editedValue instanceof String ? StringUtils.trimToNull((String) editedValue) : null);
        break;
      case ACCOUNT:
        party.setAccountNo(editedValue instanceof String ? StringUtils.trimToNull((String) editedValue) : null);
        break;
      case ADDRESS:
        party.setAddress(editedValue instanceof String ? StringUtils.trimToNull((String) editedValue) : null);
        break;
      case AREA:
        // Only an Integer is kept; the String "5" stores null rather than being parsed.
        party.setArea(editedValue instanceof Integer ? (Integer) editedValue : null);
        break;
      case BANK:
        party.setBank(editedValue instanceof String ? StringUtils.trimToNull((String) editedValue) : null);
        break;
      case CITY:
        party.setCity(editedValue instanceof String ? StringUtils.trimToNull((String) editedValue) : null);
        break;
      case EMAIL:
        party.setEmail(editedValue instanceof String ? StringUtils.trimToNull((String) editedValue) : null);
        break;
      case FAX:
        party.setFax(editedValue instanceof String ? StringUtils.trimToNull((String) editedValue) : null);
        break;
      case MOBILE:
        party.setMobile(editedValue instanceof String ? StringUtils.trimToNull((String) editedValue) : null);
        break;
      case TELEPHONE:
        party.setTelephone(editedValue instanceof String ? StringUtils.trimToNull((String) editedValue) : null);
        break;
      case CREDIT_PERIOD:
        if (editedValue instanceof Integer)
          party.setCreditPeriod((Integer) editedValue);
        else
          party.setCreditPeriod(null);
        break;
      case LATITUDE:
        // The coordinate columns go through CastUtil.safeCastOrNull with BigDecimal as the target,
        // matching the class reported by getColumnClass.
        party.setLatitude(CastUtil.safeCastOrNull(BigDecimal.class, editedValue));
        break;
      case LONGITUDE:
        party.setLongitude(CastUtil.safeCastOrNull(BigDecimal.class, editedValue));
        break;
      default:
        throw new IllegalArgumentException("Invalid argument:" + columnIndex);
    }
    // The same instance is returned whether it was passed in or just created, so the caller can
    // insert a newly created row.
    return party;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Comparator getColumnComparator(int column) {
    // Reuses getColumnClass, so an invalid column throws here too.
    Class columnClass = getColumnClass(column);
    if (Comparable.class.isAssignableFrom(columnClass)) {
      // The no-argument NullComparator compares values by their natural order and sorts nulls
      // after non-null values; String, Integer and BigDecimal all take this branch.
      return new NullComparator();
    }
    else {
      // Non-Comparable column classes fall back to ToStringComparator with the same null handling.
      return new NullComparator(new ToStringComparator());
    }
  }
}

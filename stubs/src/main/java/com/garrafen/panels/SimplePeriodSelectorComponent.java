// Working replacement of the panels library's SimplePeriodSelectorComponent, which no package
// registry serves; written from the program's calls. JCalendar's JDateChooser picks the dates.
package com.garrafen.panels;

import com.toedter.calendar.JDateChooser;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Picks a period: a choice of today, this month, this year or other dates, and the two dates.
 * A choice sets the dates; changing a date by hand turns the choice to "other". The period runs
 * from the start of the beginning day to the end of the ending day.
 */
public class SimplePeriodSelectorComponent extends JPanel {
	private static final long serialVersionUID = 1L;

	// Same numbering as the program's own period choosers (PeriodSelector, PeriodDialog).
	static final int TODAY = 0;
	static final int MONTH = 1;
	static final int YEAR = 2;
	static final int CUSTOM = 3;

	private final JComboBox periodComboBox = new JComboBox(new Object[] {"Hari ini", "Bulan ini", "Tahun ini", "Lainnya"});
	private final JDateChooser beginningChooser = new JDateChooser();
	private final JDateChooser endingChooser = new JDateChooser();
	private boolean settingDates;

	public SimplePeriodSelectorComponent() {
		super(new FlowLayout(FlowLayout.LEFT));
		add(periodComboBox);
		add(new JLabel("Dari"));
		add(beginningChooser);
		add(new JLabel("Sampai"));
		add(endingChooser);
		periodComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyPeriod(periodComboBox.getSelectedIndex());
			}
		});
		final PropertyChangeListener custom = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (!settingDates) {
					periodComboBox.setSelectedIndex(CUSTOM);
				}
			}
		};
		beginningChooser.addPropertyChangeListener("date", custom);
		endingChooser.addPropertyChangeListener("date", custom);
		setSelectedPeriod(YEAR);
	}

	void setSelectedPeriod(int period) {
		periodComboBox.setSelectedIndex(period);
		applyPeriod(period);
	}

	public Date getBeginning() {
		final Date date = beginningChooser.getDate();
		return date != null ? dayBound(date, false) : null;
	}

	public Date getEnding() {
		final Date date = endingChooser.getDate();
		return date != null ? dayBound(date, true) : null;
	}

	/**
	 * Sets both dates for a preset, counted from now; CUSTOM leaves them as they are.
	 */
	private void applyPeriod(int period) {
		if (period == CUSTOM) {
			return;
		}
		final Calendar beginning = Calendar.getInstance();
		final Calendar ending = Calendar.getInstance();
		if (period == MONTH) {
			beginning.set(Calendar.DAY_OF_MONTH, 1);
			ending.set(Calendar.DAY_OF_MONTH, ending.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (period == YEAR) {
			beginning.set(Calendar.DAY_OF_YEAR, 1);
			ending.set(Calendar.DAY_OF_YEAR, ending.getActualMaximum(Calendar.DAY_OF_YEAR));
		}
		settingDates = true;
		try {
			beginningChooser.setDate(dayBound(beginning.getTime(), false));
			endingChooser.setDate(dayBound(ending.getTime(), true));
		} finally {
			settingDates = false;
		}
	}

	/**
	 * The first (or last) millisecond of the date's day.
	 */
	private static Date dayBound(Date date, boolean end) {
		final Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, end ? 23 : 0);
		c.set(Calendar.MINUTE, end ? 59 : 0);
		c.set(Calendar.SECOND, end ? 59 : 0);
		c.set(Calendar.MILLISECOND, end ? 999 : 0);
		return c.getTime();
	}
}

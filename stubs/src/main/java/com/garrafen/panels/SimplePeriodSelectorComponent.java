// Working replacement of the panels library's SimplePeriodSelectorComponent, which no package
// registry serves; written from the program's calls. JCalendar's JDateChooser picks the dates.
package com.garrafen.panels;

import com.katalis.commons.util.DateUtil;
import com.toedter.calendar.JDateChooser;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
		// the combo box's listener sets the dates
		periodComboBox.setSelectedIndex(period);
	}

	public Date getBeginning() {
		final Date date = beginningChooser.getDate();
		return date != null ? DateUtil.getStartOfDay(date) : null;
	}

	public Date getEnding() {
		final Date date = endingChooser.getDate();
		return date != null ? DateUtil.getEndOfDay(date) : null;
	}

	/**
	 * Sets both dates for a preset, counted from now; CUSTOM leaves them as they are.
	 */
	private void applyPeriod(int period) {
		if (period == CUSTOM) {
			return;
		}
		final Date now = new Date();
		settingDates = true;
		try {
			beginningChooser.setDate(period == MONTH ? DateUtil.getStartOfMonth(now)
					: period == YEAR ? DateUtil.getStartOfYear(now) : DateUtil.getStartOfDay(now));
			endingChooser.setDate(period == MONTH ? DateUtil.getEndOfMonth(now)
					: period == YEAR ? DateUtil.getEndOfYear(now) : DateUtil.getEndOfDay(now));
		} finally {
			settingDates = false;
		}
	}
}

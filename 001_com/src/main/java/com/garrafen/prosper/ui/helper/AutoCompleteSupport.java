package com.garrafen.prosper.ui.helper;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.TextFilterator;

import java.text.Format;

import javax.swing.JComboBox;

/**
 * The one form of auto-completing table cell editor that glazedlists'
 * {@link ca.odell.glazedlists.swing.AutoCompleteSupport} lacks: one whose items are shown through a
 * Format. Everything else comes from glazedlists directly.
 */
public final class AutoCompleteSupport {

	private AutoCompleteSupport() {
	}

	/**
	 * Must run on the event thread, like glazedlists' install.
	 *
	 * @param filterator null filters on the formatted text
	 */
	public static <E> AutoCompleteCellEditor<E> createTableCellEditor(EventList<E> source,
			TextFilterator<? super E> filterator, Format format) {
		return new AutoCompleteCellEditor<E>(
				ca.odell.glazedlists.swing.AutoCompleteSupport.install(new JComboBox(), source, filterator, format));
	}

	public static class AutoCompleteCellEditor<E> extends ca.odell.glazedlists.swing.AutoCompleteSupport.AutoCompleteCellEditor<E> {
		private static final long serialVersionUID = 1L;

		AutoCompleteCellEditor(ca.odell.glazedlists.swing.AutoCompleteSupport<E> support) {
			super(support);
		}
	}
}

// Working replacement of the panels library's EventViewerBuilder, which no package registry
// serves; written from the program's calls (addEditHadler is their spelling). Glazedlists shows
// and filters the list.
package com.garrafen.panels;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.swing.DefaultEventSelectionModel;
import ca.odell.glazedlists.swing.DefaultEventTableModel;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.garrafen.panels.util.IdentityHashSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Builds a read-only viewer of the objects of a period: a period selector whose "Tampilkan" button
 * loads the period's objects through the {@link Fetcher} (in the background), a search field that
 * filters them, a table of the given bean properties, and an edit button (enabled by
 * setAllowEdit) whose handlers read {@link #getSelectedObjects()}.
 */
public class EventViewerBuilder<T> {
	private final EventList<T> list = new BasicEventList<T>();
	private final JTextField searchField = new JTextField(15);
	private final TextComponentMatcherEditor<T> matcherEditor;
	private final DefaultEventSelectionModel<T> selectionModel;
	private final JTable table;
	private final SimplePeriodSelectorComponent periodSelector = new SimplePeriodSelectorComponent();
	private final JButton showButton = new JButton("Tampilkan");
	private final JButton editButton = new JButton("Ubah");
	private Fetcher<T> fetcher;
	private JPanel mainPanel;

	/**
	 * The search matches the shown properties until {@link #setFilterator} says otherwise.
	 */
	public EventViewerBuilder(Class<T> beanClass, String[] propertyNames, String[] columnLabels) {
		matcherEditor = new TextComponentMatcherEditor<T>(searchField, GlazedLists.textFilterator(beanClass, propertyNames));
		final FilterList<T> filtered = new FilterList<T>(list, matcherEditor);
		table = new JTable(new DefaultEventTableModel<T>(filtered, GlazedLists.tableFormat(beanClass, propertyNames, columnLabels)));
		selectionModel = new DefaultEventSelectionModel<T>(filtered);
		table.setSelectionModel(selectionModel);
		editButton.setEnabled(false);
		showButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fetch();
			}
		});
	}

	public void setFetcher(Fetcher<T> fetcher) {
		this.fetcher = fetcher;
	}

	public void setFilterator(TextFilterator<? super T> filterator) {
		matcherEditor.setFilterator(filterator);
	}

	public void setAllowEdit(boolean allowEdit) {
		editButton.setEnabled(allowEdit);
	}

	public void addEditHadler(ActionListener l) {
		editButton.addActionListener(l);
	}

	public Set<T> getSelectedObjects() {
		return new IdentityHashSet<T>(selectionModel.getSelected());
	}

	public JPanel getMainPanel() {
		if (mainPanel == null) {
			final JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
			top.add(periodSelector);
			top.add(showButton);
			top.add(new JLabel("Cari"));
			top.add(searchField);
			final JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			bottom.add(editButton);
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.add(top, BorderLayout.NORTH);
			mainPanel.add(new JScrollPane(table), BorderLayout.CENTER);
			mainPanel.add(bottom, BorderLayout.SOUTH);
		}
		return mainPanel;
	}

	private void fetch() {
		if (fetcher == null) {
			return;
		}
		final Fetcher<T> f = fetcher;
		final Date beginning = periodSelector.getBeginning();
		final Date ending = periodSelector.getEnding();
		showButton.setEnabled(false);
		new SwingWorker<List<T>, Object>() {
			@Override
			protected List<T> doInBackground() {
				return f.fetch(beginning, ending);
			}

			@Override
			protected void done() {
				try {
					final List<T> result = get();
					list.getReadWriteLock().writeLock().lock();
					try {
						list.clear();
						if (result != null) {
							list.addAll(result);
						}
					} finally {
						list.getReadWriteLock().writeLock().unlock();
					}
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				} catch (ExecutionException e) {
					throw new IllegalStateException(e.getCause());
				} finally {
					showButton.setEnabled(true);
				}
			}
		}.execute();
	}
}

/*
 * Shows a collection of Gap values in a sortable two-column table of their from and to properties.
 * setGaps replaces the contents of a base event list. That list feeds a sorted list, then a filter
 * list, and the filter list backs the table model.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.gui.AbstractTableComparatorChooser;
import ca.odell.glazedlists.impl.beans.BeanTableFormat;
import ca.odell.glazedlists.swing.DefaultEventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;

import com.garrafen.prosper.facade.Gap;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Collection;

import javax.swing.JDialog;

@SuppressWarnings("serial")
public class GapReportDialog extends JDialog {

    private GapReportForm form = new GapReportForm();
    private EventList<Gap> gaps = new BasicEventList<Gap>();

    public GapReportDialog(Frame parent) {
        super(parent, "Data Hilang");
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        getContentPane().add(form.getMainPanel(), BorderLayout.CENTER);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		
		// The comparator chooser installed below sorts through this list, so header clicks reorder
		// the rows that reach the table.
		SortedList<Gap> sortedGaps = new SortedList(gaps);
		FilterList<Gap> filterGaps = new FilterList(sortedGaps);
		
		// The boolean array is all false, so neither column can be edited.
		form.getTable().setModel(
				new DefaultEventTableModel<Gap>(
						filterGaps, 
						new BeanTableFormat<Gap>(
								Gap.class, 
								new String[] { "from", "to" }, 
								new String[] { "Awal", "Akhir" },
								new boolean[2])));
		TableComparatorChooser.install(
				form.getTable(),
				sortedGaps,
				AbstractTableComparatorChooser.MULTIPLE_COLUMN_MOUSE_WITH_UNDO);
	}
    
    public void setGaps(Collection<Gap> gaps) {
    	// Clearing and refilling happen under the list's write lock, so readers holding the read
    	// lock never see the list half replaced.
    	this.gaps.getReadWriteLock().writeLock().lock();
    	try {
    		this.gaps.clear();
    		this.gaps.addAll(gaps);
    	} finally {
    		this.gaps.getReadWriteLock().writeLock().unlock();
    	}
    }
}

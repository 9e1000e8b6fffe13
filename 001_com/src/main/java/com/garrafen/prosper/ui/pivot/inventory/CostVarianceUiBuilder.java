/*
 * Opens a frame that shows, for each inventory item, old and new quantity, unit cost and total
 * cost, with their variances, for a chosen period. Pressing the calc button reads the beginning
 * and ending dates from the period selector and starts a background worker that asks the session
 * facade for the variances. The worker passes its result to setDataList, which replaces the
 * contents of the event list behind the table. A wait cursor is shown while the worker runs and
 * restored when it finishes. The facade must be set before the button is pressed.
 */
package com.garrafen.prosper.ui.pivot.inventory;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.impl.beans.BeanTableFormat;
import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.jidesoft.grid.TableUtils;
import com.garrafen.panels.SimplePeriodSelectorBuilder;
import com.garrafen.prosper.facade.CostVariance;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.util.SetterWorker;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;

public class CostVarianceUiBuilder {
    private SessionFacade sessionFacade;
    private CostVarianceForm form = new CostVarianceForm();
    /**
     * This is the backing list for the table model; rows change here only through setDataList,
     * which holds the list's write lock while doing so.
     */
    private EventList<CostVariance> dataList = new BasicEventList<CostVariance>();
    private JFrame frame = new JFrame();
    private SimplePeriodSelectorBuilder periodSelectorBuilder = new SimplePeriodSelectorBuilder();

    public CostVarianceUiBuilder() {
        initComponents();
        initEventHandling();
    }

    private void initComponents() {
        // Property names and column headers pair up by index, which gives eleven columns in this
        // order.
        DefaultEventTableModel<CostVariance> tableModel = new DefaultEventTableModel<CostVariance>(dataList,
                new BeanTableFormat<CostVariance>(CostVariance.class, new String[]{
                        "inventoryName", "inventoryType",
                        "oldQuantity", "oldUnitCost", "oldTotalCost",
                        "newQuantity", "newUnitCost", "newTotalCost",
                        "costVariance", "quantityVariance", "totalVariance"
                }, new String[]{
                        "Nama", "Tipe",
                        "Q Awal", "HP Awal", "Total Awal",
                        "Q Akhir", "HP Akhir", "Total Akhir",
                        "Selisih Harga", "Selisih Q", "Selisih Total"
                }));
        form.getTable().setModel(tableModel);
        form.getPeriodSelectorPanel().setLayout(new BorderLayout());
        form.getPeriodSelectorPanel().add(periodSelectorBuilder.toPanel(), BorderLayout.CENTER);

        frame.setContentPane(form.getMainPanel());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
    }

    private void initEventHandling() {
        form.getCalcButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new DataWorker(periodSelectorBuilder.getBeginning(),
                        periodSelectorBuilder.getEnding()).execute();
            }
        });
    }

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    public JFrame show() {
        frame.setVisible(true);
        return frame;
    }

    /**
     * All rows are replaced under the list's write lock, so readers that take the read lock never
     * see a half-filled list; an empty collection leaves the table empty. Columns are resized
     * after unlocking to fit the new content.
     */
    public void setDataList(Collection<CostVariance> coll) {
        dataList.getReadWriteLock().writeLock().lock();
        try {
            dataList.clear();
            dataList.addAll(coll);
        } finally {
            dataList.getReadWriteLock().writeLock().unlock();
        }
        TableUtils.autoResizeAllColumns(form.getTable());
    }

    private class DataWorker extends SetterWorker<List<CostVariance>> {
        private Date beginning;
        private Date ending;

        private DataWorker(Date beginning, Date ending) {
            super("Perhitungan harga pokok");
            // The dates are copied so that later changes to the selector's Date objects cannot
            // alter the query. A null date fails here with a NullPointerException.
            this.beginning = new Date(beginning.getTime());
            this.ending = new Date(ending.getTime());
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        @Override
        protected void setObjects(List<CostVariance> t) {
            setDataList(t);
        }

        @Override
        protected List<CostVariance> doInBackground() {
            // This throws a NullPointerException if setSessionFacade was never called.
            return sessionFacade.calcCostVariances(beginning, ending);
        }

        @Override
        protected void done() {
            // The default cursor is restored in finally, so it comes back even if super.done()
            // throws.
            try {
                super.done();
            } finally {
                frame.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

}

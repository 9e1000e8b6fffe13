/*
 * Opens a frame with a pivot table of inventory balances by item, type and location, with grand
 * totals for rows and columns. count starts a background worker that asks the session facade for
 * balances. The worker passes its result to setDataList, which replaces the event list behind the
 * pivot model; the pivot is then recalculated, its headers refreshed and its columns resized. A
 * wait cursor is shown from the moment the worker is created until it finishes.
 */
package com.garrafen.prosper.ui.pivot.inventory;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.impl.beans.BeanTableFormat;
import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotField;
import com.jidesoft.pivot.PivotTablePane;
import com.garrafen.prosper.facade.InventoryBalanceDto;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.util.SetterWorker;

import java.awt.Cursor;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;

public class InventoryBalanceUiBuilder {
    private PivotTablePane pivotTable;
    private SessionFacade sessionFacade;
    private EventList<InventoryBalanceDto> dataList = new BasicEventList<InventoryBalanceDto>();
    private JFrame frame = new JFrame();

    public InventoryBalanceUiBuilder() {
        initComponents();
    }

    private void initComponents() {
        pivotTable = new PivotTablePane();
        // The pivot model wraps an ordinary event table model over four bean properties, so its
        // fields carry the headers given here.
        PivotDataModel dataModel = new PivotDataModel(
                new DefaultEventTableModel<InventoryBalanceDto>(dataList,
                        new BeanTableFormat<InventoryBalanceDto>(InventoryBalanceDto.class, new String[]{
                                "inventoryName", "inventoryType", "locationName", "balance"
                        }, new String[]{
                                "Nama", "Tipe", "Lokasi", "Saldo"
                        })
                )
        );
        PivotField[] fields = dataModel.getFields();
        // The first two fields from getFields get area type 0. The location and balance fields are
        // then looked up by their header text, which must stay in step with the headers above.
        for (int i = 0; i <= 1; i++) {
            PivotField field = fields[i];
            field.setAreaType(0);
        }
        PivotField locationField = dataModel.getField("Lokasi");
        locationField.setAreaType(1);
        PivotField balanceField = dataModel.getField("Saldo");
        balanceField.setSubtotalType(1);
        balanceField.setAreaType(3);
        dataModel.setShowGrandTotalForColumn(true);
        dataModel.setShowGrandTotalForRow(true);
        pivotTable.setPivotDataModel(dataModel);
        // The model is calculated once at startup on the still-empty list, so the pane has a
        // computed model before any data arrives.
        dataModel.calculate();

        frame.setContentPane(pivotTable);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
    }

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    public JFrame show() {
        frame.setVisible(true);
        return frame;
    }

    public void setDataList(Collection<InventoryBalanceDto> coll) {
        dataList.getReadWriteLock().writeLock().lock();
        try {
            dataList.clear();
            dataList.addAll(coll);
        } finally {
            dataList.getReadWriteLock().writeLock().unlock();
        }
        // The pivot is recalculated from the new rows before its headers are refreshed and its
        // columns resized, so both steps work on the updated result.
        pivotTable.getPivotDataModel().calculate();
        pivotTable.bothHeadersUpdated();
        pivotTable.autoResizeAllColumns();
    }

    public void count() {
        new DataWorker().execute();
    }
    private class DataWorker extends SetterWorker<List<InventoryBalanceDto>> {

        private DataWorker() {
            super("Perhitungan saldo");
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        @Override
        protected void setObjects(List<InventoryBalanceDto> t) {
            setDataList(t);
        }

        @Override
        protected List<InventoryBalanceDto> doInBackground() {
            // This throws a NullPointerException if setSessionFacade was not called before count.
            return sessionFacade.calcBalance();
        }

        @Override
        protected void done() {
            try {
                super.done();
            } finally {
                frame.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

}

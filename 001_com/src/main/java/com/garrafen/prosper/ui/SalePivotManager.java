/*
 * Shows SaleDenomData records in a JIDE pivot table. The records sit in a Glazed Lists event list,
 * a DefaultEventTableModel exposes them as columns through a bean table format, and a
 * PivotDataModel aggregates that table. setDataList replaces the rows and recalculates the pivot;
 * show opens a window around the pane.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotTablePane;
import com.garrafen.panels.SecureBeanTableFormat;
import com.garrafen.prosper.facade.SaleDenomData;

import java.util.Collection;

import javax.swing.JFrame;

/**
 * Manages the sale pivot table.
 */
public class SalePivotManager
{

    /**
     * List of sale denorm data used for pivot table
     */
    private EventList <SaleDenomData> dataList = new BasicEventList <SaleDenomData>();

    /**
     * Pivot table pane
     */
    private PivotTablePane pivotTable;

    public SalePivotManager()
    {
        initComponents();
    }

    private void initComponents()
    {
        // The two arrays are parallel: the nth SaleDenomData property gets the nth column header.
        // Both hold 13 entries and must keep the same order.
        pivotTable = new PivotTablePane(
                new PivotDataModel(
                        new DefaultEventTableModel(
                                dataList,
                                (TableFormat) new SecureBeanTableFormat(
                                        SaleDenomData.class,
                                        new String[]
                                        {
                                                "buyerCity", "buyerArea", "buyerName", "date", "month", "year",
                                                "inventoryName" , "inventoryType", "quantity",
                                                "salesmanName", "totalCost", "totalPrice", "totalProfit" },
                                        new String[]
                                        {
                                                "Kota Pembeli", "Area Pembeli", "Nama Pembeli", "Tanggal",
                                                "Bulan", "Tahun", "Nama sediaan", "Jenis sediaan", "Kuantitas", "Salesman",
                                                "Pokok", "Jumlah", "Laba" })))
        );
    }

    public JFrame show()
    {
        // Each call builds a new frame around the same pane. A Swing component has one parent, so
        // a second call moves the pane into the new frame.
        JFrame frame = new JFrame();
        frame.setContentPane(pivotTable);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);

        return frame;
    }

    public void setDataList(Collection <SaleDenomData> coll)
    {
        // The clear and refill run under the list's write lock, so readers never see a half-filled
        // list. coll must not be null, because the list has already been cleared when addAll runs.
        dataList.getReadWriteLock().writeLock().lock();
        try
        {
            dataList.clear();
            dataList.addAll(coll);
        }
        finally
        {
            dataList.getReadWriteLock().writeLock().unlock();
        }

        // The pivot is recalculated after the lock is released so that its aggregates reflect the
        // new rows.
        pivotTable.getPivotDataModel().calculate();
    }

}

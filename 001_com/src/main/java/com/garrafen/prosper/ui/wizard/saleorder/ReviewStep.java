package com.garrafen.prosper.ui.wizard.saleorder;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.DefaultEventSelectionModel;
import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.garrafen.panels.dnd.TableDndSupport;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.util.ValidationException;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.math.Fraction;
import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

class ReviewStep extends AbstractWizardStep
{
    private JPanel mainPanel;
    private JTable saleTable;
    private JTable flowTable;
    private final EventList<SaleFlow> flows = new BasicEventList<SaleFlow>();

    private DefaultEventSelectionModel<Sale> saleSelectionModel;
    private SaleOrderProcModel model;

    ReviewStep(SaleOrderProcModel model)
    {
        super("Kaji Ulang", "Silakan periksa kembali penjualan yang akan dibuat");

        this.model = model;

        setView(this.mainPanel);
        setComplete(true);

        DefaultEventTableModel<Sale> tableModel = new DefaultEventTableModel<Sale>
                (model.getSales(),
                new SaleTableFormat());
        saleTable.setModel(tableModel);

        saleSelectionModel = new DefaultEventSelectionModel<Sale>(
                        model.getSales());
        saleSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        saleTable.setSelectionModel(saleSelectionModel);

        flowTable.setModel(new DefaultEventTableModel<SaleFlow>(flows,
                new FlowTableFormat()));

        DefaultEventSelectionModel<SaleFlow> flowSelectionModel =
                new DefaultEventSelectionModel<SaleFlow>(flows);
        flowTable.setSelectionModel(flowSelectionModel);

        saleSelectionModel.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting())
                {
                    EventList<Sale> selectedSales = saleSelectionModel.getSelected();
                    assert selectedSales.size() <= 1 : "Selection mode harus " +
                            "single";

                    if (!selectedSales.isEmpty())
                    {
                        flows.getReadWriteLock().writeLock().lock();
                        try
                        {
                            flows.getReadWriteLock().writeLock().lock();
                            try
                            {
                                flows.clear();
                                flows.addAll(selectedSales.get(0).getFlows());
                            }
                            finally
                            {
                                flows.getReadWriteLock().writeLock().unlock();
                            }
                        }
                        finally
                        {
                            flows.getReadWriteLock().writeLock().unlock();
                        }
                    }
                }
            }
        });

        TableDndSupport.install(flowTable);

    }

    @Override
    public Dimension getPreferredSize()
    {
        return mainPanel.getPreferredSize();
    }

    public void init(WizardModel wizardModel)
    {
    }

    @Override
    public void prepare()
    {
    }

    public void applyState() throws InvalidStateException
    {
        setBusy(true);
        try
        {
            model.save();
        }
        catch (ValidationException e)
        {
            throw new InvalidStateException(e.getMessage(), e);
        }
        finally
        {
            setBusy(false);
        }
    }

    static class SaleTableFormat implements TableFormat<Sale>
    {
        public static final int ORDER_NO = 0;
        public static final int BUYER = 1;
        public static final int BUYER_CITY = 2;
        public static final int SALESMAN = 3;

        public int getColumnCount()
        {
            return 4;
        }

        public String getColumnName(int column)
        {
            switch (column)
            {
                case ORDER_NO:
                    return "No. ";
                case BUYER:
                    return "Pembeli";
                case BUYER_CITY:
                    return "Alamat Pembeli";
                case SALESMAN:
                    return "Salesman";
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        public Object getColumnValue(Sale baseObject, int column)
        {
            switch (column)
            {
                case ORDER_NO:
                    return baseObject.getOrderNo();
                case BUYER:
                    return baseObject.getBuyer().getName();
                case BUYER_CITY:
                    return baseObject.getBuyer().getCity();
                case SALESMAN:
                    return baseObject.getSalesman().getName();
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }
    }

    static class FlowTableFormat implements TableFormat<SaleFlow>
    {
        public static final int INVENTORY = 0;
        public static final int PRICE = 1;
        public static final int QUANTITY = 2;

        public int getColumnCount()
        {
            return 3;
        }

        public String getColumnName(int column)
        {
            switch (column)
            {
                case INVENTORY:
                    return "Barang";
                case PRICE:
                    return "Harga";
                case QUANTITY:
                    return "Kuantitas Pesanan";
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        public Object getColumnValue(SaleFlow baseObject, int column)
        {
            switch (column)
            {
                case INVENTORY:
                    return baseObject.getInventory().toString();
                case PRICE:
                    return baseObject.getUnitPrice();
                case QUANTITY:
                    double quantity = baseObject.getNormalQuantity();
                    return Fraction.getFraction(quantity)
                            .toProperString();
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }
    }

    {
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
        $$$setupUI$$$();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$()
    {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        final JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        saleTable = new JTable();
        saleTable.setName("saleTable");
        saleTable.setPreferredScrollableViewportSize(new Dimension(450, 200));
        scrollPane1.setViewportView(saleTable);
        final JScrollPane scrollPane2 = new JScrollPane();
        mainPanel.add(scrollPane2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        flowTable = new JTable();
        flowTable.setName("flowTable");
        flowTable.setPreferredScrollableViewportSize(new Dimension(450, 200));
        scrollPane2.setViewportView(flowTable);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$()
    {
        return mainPanel;
    }
}

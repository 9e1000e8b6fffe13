package com.garrafen.prosper.ui.wizard.saleorder;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.gui.WritableTableFormat;
import ca.odell.glazedlists.swing.DefaultEventSelectionModel;
import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.katalis.commons.util.CastUtil;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.util.FractionStringComparator;


import java.awt.Dimension;
import java.awt.Insets;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.Fraction;
import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

public class ModifyStep extends AbstractWizardStep
{
    private JPanel mainPanel;
    private JTable orderTable;
    private JTable flowOrderTable;

    private final EventList<SaleFlowOrder> flowOrders = new BasicEventList<SaleFlowOrder>();

    private DefaultEventSelectionModel<SaleOrder> orderSelectionModel;
    private DefaultEventTableModel<SaleOrder> tableModel;
    private SaleOrderProcModel model;

    public ModifyStep(SaleOrderProcModel model)
    {
        super("Modifikasi", "Silakan tentukan pesanan yang akan diproses");

        this.model = model;

        setView(this.mainPanel);
        setComplete(true);

        tableModel = new DefaultEventTableModel<SaleOrder>(model.getSaleOrders(),
                new OrderTableFormat());
        orderTable.setModel(tableModel);

        orderSelectionModel = new DefaultEventSelectionModel<SaleOrder>(
                        model.getSaleOrders());
        orderSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        orderTable.setSelectionModel(orderSelectionModel);

        flowOrderTable.setModel(new DefaultEventTableModel<SaleFlowOrder>(flowOrders,
                new FlowTableFormat()));

        DefaultEventSelectionModel<SaleFlowOrder> flowSelectionModel =
                new DefaultEventSelectionModel<SaleFlowOrder>(flowOrders);
        flowOrderTable.setSelectionModel(flowSelectionModel);

        orderSelectionModel.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting())
                {
                    EventList<SaleOrder> selectedOrders =
                            orderSelectionModel.getSelected();
                    assert selectedOrders.size() <= 1 : "Selection mode harus " +
                            "single";

                    if (!selectedOrders.isEmpty())
                    {
                        flowOrders.getReadWriteLock().writeLock().lock();
                        try
                        {
                            flowOrders.getReadWriteLock().writeLock().lock();
                            try
                            {
                                flowOrders.clear();
                                flowOrders.addAll(selectedOrders.get(0).getFlows());
                            }
                            finally
                            {
                                flowOrders.getReadWriteLock().writeLock().unlock();
                            }
                        }
                        finally
                        {
                            flowOrders.getReadWriteLock().writeLock().unlock();
                        }
                    }
                }
            }
        });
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
        tableModel.fireTableDataChanged();
    }

    public void applyState() throws InvalidStateException
    {
        setBusy(true);
        try
        {
            // on the event thread, which the review table's list of sales requires
            model.createSales();
        }
        finally
        {
            setBusy(false);
        }
    }

    class OrderTableFormat implements AdvancedTableFormat<SaleOrder>,
            WritableTableFormat<SaleOrder>
    {
        public static final int ORDER_NO = 0;
        public static final int BUYER = 1;
        public static final int BUYER_CITY = 2;
        public static final int SALESMAN = 3;
        public static final int INCLUDED = 4;

        @SuppressWarnings({"unchecked"})
        public Class getColumnClass(int column)
        {
            switch (column)
            {
                case ORDER_NO:
                case BUYER:
                case BUYER_CITY:
                case SALESMAN:
                    return String.class;
                case INCLUDED:
                    return Boolean.class;
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        @SuppressWarnings({"unchecked"})
        public Comparator getColumnComparator(int column)
        {
            return ComparatorUtils.naturalComparator();
        }

        public int getColumnCount()
        {
            return 5;
        }

        public String getColumnName(int column)
        {
            switch (column)
            {
                case ORDER_NO:
                    return "No. Order";
                case BUYER:
                    return "Pembeli";
                case BUYER_CITY:
                    return "Alamat Pembeli";
                case SALESMAN:
                    return "Salesman";
                case INCLUDED:
                    return "Proses";
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        public SaleOrder setColumnValue(SaleOrder baseObject, Object editedValue, int column)
        {
            switch (column)
            {
                case INCLUDED:
                    model.setIncluded(baseObject, Boolean.TRUE.equals(editedValue));
                    return baseObject;
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        public Object getColumnValue(SaleOrder baseObject, int column)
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
                case INCLUDED:
                    return model.isIncluded(baseObject);
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        public boolean isEditable(SaleOrder baseObject, int column)
        {
            return column == INCLUDED;
        }
    }

    class FlowTableFormat implements AdvancedTableFormat<SaleFlowOrder>,
            WritableTableFormat<SaleFlowOrder>
    {
        public static final int INVENTORY = 0;
        public static final int PRICE = 1;
        public static final int QUANTITY = 2;
        public static final int BALANCE = 3;
        public static final int PROCESSED_QUANTITY = 4;

        @SuppressWarnings({"unchecked"})
        public Class getColumnClass(int column)
        {
            switch (column)
            {
                case INVENTORY:
                    return String.class;
                case PRICE:
                    return Double.class;
                case QUANTITY:
                case BALANCE:
                case PROCESSED_QUANTITY:
                    return String.class;
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        @SuppressWarnings({"unchecked"})
        public Comparator getColumnComparator(int column)
        {
            switch (column)
            {
                case INVENTORY:
                case PRICE:
                    return ComparatorUtils.naturalComparator();
                case QUANTITY:
                case BALANCE:
                case PROCESSED_QUANTITY:
                    return new FractionStringComparator();
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        public int getColumnCount()
        {
            return 5;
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
                    return "Sisa Kuantitas Pesanan";
                case BALANCE:
                    return "Saldo Kuantitas";
                case PROCESSED_QUANTITY:
                    return "Kuantitas Proses";
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        public SaleFlowOrder setColumnValue(SaleFlowOrder baseObject, Object editedValue, int column)
        {
            switch (column)
            {
                case PROCESSED_QUANTITY:
                    String qtyStr = CastUtil.safeCastOrNull(String.class, editedValue);
                    Double qty;
                    try
                    {
                        qty = StringUtils.isEmpty(qtyStr) ? null :
                        Fraction.getFraction(qtyStr).doubleValue();
                    }
                    catch (NumberFormatException | ArithmeticException e)
                    {
                        return baseObject;
                    }
                    model.setOrderQuantity(baseObject, qty);
                    return baseObject;
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        public Object getColumnValue(SaleFlowOrder baseObject, int column)
        {
            switch (column)
            {
                case INVENTORY:
                    return baseObject.getInventory().toString();
                case PRICE:
                    return baseObject.getUnitPrice();
                case QUANTITY:
                    Double outstandingQuantity = baseObject.getOutstandingQuantity();
                    return outstandingQuantity == null ? null :
                            Fraction.getFraction(outstandingQuantity.doubleValue())
                            .toProperString();
                case BALANCE:
                    Double balance = model.getBalance(baseObject.getInventory());
                    return balance == null ? null :
                            Fraction.getFraction(balance.doubleValue()).toProperString();
                case PROCESSED_QUANTITY:
                    Double orderQuantity = model.getOrderQuantity(baseObject);
                    return orderQuantity == null ? null :
                            Fraction.getFraction(orderQuantity.doubleValue())
                                    .toProperString();
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        public boolean isEditable(SaleFlowOrder baseObject, int column)
        {
            return column == PROCESSED_QUANTITY;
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
        mainPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1));
        final JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        orderTable = new JTable();
        orderTable.setName("orderTable");
        orderTable.setPreferredScrollableViewportSize(new Dimension(450, 200));
        scrollPane1.setViewportView(orderTable);
        final JLabel label1 = new JLabel();
        label1.setText("Pesanan");
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("Rincian");
        mainPanel.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JScrollPane scrollPane2 = new JScrollPane();
        mainPanel.add(scrollPane2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        flowOrderTable = new JTable();
        flowOrderTable.setName("flowOrderTable");
        flowOrderTable.setPreferredScrollableViewportSize(new Dimension(450, 200));
        scrollPane2.setViewportView(flowOrderTable);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$()
    {
        return mainPanel;
    }
}

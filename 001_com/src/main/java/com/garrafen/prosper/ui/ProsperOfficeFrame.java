/*
 * Builds the office main window, a frame with a menu bar of list, transaction, report and tool
 * actions over a background label, and provides the entry point that starts the application. The
 * constructor creates an edit manager with four transaction edit listeners before it builds the
 * menus, because one report action receives that manager. main configures logging, shows a splash
 * screen, runs startup work on a single-thread executor whose progress feeds the splash, and then
 * queues the frame launch on the event dispatch thread with the same splash and executor.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.cfg.Environment;
import com.garrafen.prosper.editor.EditorManager;
import com.garrafen.prosper.editor.EditorManagerImpl;
import com.garrafen.prosper.editor.PurchaseEditListener;
import com.garrafen.prosper.editor.PurchaseReturnEditListener;
import com.garrafen.prosper.editor.SaleEditListener;
import com.garrafen.prosper.editor.SaleReturnEditListener;
import com.garrafen.prosper.ui.action.BatchSynchronizeAction;
import com.garrafen.prosper.ui.action.BuyerAction;
import com.garrafen.prosper.ui.action.InventoryAction;
import com.garrafen.prosper.ui.action.PreferencesAction;
import com.garrafen.prosper.ui.action.ProcessSaleOrderWizardAction;
import com.garrafen.prosper.ui.action.PurchaseAction;
import com.garrafen.prosper.ui.action.PurchaseReturnAction;
import com.garrafen.prosper.ui.action.SaleAction;
import com.garrafen.prosper.ui.action.SaleReturnAction;
import com.garrafen.prosper.ui.action.SalesmanAction;
import com.garrafen.prosper.ui.action.SelfSaleAction;
import com.garrafen.prosper.ui.action.StartCpuProfileAction;
import com.garrafen.prosper.ui.action.StopCpuProfileAction;
import com.garrafen.prosper.ui.action.SupplierAction;
import com.garrafen.prosper.ui.action.SynchronizeAction;
import com.garrafen.prosper.ui.action.ViewBulkPriceAction;
import com.garrafen.prosper.ui.action.ViewInventoryHistoryAction;
import com.garrafen.prosper.ui.action.ViewNewInventoriesSalesmanAction;
import com.garrafen.prosper.ui.action.ViewPurchaseTransactionAction;
import com.garrafen.prosper.ui.action.ViewRetailPriceAction;
import com.garrafen.prosper.ui.action.ViewSalePackingAction;
import com.garrafen.prosper.ui.action.ViewStockAction;
import com.garrafen.prosper.util.JSplash;
import com.garrafen.prosper.util.LogConfig;
import com.garrafen.prosper.util.Startup;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;


public class ProsperOfficeFrame extends JFrame
{
    /**
     * Package-visible so other classes in this package can log under this frame's logger name.
     */
    static final Logger log = Logger.getLogger(ProsperOfficeFrame.class.getName());
    private static final long serialVersionUID = -8106797811873037367L;

    private EditorManager editorManager;
    /**
     * Created during field initialization, so it already exists when initComponents adds it as the
     * frame's content.
     */
    private JLabel backgroundLabel = new JLabel();

    /**
     * Package-private accessor for the label that initComponents adds as the frame's only content
     * component.
     */
    JLabel getBackgroundLabel() {
        return backgroundLabel;
    }

    public ProsperOfficeFrame()
    {
        // Must run before initComponents, because the inventory history action is built with
        // editorManager, which would still be null if the two calls were swapped.
        initEditManager();
        initComponents();
    }

    private void initEditManager()
    {
        // One manager serves sales, sale returns, purchases and purchase returns, each listener
        // created with the same flag pattern, and the same instance is later passed to the
        // inventory history report.
        editorManager = new EditorManagerImpl();
        editorManager.addEditListener(new SaleEditListener(true, true, false, true));
        editorManager.addEditListener(new SaleReturnEditListener(true, true, false, true));
        editorManager.addEditListener(new PurchaseEditListener(true, true, false, true));
        editorManager.addEditListener(new PurchaseReturnEditListener(true, true, false, true));
    }

    private void initComponents()
    {
        // Each item is built from an action, so its text, icon and enabled state come from that
        // action and are not set here.
        JMenuItem inventoryItem = new JMenuItem(new InventoryAction(false));
        JMenuItem purchaseItem = new JMenuItem(new PurchaseAction(true, true, false, true));
        // The two return actions differ from the purchase and sale actions only in their last
        // flag, which is false here and true for those two.
        JMenuItem purchaseReturnItem = new JMenuItem(new PurchaseReturnAction(true, true, false, false));
        JMenuItem saleItem = new JMenuItem(new SaleAction(true, true, false, true));
        JMenuItem saleReturnItem = new JMenuItem(new SaleReturnAction(true, true, false, false));
        JMenuItem selfSaleItem = new JMenuItem(new SelfSaleAction());
        JMenuItem supplierItem = new JMenuItem(new SupplierAction(false));
        JMenuItem buyerItem = new JMenuItem(new BuyerAction(false));
        JMenuItem salesmanItem = new JMenuItem(new SalesmanAction(false));
        JMenuItem synchronizeItem = new JMenuItem(new SynchronizeAction(false));
        JMenuItem batchSynchronizeItem = new JMenuItem(new BatchSynchronizeAction(false));
        JMenuItem preferencesItem = new JMenuItem(new PreferencesAction());
        JMenuItem stockItem = new JMenuItem(new ViewStockAction());
        JMenuItem bulkItem = new JMenuItem(new ViewBulkPriceAction());
        JMenuItem retailItem = new JMenuItem(new ViewRetailPriceAction());
        JMenuItem purchaseTransactionItem = new JMenuItem(new ViewPurchaseTransactionAction());
        JMenuItem salePackingItem = new JMenuItem(new ViewSalePackingAction());
        JMenuItem inventoryHistoryItem = new JMenuItem(new ViewInventoryHistoryAction(editorManager));
        JMenuItem newInventoriesSalesmanItem = new JMenuItem(new ViewNewInventoriesSalesmanAction());
        // The wizard action receives this frame before the constructor has finished, while the
        // frame is not yet packed or visible.
        JMenuItem processSaleOrderItem = new JMenuItem(new ProcessSaleOrderWizardAction(this));
        JMenuItem startCpuProfileItem = new JMenuItem(new StartCpuProfileAction());
        JMenuItem stopCpuProfileItem = new JMenuItem(new StopCpuProfileAction());

        // Menus appear on the bar in the order they are added below: lists, transactions, reports,
        // tools.
        JMenu listMenu = new JMenu("Daftar");
        listMenu.setMnemonic('D');
        listMenu.add(inventoryItem);
        listMenu.add(supplierItem);
        listMenu.add(buyerItem);
        listMenu.add(salesmanItem);

        JMenu transactionMenu = new JMenu("Transaksi");
        transactionMenu.setMnemonic('T');
        transactionMenu.add(purchaseItem);
        transactionMenu.add(purchaseReturnItem);
        transactionMenu.add(saleItem);
        transactionMenu.add(saleReturnItem);
        transactionMenu.add(selfSaleItem);

        // This is the only one of the four menus that gets no keyboard mnemonic.
        JMenu reportMenu = new JMenu("Laporan");
        reportMenu.add(stockItem);
        reportMenu.add(retailItem);
        reportMenu.add(bulkItem);
        reportMenu.add(purchaseTransactionItem);
        reportMenu.add(salePackingItem);
        reportMenu.add(inventoryHistoryItem);
        reportMenu.add(newInventoriesSalesmanItem);

        JMenu toolsMenu = new JMenu("Peralatan");
        // The mnemonic 'A' is matched against a letter in the menu title, so that key opens the
        // tools menu.
        toolsMenu.setMnemonic('A');
        toolsMenu.add(synchronizeItem);
        toolsMenu.add(batchSynchronizeItem);
        toolsMenu.add(preferencesItem);
        toolsMenu.add(processSaleOrderItem);
        toolsMenu.add(startCpuProfileItem);
        toolsMenu.add(stopCpuProfileItem);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(listMenu);
        menuBar.add(transactionMenu);
        menuBar.add(reportMenu);
        menuBar.add(toolsMenu);

        // Closing disposes only this window and does not call System.exit, so the JVM keeps
        // running while non-daemon threads, such as the startup executor's default worker thread,
        // are still alive.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(TitleUtil.getOfficeTitle());
        getRootPane().setJMenuBar(menuBar);
        add(backgroundLabel);

        // Sizes the frame to the preferred sizes of the menu bar and the background label, so it
        // must come after both are attached.
        pack();
    }

    public static void main(String[] args)
    {
        // Logging is configured first so that the splash and startup code already log with these
        // settings.
        LogConfig.doConfig();
        JSplash splash = new JSplash(
                ProsperOfficeFrame.class.getResource("/com/garrafen/prosper/img/prosper.png"),
                true, true, false, Environment.VERSION, new Font("SansSerif", Font.PLAIN, 8), Color.GRAY);
        splash.splashOn();
        // A single worker thread runs startup tasks one at a time. The same executor is then
        // handed to OfficeFrameStartup.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Startup startup = new Startup(executorService);
        startup.addStartupListener(new SplashProgress(splash));
        // The splash progress listener must be registered before run so it receives the startup
        // events, and the frame is queued only after run returns.
        startup.run();

        // Swing requires the window to be built on the event dispatch thread, so the launch is
        // queued there instead of being built on the main thread.
        EventQueue.invokeLater(new OfficeFrameStartup(splash, executorService));
    }
}

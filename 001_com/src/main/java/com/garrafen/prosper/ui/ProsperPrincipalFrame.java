/*
 * Builds and launches the application's main Swing window. The constructor first fetches a
 * Spring-provided EditorManager and registers four edit listeners on it. It then builds eight
 * top-level menus whose items each wrap an action object, and places them over a single background
 * label. main configures logging and a default uncaught exception handler, shows a splash, and
 * calls Startup.run() on the main thread with a single-thread executor while SplashProgress
 * reports to the splash; it then queues PrincipalFrameStartup on the event dispatch thread with
 * the same splash and executor. Two nested SetterWorker subclasses handle due alarms: RemindWorker
 * fetches mature alarms from the session facade and shows them in a dialog, and choosing the first
 * button passes that same list to DismissWorker, which saves the alarms as dismissed.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.cfg.Environment;
import com.garrafen.prosper.editor.EditorManager;
import com.garrafen.prosper.editor.PurchaseEditListener;
import com.garrafen.prosper.editor.PurchaseReturnEditListener;
import com.garrafen.prosper.editor.SaleEditListener;
import com.garrafen.prosper.editor.SaleReturnEditListener;
import com.garrafen.prosper.facade.Alarm;
import com.garrafen.prosper.ui.action.BatchSynchronizeAction;
import com.garrafen.prosper.ui.action.BonusAction;
import com.garrafen.prosper.ui.action.BroadcastFlowAction;
import com.garrafen.prosper.ui.action.BuyerAccountAction;
import com.garrafen.prosper.ui.action.BuyerAction;
import com.garrafen.prosper.ui.action.CarrierFixAction;
import com.garrafen.prosper.ui.action.CommissionAction;
import com.garrafen.prosper.ui.action.CostVarianceAction;
import com.garrafen.prosper.ui.action.ExpenseAction;
import com.garrafen.prosper.ui.action.ExpenseCategoryAction;
import com.garrafen.prosper.ui.action.ExportInventoryAction;
import com.garrafen.prosper.ui.action.ExportThumbnailAction;
import com.garrafen.prosper.ui.action.FlowExportAction;
import com.garrafen.prosper.ui.action.GapReportAction;
import com.garrafen.prosper.ui.action.GiroAction;
import com.garrafen.prosper.ui.action.ImportInventoryAction;
import com.garrafen.prosper.ui.action.InventoryAction;
import com.garrafen.prosper.ui.action.InventoryBalanceAction;
import com.garrafen.prosper.ui.action.LocationAction;
import com.garrafen.prosper.ui.action.MergeInventoryAction;
import com.garrafen.prosper.ui.action.OpnameAction;
import com.garrafen.prosper.ui.action.OpnameWizardAction;
import com.garrafen.prosper.ui.action.PayCashAllPurchaseAction;
import com.garrafen.prosper.ui.action.PayCashAllSaleAction;
import com.garrafen.prosper.ui.action.PreferencesAction;
import com.garrafen.prosper.ui.action.PriceAlterationAction;
import com.garrafen.prosper.ui.action.ProcessSaleOrderWizardAction;
import com.garrafen.prosper.ui.action.PurchaseAction;
import com.garrafen.prosper.ui.action.PurchaseMigrationWizardAction;
import com.garrafen.prosper.ui.action.PurchaseReturnAction;
import com.garrafen.prosper.ui.action.ReperformInventoryCostingAction;
import com.garrafen.prosper.ui.action.SaleAction;
import com.garrafen.prosper.ui.action.SaleOrderAction;
import com.garrafen.prosper.ui.action.SalePivotAction;
import com.garrafen.prosper.ui.action.SaleReturnAction;
import com.garrafen.prosper.ui.action.SalesmanAction;
import com.garrafen.prosper.ui.action.SalesmanPayoffAction;
import com.garrafen.prosper.ui.action.SearchInventoryAction;
import com.garrafen.prosper.ui.action.SelfSaleAction;
import com.garrafen.prosper.ui.action.StartCpuProfileAction;
import com.garrafen.prosper.ui.action.StopCpuProfileAction;
import com.garrafen.prosper.ui.action.SupplierAction;
import com.garrafen.prosper.ui.action.SynchronizeAction;
import com.garrafen.prosper.ui.action.TransferAction;
import com.garrafen.prosper.ui.action.UpdatePriceWizardAction;
import com.garrafen.prosper.ui.action.UploadAction;
import com.garrafen.prosper.ui.action.ViewBalanceAction;
import com.garrafen.prosper.ui.action.ViewBulkCostFilterAction;
import com.garrafen.prosper.ui.action.ViewBulkPriceAction;
import com.garrafen.prosper.ui.action.ViewBuyerHabitAction;
import com.garrafen.prosper.ui.action.ViewCommissionReportAction;
import com.garrafen.prosper.ui.action.ViewCostAndBulkAction;
import com.garrafen.prosper.ui.action.ViewCostFilterAction;
import com.garrafen.prosper.ui.action.ViewDiscountListAction;
import com.garrafen.prosper.ui.action.ViewDormantInventoryAction;
import com.garrafen.prosper.ui.action.ViewExpenseAction;
import com.garrafen.prosper.ui.action.ViewIncomeAction;
import com.garrafen.prosper.ui.action.ViewInventoryCostsAction;
import com.garrafen.prosper.ui.action.ViewInventoryHistoryAction;
import com.garrafen.prosper.ui.action.ViewInventoryLocationOpnameAction;
import com.garrafen.prosper.ui.action.ViewInventoryOpnameAction;
import com.garrafen.prosper.ui.action.ViewInventoryPerformanceAction;
import com.garrafen.prosper.ui.action.ViewNewInventoriesOwnerAction;
import com.garrafen.prosper.ui.action.ViewNewInventoriesSalesmanAction;
import com.garrafen.prosper.ui.action.ViewPaidPayableAction;
import com.garrafen.prosper.ui.action.ViewPaidReceivableAction;
import com.garrafen.prosper.ui.action.ViewPayableAction;
import com.garrafen.prosper.ui.action.ViewPayableAgingAction;
import com.garrafen.prosper.ui.action.ViewPayableHistoryAction;
import com.garrafen.prosper.ui.action.ViewPostponedSaleAction;
import com.garrafen.prosper.ui.action.ViewPurchaseSummaryAction;
import com.garrafen.prosper.ui.action.ViewPurchaseTransactionAction;
import com.garrafen.prosper.ui.action.ViewPurchasedInventoriesAction;
import com.garrafen.prosper.ui.action.ViewReceivableAction;
import com.garrafen.prosper.ui.action.ViewReceivableAgingAction;
import com.garrafen.prosper.ui.action.ViewReceivableHistoryAction;
import com.garrafen.prosper.ui.action.ViewReorderAction;
import com.garrafen.prosper.ui.action.ViewRetailPriceAction;
import com.garrafen.prosper.ui.action.ViewSaleByBuyerAction;
import com.garrafen.prosper.ui.action.ViewSaleBySupplierAction;
import com.garrafen.prosper.ui.action.ViewSalePackingAction;
import com.garrafen.prosper.ui.action.ViewSaleSummaryAction;
import com.garrafen.prosper.ui.action.ViewSaleTransactionAction;
import com.garrafen.prosper.ui.action.ViewSalesmanActivityAction;
import com.garrafen.prosper.ui.action.ViewSimpleCostFilterAction;
import com.garrafen.prosper.ui.action.ViewStockAction;
import com.garrafen.prosper.ui.action.ViewStockAndBulkAction;
import com.garrafen.prosper.ui.action.chart.ViewBuyerPerformanceChartAction;
import com.garrafen.prosper.ui.action.chart.ViewInventoryPerformanceChartAction;
import com.garrafen.prosper.ui.action.chart.ViewMonthlyPerformanceChartAction;
import com.garrafen.prosper.ui.action.chart.ViewSalesmanPerformanceChartAction;
import com.garrafen.prosper.ui.action.chart.ViewWeeklyPerformanceChartAction;
import com.garrafen.prosper.util.ExceptionHandler;
import com.garrafen.prosper.util.JSplash;
import com.garrafen.prosper.util.LogConfig;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.Startup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.commons.lang.StringEscapeUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Main frame belongs to this application.
 */
public class ProsperPrincipalFrame extends JFrame {

	/**
	 * Logger named after this class's fully qualified name; it is package-private, so other
	 * classes in com.garrafen.prosper.ui can log through it.
	 */
	static final Logger log = Logger.getLogger(ProsperPrincipalFrame.class.getName());
	
	/** The serialVersionUID */
	private static final long serialVersionUID = -8106797811873037367L;
	
	/** Label contains background image */
	private JLabel backgroundLabel = new JLabel();

	/**
	 * Returns the label that initComponents adds as the frame's only content component; it is
	 * package-private, so only code in the same package can reach it.
	 */
	JLabel getBackgroundLabel() {
		return backgroundLabel;
	}
	
	/**
	 * Set by initEditManager and read by initComponents, which passes it to
	 * ViewInventoryHistoryAction, so it must be assigned before the menus are built.
	 */
	private EditorManager editorManager;

	/**
	 * The order of the two calls matters: initComponents reads editorManager, so calling it first
	 * would hand ViewInventoryHistoryAction a null manager.
	 */
	public ProsperPrincipalFrame() {
		initEditManager();
		initComponents();
	}
	
	private void initEditManager() {
		// The manager comes from SpringSingleton rather than being created here; the four
		// listeners cover sale, sale return, purchase and purchase return, each built with the
		// same flag pattern (true, false, true, true) as the matching actions in initComponents.
		editorManager = SpringSingleton.getBean(EditorManager.class);
		editorManager.addEditListener(new SaleEditListener(true, false, true, true));
		editorManager.addEditListener(new SaleReturnEditListener(true, false, true, true));
		editorManager.addEditListener(new PurchaseEditListener(true, false, true, true));
		editorManager.addEditListener(new PurchaseReturnEditListener(true, false, true, true));
	}
	
	private void initComponents() {
		// Every item is created up front and only grouped into menus further down; actions
		// constructed with this receive the frame while it is still being built, before pack() has
		// run.
		JMenuItem inventoryItem = new JMenuItem(new InventoryAction(true));
		JMenuItem opnameItem = new JMenuItem(new OpnameWizardAction(this));
		JMenuItem purchaseItem = new JMenuItem(new PurchaseAction(true, false, true, true));
		JMenuItem purchaseReturnItem = new JMenuItem(new PurchaseReturnAction(true, false, true, true));
		JMenuItem saleItem = new JMenuItem(new SaleAction(true, false, true, true));
		JMenuItem saleOrderItem = new JMenuItem(new SaleOrderAction(true, false, true, true));
		JMenuItem saleReturnItem = new JMenuItem(new SaleReturnAction(true, false, true, true));
		JMenuItem selfSaleItem = new JMenuItem(new SelfSaleAction());
		JMenuItem supplierItem = new JMenuItem(new SupplierAction(true));
		JMenuItem buyerItem = new JMenuItem(new BuyerAction(true));
		JMenuItem salesmanItem = new JMenuItem(new SalesmanAction(true));
		JMenuItem synchronizeItem = new JMenuItem(new SynchronizeAction(true));
		JMenuItem batchSynchronizeItem = new JMenuItem(new BatchSynchronizeAction(true));
		JMenuItem exportThumbnailItem = new JMenuItem(new ExportThumbnailAction());
		JMenuItem exportFlowItem = new JMenuItem(new FlowExportAction());
		JMenuItem preferencesItem = new JMenuItem(new PreferencesAction());
		JMenuItem balanceItem = new JMenuItem(new ViewBalanceAction(this));
		JMenuItem incomeItem = new JMenuItem(new ViewIncomeAction());
		JMenuItem stockItem = new JMenuItem(new ViewStockAction());
		JMenuItem costsItem = new JMenuItem(new ViewInventoryCostsAction(this));
		JMenuItem bulkItem = new JMenuItem(new ViewBulkPriceAction());
		JMenuItem retailItem = new JMenuItem(new ViewRetailPriceAction());
		JMenuItem saleSummaryItem = new JMenuItem(new ViewSaleSummaryAction());
		JMenuItem expenseReportItem = new JMenuItem(new ViewExpenseAction());
		JMenuItem purchaseSummaryItem = new JMenuItem(new ViewPurchaseSummaryAction());
		JMenuItem purchaseTransactionItem = new JMenuItem(new ViewPurchaseTransactionAction());
		JMenuItem saleTransactionItem = new JMenuItem(new ViewSaleTransactionAction());
		JMenuItem commissionItem = new JMenuItem(new CommissionAction());
		JMenuItem commissionReportItem = new JMenuItem(new ViewCommissionReportAction());
		JMenuItem inventoryPerformanceItem = new JMenuItem(new ViewInventoryPerformanceAction());
		// This is the only action here that receives editorManager, which is why initEditManager
		// must run before this method.
		JMenuItem inventoryHistoryItem = new JMenuItem(new ViewInventoryHistoryAction(editorManager));
		JMenuItem salePackingItem = new JMenuItem(new ViewSalePackingAction());
		JMenuItem giroItem = new JMenuItem(new GiroAction());
		JMenuItem payableItem = new JMenuItem(new ViewPayableAction(this));
		JMenuItem paidPayableItem = new JMenuItem(new ViewPaidPayableAction(this));
		JMenuItem receivableItem = new JMenuItem(new ViewReceivableAction(this));
		JMenuItem paidReceivableItem = new JMenuItem(new ViewPaidReceivableAction(this));
		JMenuItem buyerHabitItem = new JMenuItem(new ViewBuyerHabitAction(this));
		JMenuItem mergeInventoryItem = new JMenuItem(new MergeInventoryAction(this));
		JMenuItem expenseCategoryItem = new JMenuItem(new ExpenseCategoryAction());
		JMenuItem expenseItem = new JMenuItem(new ExpenseAction(true, false, true, true));
		JMenuItem opnameBrowseItem = new JMenuItem(new OpnameAction(true, false, true, true));
		JMenuItem bonusItem = new JMenuItem(new BonusAction(true, false, true, true));
		JMenuItem salesmanPayoffItem = new JMenuItem(new SalesmanPayoffAction(true, false, true, true));
		JMenuItem transferItem = new JMenuItem(new TransferAction(true, false, true, true));
		JMenuItem salesmanActivityItem = new JMenuItem(new ViewSalesmanActivityAction());
		JMenuItem receivableAgingItem = new JMenuItem(new ViewReceivableAgingAction(this));
		JMenuItem payableAgingItem = new JMenuItem(new ViewPayableAgingAction(this));
		JMenuItem buyerPerformanceChartItem = new JMenuItem(new ViewBuyerPerformanceChartAction(this));
		JMenuItem salesmanPerformanceChartItem = new JMenuItem(new ViewSalesmanPerformanceChartAction(this));
		JMenuItem weeklyPerformanceChartItem = new JMenuItem(new ViewWeeklyPerformanceChartAction(this));
		JMenuItem monthlyPerformanceChartItem = new JMenuItem(new ViewMonthlyPerformanceChartAction(this));
		JMenuItem searchInventoryItem = new JMenuItem(new SearchInventoryAction(this));
		JMenuItem inventoryPerformanceChartItem = new JMenuItem(new ViewInventoryPerformanceChartAction(this));
		JMenuItem newInventoriesOwnerItem = new JMenuItem(new ViewNewInventoriesOwnerAction());
		JMenuItem newInventoriesSalesmanItem = new JMenuItem(new ViewNewInventoriesSalesmanAction());
		JMenuItem purchasedInventoriesItem	= new JMenuItem(new ViewPurchasedInventoriesAction());
		JMenuItem postponedSaleItem = new JMenuItem(new ViewPostponedSaleAction());
		JMenuItem dormantInventoryItem = new JMenuItem(new ViewDormantInventoryAction(this));
		JMenuItem purchaseMigrationItem = new JMenuItem(new PurchaseMigrationWizardAction(this));
		JMenuItem updatePriceItem = new JMenuItem(new UpdatePriceWizardAction(this));
		JMenuItem payCashAllPurchaseItem = new JMenuItem(new PayCashAllPurchaseAction(this));
		JMenuItem payCashAllSaleItem = new JMenuItem(new PayCashAllSaleAction(this));
		JMenuItem reperformCostingItem	= new JMenuItem(new ReperformInventoryCostingAction(this));
		JMenuItem viewReorderItem = new JMenuItem(new ViewReorderAction());
		JMenuItem inventoryOpnameItem = new JMenuItem(new ViewInventoryOpnameAction(this));
		JMenuItem inventoryLocationOpnameItem = new JMenuItem(new ViewInventoryLocationOpnameAction(this));
		JMenuItem processSaleOrderItem = new JMenuItem(new ProcessSaleOrderWizardAction(this));
		JMenuItem accountItem = new JMenuItem(new BuyerAccountAction(true));
		JMenuItem locationItem = new JMenuItem(new LocationAction(true));
		JMenuItem exportInventoriesItem = new JMenuItem(new ExportInventoryAction());
		JMenuItem importInventoriesItem = new JMenuItem(new ImportInventoryAction());
		JMenuItem costAndBulkItem = new JMenuItem(new ViewCostAndBulkAction(this));
		JMenuItem stockAndBulkItem = new JMenuItem(new ViewStockAndBulkAction(this));
		JMenuItem costFilterItem = new JMenuItem(new ViewCostFilterAction(this));
		JMenuItem simpleCostFilterItem = new JMenuItem(new ViewSimpleCostFilterAction(this));
		JMenuItem bulkCostFilterItem = new JMenuItem(new ViewBulkCostFilterAction(this));
		JMenuItem gapReportItem = new JMenuItem(new GapReportAction(this));
		JMenuItem viewSaleByBuyerItem = new JMenuItem(new ViewSaleByBuyerAction());
		JMenuItem viewSaleBySupplierItem = new JMenuItem(new ViewSaleBySupplierAction());
		JMenuItem viewDiscountListItem = new JMenuItem(new ViewDiscountListAction(this));
		JMenuItem salePivotItem = new JMenuItem(new SalePivotAction());
		JMenuItem costVarianceItem = new JMenuItem(new CostVarianceAction());
		JMenuItem inventoryBalanceItem = new JMenuItem(new InventoryBalanceAction());
		JMenuItem carrierFixItem = new JMenuItem(new CarrierFixAction());
		JMenuItem priceAlterationItem = new JMenuItem(new PriceAlterationAction());
		JMenuItem startCpuProfileItem = new JMenuItem(new StartCpuProfileAction());
		JMenuItem stopCpuProfileItem = new JMenuItem(new StopCpuProfileAction());
		JMenuItem viewReceivableHistoryItem = new JMenuItem(new ViewReceivableHistoryAction());
		JMenuItem viewPayableHistoryItem = new JMenuItem(new ViewPayableHistoryAction());
		JMenuItem broadcastFlowItem = new JMenuItem(new BroadcastFlowAction());
		
		// Only three menus get a mnemonic: Daftar ('D'), Transaksi ('T') and Peralatan ('A');
		// Cari, Laporan, Daftar Harga, Bagan and Pivot can only be opened with the mouse or by
		// moving across the menu bar.
		JMenu listMenu = new JMenu("Daftar");
		listMenu.setMnemonic('D');
		listMenu.add(inventoryItem);
		listMenu.add(supplierItem);
		listMenu.add(buyerItem);
		listMenu.add(salesmanItem);
		listMenu.add(giroItem);
		listMenu.add(expenseCategoryItem);
		listMenu.add(accountItem);
		listMenu.add(locationItem);
		
		// The search menu holds a single item, the inventory search action that was given this
		// frame.
		JMenu searchMenu = new JMenu("Cari");
		searchMenu.add(searchInventoryItem);
		
		// Items appear in the order of the add calls below, so both opname entries come first,
		// ahead of purchase and sale.
		JMenu transactionMenu = new JMenu("Transaksi");
		transactionMenu.setMnemonic('T');
		transactionMenu.add(opnameItem);
		transactionMenu.add(opnameBrowseItem);
		transactionMenu.add(purchaseItem);
		transactionMenu.add(purchaseReturnItem);
		transactionMenu.add(saleItem);
		transactionMenu.add(saleOrderItem);
		transactionMenu.add(saleReturnItem);
		transactionMenu.add(selfSaleItem);
		transactionMenu.add(expenseItem);
		transactionMenu.add(bonusItem);
		transactionMenu.add(salesmanPayoffItem);
		transactionMenu.add(transferItem);
		
		// The two submenus are added before any item, so they sit at the top of Laporan. The add
		// calls below are interleaved across three menus, but each menu keeps only the order of
		// its own calls; for example, Pembelian ends up as purchase summary, purchase transaction,
		// payable history, payable aging.
		JMenu reportMenu = new JMenu("Laporan");
		JMenu purchaseReportMenu = new JMenu("Pembelian");
		JMenu saleReportMenu = new JMenu("Penjualan");
		reportMenu.add(purchaseReportMenu);
		reportMenu.add(saleReportMenu);
		reportMenu.add(balanceItem);
		reportMenu.add(incomeItem);
		reportMenu.add(stockItem);
		reportMenu.add(costsItem);
		saleReportMenu.add(saleSummaryItem);
		purchaseReportMenu.add(purchaseSummaryItem);
		purchaseReportMenu.add(purchaseTransactionItem);
		saleReportMenu.add(saleTransactionItem);
		saleReportMenu.add(commissionReportItem);
		reportMenu.add(inventoryPerformanceItem);
		reportMenu.add(inventoryHistoryItem);
		saleReportMenu.add(viewReceivableHistoryItem);
		purchaseReportMenu.add(viewPayableHistoryItem);
		saleReportMenu.add(salePackingItem);
		reportMenu.add(payableItem);
		saleReportMenu.add(receivableItem);
		reportMenu.add(paidPayableItem);
		saleReportMenu.add(paidReceivableItem);
		saleReportMenu.add(salesmanActivityItem);
		saleReportMenu.add(receivableAgingItem);
		purchaseReportMenu.add(payableAgingItem);
		reportMenu.add(newInventoriesOwnerItem);
		reportMenu.add(newInventoriesSalesmanItem);
		reportMenu.add(dormantInventoryItem);
		saleReportMenu.add(postponedSaleItem);
		reportMenu.add(viewReorderItem);
		reportMenu.add(inventoryOpnameItem);
		reportMenu.add(inventoryLocationOpnameItem);
		saleReportMenu.add(buyerHabitItem);
		reportMenu.add(purchasedInventoriesItem);
		reportMenu.add(expenseReportItem);
		saleReportMenu.add(viewSaleByBuyerItem);
		saleReportMenu.add(viewSaleBySupplierItem);
		
		// Price lists form their own top-level menu; priceAlterationItem is added last, below the
		// filter and discount lists.
		JMenu priceMenu = new JMenu("Daftar Harga");
		priceMenu.add(retailItem);
		priceMenu.add(bulkItem);
		priceMenu.add(costAndBulkItem);
		priceMenu.add(stockAndBulkItem);
		priceMenu.add(costFilterItem);
		priceMenu.add(simpleCostFilterItem);
		priceMenu.add(bulkCostFilterItem);
		priceMenu.add(viewDiscountListItem);
		priceMenu.add(priceAlterationItem);
		
		// Each chart action is given this frame; the five charts appear in the order added.
		JMenu chartMenu = new JMenu("Bagan");
		chartMenu.add(buyerPerformanceChartItem);
		chartMenu.add(salesmanPerformanceChartItem);
		chartMenu.add(weeklyPerformanceChartItem);
		chartMenu.add(monthlyPerformanceChartItem);
		chartMenu.add(inventoryPerformanceChartItem);
		
		JMenu pivotMenu = new JMenu("Pivot");
		pivotMenu.add(salePivotItem);
		pivotMenu.add(costVarianceItem);
		pivotMenu.add(inventoryBalanceItem);
		
		// Swing underlines the first occurrence of the mnemonic letter regardless of case, so 'A'
		// marks the 'a' in position four of "Peralatan" (P-e-r-a).
		JMenu toolsMenu = new JMenu("Peralatan");
		toolsMenu.setMnemonic('A');
		toolsMenu.add(synchronizeItem);
		toolsMenu.add(batchSynchronizeItem);
		toolsMenu.add(exportThumbnailItem);
		toolsMenu.add(exportFlowItem);
		// JMenu.add(Action) builds the menu item from the action itself; UploadAction is the only
		// entry here not prebuilt as a JMenuItem above.
		toolsMenu.add(new UploadAction());
		toolsMenu.add(preferencesItem);
		toolsMenu.add(commissionItem);
		toolsMenu.add(mergeInventoryItem);
		toolsMenu.add(purchaseMigrationItem);
		toolsMenu.add(updatePriceItem);
		toolsMenu.add(payCashAllPurchaseItem);
		toolsMenu.add(payCashAllSaleItem);
		toolsMenu.add(reperformCostingItem);
		toolsMenu.add(processSaleOrderItem);
		toolsMenu.add(exportInventoriesItem);
		toolsMenu.add(importInventoriesItem);
		toolsMenu.add(gapReportItem);
		toolsMenu.add(carrierFixItem);
		// Start and stop profiling are two separate entries; nothing here disables either one
		// while the other is active.
		toolsMenu.add(startCpuProfileItem);
		toolsMenu.add(stopCpuProfileItem);
		toolsMenu.add(broadcastFlowItem);
		
		// Menus appear left to right in the order added here: Daftar, Cari, Transaksi, Laporan,
		// Daftar Harga, Bagan, Pivot, Peralatan.
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(listMenu);
		menuBar.add(searchMenu);
		menuBar.add(transactionMenu);
		menuBar.add(reportMenu);
		menuBar.add(priceMenu);
		menuBar.add(chartMenu);
		menuBar.add(pivotMenu);
		menuBar.add(toolsMenu);
		
		// JFrame.add places the label in the content pane; the label has no text or icon at this
		// point, so pack() below sizes the frame to the empty label plus the menu bar.
		add(backgroundLabel);
		// Closing only disposes this window and does not call System.exit; the JVM ends only when
		// no non-daemon threads remain, and the worker thread of a default single-thread executor
		// is non-daemon once it has been started.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The title comes from TitleUtil rather than a literal, so it is fixed when the frame is
		// built.
		setTitle(TitleUtil.getPrincipalTitle());
		// Installs the menu bar through the root pane, with the same effect as JFrame.setJMenuBar.
		getRootPane().setJMenuBar(menuBar);
		// pack() runs last so that the menu bar and label are both in place when the preferred
		// size is computed.
		pack();
	}
	
	/**
	 * Main application
	 * 
	 * @param args ignored
	 */
	public static void main(String[] args) {
		// Logging is configured first, so the exception handler, the splash and the startup steps
		// all run under that configuration.
		LogConfig.doConfig();
		
		// set the default uncaught exception handler
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
		
		// initialize splash
		URL splashScreenUrl = ProsperPrincipalFrame.class.getResource("/com/garrafen/prosper/img/prosper.png");
		// The splash shows Environment.VERSION in an 8-point plain SansSerif font in gray; the
		// image is looked up on the classpath next to the application's other resources.
		final JSplash splash = new JSplash(splashScreenUrl, true, true, false, Environment.VERSION, new Font("SansSerif", Font.PLAIN, 8), Color.GRAY);
		// The splash is switched on before any loading starts, so it is visible throughout the
		// Startup.run() call.
		splash.splashOn();
		
		// do background loading
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		// The same executor is handed to PrincipalFrameStartup, which gives it to the frame's
		// window listener.
		Startup startup = new Startup(executorService);
		// The progress listener is registered before run(), so progress reported during the run
		// can reach the splash.
		startup.addStartupListener(new SplashProgress(splash));
		// run() is called directly on the main thread rather than submitted to the executor, so
		// the invokeLater call below is reached only after it returns.
		startup.run();
		
		// do the frame initialization in EDT
		EventQueue.invokeLater(new PrincipalFrameStartup(splash, executorService));
	}
	
	/**
	 * Saves a list of alarms as dismissed through the session facade. Its work produces no value,
	 * so doInBackground returns null and setObjects ignores its argument. The "Alarm" string is
	 * passed to SetterWorker's constructor, as in RemindWorker.
	 */
	static class DismissWorker extends SetterWorker<Object> {
		/**
		 * Holds the reference it was given, which is the same list RemindWorker just showed; no
		 * copy is made.
		 */
		private List<Alarm> alarms;
		
		DismissWorker(List<Alarm> alarms) {
			super("Alarm");
			this.alarms = alarms;
		}
		
		protected void setObjects(Object o) {
			// ignore the result
		}
		
		@Nullable
		protected Object doInBackground() {
			SpringSingleton.getSessionFacade().saveDismissedAlarms(alarms);
			return null;
		}
	}
	
	/**
	 * Looks up alarms that have come due and asks the user whether to forget them or be reminded
	 * again. A fresh instance is needed for each check, because each one carries its own execute()
	 * call. When the user chooses the first button, the list is passed to a new DismissWorker.
	 */
	static class RemindWorker extends SetterWorker<List<Alarm>> {

		RemindWorker() {
			super("Alarm");
		}
		
		protected void setObjects(List<Alarm> list) {
			// An empty list shows no dialog and saves nothing; isEmpty is called without a null
			// check, so the list handed in must not be null.
			if (!list.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				// Each description becomes one line of an HTML label, escaped so that it shows as
				// plain text.
				sb.append("<html>Berikut adalah transaksi yang jatuh tempo:<br>");
				for (Alarm alarm : list) {
					// For example, a description "A & B" is appended as "A &amp; B", so the label
					// shows the ampersand instead of reading it as markup.
					sb.append(StringEscapeUtils.escapeHtml(alarm.getDescription()));
					sb.append("<br>");
				}
				// The label holds every description; because it is wrapped in a scroll pane, a
				// long list of alarms can be scrolled instead of stretching the dialog.
				JLabel label = new JLabel(sb.toString());
				label.setMaximumSize(new Dimension(400, 300));
				JScrollPane pane = new JScrollPane(label);
				pane.setMaximumSize(new Dimension(400, 300));
				// With a null parent the dialog is not tied to the main frame. The returned value
				// is the index of the chosen button: 0 for "Lupakan" (also the default) and 1 for
				// "Ingatkan Kembali", while closing the dialog returns JOptionPane.CLOSED_OPTION,
				// which is -1.
				int opt = JOptionPane.showOptionDialog(null, pane, "Alarm", JOptionPane.YES_NO_OPTION,
						JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/ikons/22x22/actions/alarmd.png")),
						new Object[] { "Lupakan", "Ingatkan Kembali" }, "Lupakan");
				// YES_OPTION equals 0, so only "Lupakan" dismisses; choosing "Ingatkan Kembali"
				// (1) or closing the dialog (-1) leaves the alarms unsaved, so a later
				// RemindWorker can find them again.
				if (opt == JOptionPane.YES_OPTION)
					new DismissWorker(list).execute();
			}
		}
		
		/**
		 * Queries the session facade for mature alarms; the result has the List<Alarm> type that
		 * setObjects accepts, and setObjects is written to show that list.
		 */
		protected List<Alarm> doInBackground() {
			return SpringSingleton.getSessionFacade().findMatureAlarms();
		}
	}
}

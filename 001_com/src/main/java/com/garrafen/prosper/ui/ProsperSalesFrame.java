/*
 * Builds the main window for sales work and starts the application around it. The menu bar has
 * three menus: lists (inventory, buyers), transactions (sale), and tools (synchronize, batch
 * synchronize), each item driven by an action object built with fixed flags. The main method
 * configures logging, shows a splash screen and runs the startup steps on a single-thread
 * executor, reporting progress to the splash. It then queues a start task on the event dispatch
 * thread, handing it the same splash and executor.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.cfg.Environment;
import com.garrafen.prosper.ui.action.BatchSynchronizeAction;
import com.garrafen.prosper.ui.action.BuyerAction;
import com.garrafen.prosper.ui.action.InventoryAction;
import com.garrafen.prosper.ui.action.SaleAction;
import com.garrafen.prosper.ui.action.SynchronizeAction;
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


/**
 * Simplified frame for sales activities.
 */
public class ProsperSalesFrame extends JFrame {

    static final Logger log = Logger.getLogger(ProsperSalesFrame.class.getName());
    private static final long serialVersionUID = -8106797811873037367L;

    /**
     * The only component put in the content pane, so pack() sizes the frame from this label plus
     * the menu bar.
     */
    JLabel backgroundLabel = new JLabel();

    public ProsperSalesFrame() {
        initComponents();
    }

    private void initComponents() {
        JMenuItem inventoryItem = new JMenuItem(new InventoryAction(false));
        JMenuItem saleItem = new JMenuItem(new SaleAction(true, true, false, false));
        JMenuItem buyerItem = new JMenuItem(new BuyerAction(false));
        JMenuItem synchronizeItem = new JMenuItem(new SynchronizeAction(false));
        JMenuItem batchSynchronizeItem = new JMenuItem(new BatchSynchronizeAction(false));

        JMenu listMenu = new JMenu("Daftar");
        listMenu.setMnemonic('D');
        listMenu.add(inventoryItem);
        listMenu.add(buyerItem);

        JMenu transactionMenu = new JMenu("Transaksi");
        transactionMenu.setMnemonic('T');
        transactionMenu.add(saleItem);

        JMenu toolsMenu = new JMenu("Peralatan");
        // Swing underlines the first occurrence of the mnemonic letter in the menu title,
        // case-insensitively, so the 'a' in the title is marked.
        toolsMenu.setMnemonic('A');
        toolsMenu.add(synchronizeItem);
        toolsMenu.add(batchSynchronizeItem);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(listMenu);
        menuBar.add(transactionMenu);
        menuBar.add(toolsMenu);

        add(backgroundLabel);

        // Closing the frame disposes of it instead of calling System.exit.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(TitleUtil.getSalesTitle());
        // Setting the bar through the root pane places it above the content pane, like
        // setJMenuBar.
        getRootPane().setJMenuBar(menuBar);
        // Called after every component and the menu bar are added, so the computed preferred size
        // includes them.
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        LogConfig.doConfig();

        final JSplash splash = new JSplash(
                ProsperSalesFrame.class.getResource("/com/garrafen/prosper/img/prosper.png"),
                true, true, false,
                Environment.VERSION, new Font("SansSerif", Font.PLAIN, 8), Color.GRAY);

        splash.splashOn();

        // One worker thread, shared by the startup steps and the start task below.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        final Startup startup = new Startup(executorService);
        // Forwards startup progress events to the splash screen while the steps run.
        startup.addStartupListener(new SplashProgress(splash));
        startup.run();

        // Queued on the event dispatch thread so the Swing frame is built on that thread rather
        // than on main.
        java.awt.EventQueue.invokeLater(new SalesFrameStartTask(splash, executorService));
    }
}

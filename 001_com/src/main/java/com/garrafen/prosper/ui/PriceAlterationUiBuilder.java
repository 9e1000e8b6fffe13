/*
 * Wires the price alteration form into a working screen. The shared EventList dtos backs the table
 * model, so any change to it shows in the table: the count button clears it and starts a
 * CountWorker that asks the session facade for the chosen period, and the worker's done step
 * refills it. The print and save buttons act on whatever the table currently shows. The
 * constructor attaches the model and listeners, and build then installs the form's panel into a
 * caller's frame.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.impl.beans.BeanTableFormat;
import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.jidesoft.hssf.HssfTableUtils;
import com.katalis.commons.util.DateUtil;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.PriceAlterationDto;
import com.garrafen.prosper.presentation.FileChooserUtil;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;

/**
 * Builder class to build the UI for counting price alteration.
 */
public class PriceAlterationUiBuilder{

    private static final Logger log = Logger
            .getLogger(PriceAlterationUiBuilder.class.getName());
    private final PriceAlterationForm form = new PriceAlterationForm();
    private final SessionFacade sessionFacade;
    private final EventList<PriceAlterationDto> dtos =
            new BasicEventList<PriceAlterationDto>();

    public PriceAlterationUiBuilder(SessionFacade sessionFacade){
        this.sessionFacade = sessionFacade;
        initComponents();
        initEventHandling();
    }

    private void initComponents(){
        // BeanTableFormat pairs the property names with the headers by position, giving six
        // columns whose values come from the matching PriceAlterationDto bean properties; both
        // arrays must keep the same order and length.
        form.getTable()
                .setModel(new DefaultEventTableModel<PriceAlterationDto>(dtos,
                        new BeanTableFormat<PriceAlterationDto>(
                                PriceAlterationDto.class,
                                new String[]{"date",
                                        "inventoryName",
                                        "inventoryType",
                                        "normalQuantity",
                                        "listUnitPrice",
                                        "unitPrice"},
                                new String[]{"Tanggal",
                                        "Nama",
                                        "Tipe",
                                        "Kuantitas",
                                        "Harga Jual Daftar",
                                        "Harga Jual Aktual"})));
    }

    private void initEventHandling(){
        form.getCountButton().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                Date beginning =
                        form.getPeriodSelector().getBeginning();
                Date ending =
                        form.getPeriodSelector().getEnding();
                // If either end of the period is unset the click does nothing, leaving the table
                // and the button as they were.
                if(beginning == null || ending == null){
                    return;
                }
                dtos.clear();
                // The button stays disabled, with a wait cursor on the panel, until
                // CountWorker.done restores both, so only one count runs at a time.
                form.getCountButton().setEnabled(false);
                form.getMainPanel().setCursor(Cursor
                        .getPredefinedCursor(Cursor.WAIT_CURSOR));
                new CountWorker(beginning, ending).execute();
            }
        });
        form.getPrintButton().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                try{
                    // FIT_WIDTH scales the table to fit the page width; the footer pattern
                    // receives the page number as {0}.
                    form.getTable().print(JTable.PrintMode.FIT_WIDTH,
                            new MessageFormat("Perubahan Harga Penjualan"),
                            new MessageFormat("Halaman {0}"));
                }
                catch(PrinterException e1){
                    log.log(Level.SEVERE, "Tidak dapat mencetak", e1);
                    JOptionPane.showMessageDialog(null, "Pencetakan gagal.");
                }
            }
        });
        form.getSaveButton().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                File file = FileChooserUtil.chooseSaveDest(
                        PriceAlterationUiBuilder.class,
                        null,
                        ".xls");
                // A null result from the chooser means nothing was picked, so nothing is written.
                if(file != null){
                    try{
                        HssfTableUtils.export(form.getTable(),
                                0,
                                0,
                                -1,
                                -1,
                                file.getAbsolutePath(),
                                "Perubahan Harga Penjualan",
                                true,
                                true,
                                new HssfTableUtils.DefaultCellValueConverter()
                        );
                        JOptionPane.showMessageDialog(null,
                                "Penyimpanan berhasil");
                    }
                    catch(IOException e1){
                        log.log(Level.SEVERE,
                                "Cannot save to " + file,
                                e1);
                        JOptionPane.showMessageDialog(null,
                                "Tidak dapat menyimpan");
                    }
                }
            }
        });
    }

    /**
     * Titles the frame, makes the form panel its content, disposes the frame on close and sizes it
     * to the form's preferred size.
     */
    public void build(JFrame frame){
        frame.setTitle("Perubahan Harga Jual");
        frame.setContentPane(form.getMainPanel());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
    }

    /**
     * Runs the facade query in doInBackground on a worker thread and applies the result in done,
     * which SwingWorker runs on the event thread, so the list and widgets are updated there.
     */
    private class CountWorker
            extends SwingWorker<List<PriceAlterationDto>, Object>{

        private final Date beginning;
        private final Date ending;

        private CountWorker(Date beginning, Date ending){
            this.beginning = beginning;
            this.ending = ending;
        }

        @Override
        protected void done(){
            // Button and cursor are restored before get() so they recover even when the query
            // failed.
            form.getCountButton().setEnabled(true);
            form.getMainPanel().setCursor(Cursor.getDefaultCursor());
            dtos.clear();
            try{
                dtos.addAll(get());
            }
            catch(InterruptedException e){
                throw new ProsperInternalException(e);
            }
            catch(ExecutionException e){
                log.log(Level.SEVERE,
                        "cannot count price alteration with beginning "
                                + beginning
                                + " and ending "
                                + ending, e);
                JOptionPane.showMessageDialog(null, "Tidak dapat menghitung");
            }
            // After a failure the list stays empty, so this message follows the error message; it
            // also appears when the query returned no rows.
            if(dtos.isEmpty()){
                JOptionPane.showMessageDialog(null, "Tidak ada perubahan");
            }
            super.done();
        }

        @Override
        protected List<PriceAlterationDto> doInBackground(){
            // The beginning and ending dates go through DateUtil.getStartOfDay and getEndOfDay
            // before reaching the facade; the returned list reaches done through get().
            return sessionFacade
                    .countPriceAlteration(DateUtil.getStartOfDay(beginning),
                            DateUtil.getEndOfDay(ending));
        }
    }
}

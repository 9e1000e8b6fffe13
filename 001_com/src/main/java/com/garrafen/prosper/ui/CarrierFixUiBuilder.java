/*
 * Builds a dialog that asks for an old and a new integer status and, on OK, runs the facade's
 * carrier status change on a background thread, then reports how many changes were made. The
 * constructor sets up the field formatters, the dialog and the button handlers, so
 * setSessionFacade and display are called on a built instance. While a run is in progress both
 * buttons are disabled and the wait cursor is shown, and FixWorker.done restores them on the event
 * thread whatever the outcome. The cancel button, an allowed window close and a successful run all
 * end in dialog.dispose.
 */
package com.garrafen.prosper.ui;

import com.katalis.commons.util.CastUtil;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.presentation.NullableNumberFormatter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.text.DefaultFormatterFactory;

public class CarrierFixUiBuilder {
    private static final Logger log = Logger.getLogger(CarrierFixUiBuilder.class.getName());
    private SessionFacade sessionFacade;
    private CarrierFixForm form = new CarrierFixForm();
    private JDialog dialog;

    public CarrierFixUiBuilder() {
        initComponents();
        initEventHandling();
    }

    private void initComponents() {
        // One formatter instance is shared by both status fields, and setValueClass(Integer.class)
        // asks it to produce Integer values, which the OK handler then casts.
        final NullableNumberFormatter numberFormatter =
                new NullableNumberFormatter(NumberFormat.getIntegerInstance());
        numberFormatter.setValueClass(Integer.class);
        form.getNewStatusField().setFormatterFactory(new DefaultFormatterFactory(numberFormatter));
        form.getOldStatusField().setFormatterFactory(new DefaultFormatterFactory(numberFormatter));

        dialog = new JDialog();
        dialog.setLayout(new BorderLayout());
        dialog.setContentPane(form.getMainPanel());
        // The window close button acts as Batal, so it does nothing while a run has the buttons
        // disabled.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Cancel is disabled only between the OK click and the finally block of
                // FixWorker.done, so a close request during a run is ignored.
                if (form.getCancelButton().isEnabled()) dialog.dispose();
            }
        });
    }

    private void initEventHandling() {
        form.getOkButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final Integer oldStatus = CastUtil.safeCastOrNull(
                        Integer.class,
                        form.getOldStatusField().getValue()
                );
                final Integer newStatus = CastUtil.safeCastOrNull(
                        Integer.class,
                        form.getNewStatusField().getValue()
                );
                // Either status being null ends the click with no message and no run, leaving the
                // dialog as it was.
                if (oldStatus == null || newStatus == null) return;
                // Buttons are disabled before execute so a second click cannot start another
                // worker while one is running; done re-enables them.
                form.getOkButton().setEnabled(false);
                form.getCancelButton().setEnabled(false);
                dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // SwingWorker runs doInBackground on a worker thread and then done on the event
                // dispatch thread, so the Swing calls in done need no extra hand-off.
                new FixWorker(oldStatus, newStatus).execute();
            }
        });

        form.getCancelButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
    }

    public void display() {
        dialog.pack();
        dialog.setVisible(true);
    }

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }


    /**
     * Carries the two statuses into the background call; its Integer result is the number of
     * changes shown to the user.
     */
    private class FixWorker extends SwingWorker<Integer, Integer> {
        private final int oldStatus;
        private final int newStatus;

        private FixWorker(int oldStatus, int newStatus) {
            this.oldStatus = oldStatus;
            this.newStatus = newStatus;
        }

        @Override
        protected void done() {
            try {
                // get does not block here because done runs only after doInBackground has
                // finished; any exception thrown in doInBackground, including one from a
                // sessionFacade that was never set, arrives as ExecutionException.
                final Integer count = get();
                // On success the count, e.g. 3, is shown and the dialog is closed; on either
                // failure below the dialog stays open with its values so the run can be tried
                // again.
                JOptionPane.showMessageDialog(form.getMainPanel(), count + " pengubahan berhasil dilakukan.");
                dialog.dispose();
            } catch (InterruptedException ex) {
                log.log(Level.SEVERE, "error", ex);
                JOptionPane.showMessageDialog(
                        form.getMainPanel(),
                        "Pengubahan gagal"
                );
            } catch (ExecutionException ex) {
                log.log(Level.SEVERE, "error", ex);
                JOptionPane.showMessageDialog(
                        form.getMainPanel(),
                        "Pengubahan gagal"
                );
            } finally {
                // The finally block restores the buttons and cursor for every outcome, including
                // after the dialog was disposed on success.
                form.getOkButton().setEnabled(true);
                form.getCancelButton().setEnabled(true);
                dialog.setCursor(Cursor.getDefaultCursor());
            }
            super.done();
        }

        @Override
        protected Integer doInBackground() {
            return sessionFacade.changeCarrierStatusForUndeserializable(
                    oldStatus, newStatus
            );
        }
    }
}

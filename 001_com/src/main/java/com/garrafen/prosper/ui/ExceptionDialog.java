/*
 * Shows an error to the user, lets them reveal its stack trace, and lets them file it as a report
 * once the running version is confirmed current. The constructor builds the form, hides the
 * version warning, disables the report button, then starts a background check that reads the
 * latest version from an update URL. Only when that value equals Environment.VERSION does
 * reporting turn on; any failure leaves it off. The report worker reads throwable and stackTrace,
 * so setThrowable and setStackTrace must be called before the user can press the report button.
 */
package com.garrafen.prosper.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.garrafen.prosper.cfg.Environment;
import com.garrafen.prosper.util.SetterWorker;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.apache.xmlrpc.XmlRpcException;

public class ExceptionDialog extends JDialog {

	private static final Logger log =
		Logger.getLogger(ExceptionDialog.class.getName());

	/**
	 * Kept apart from the pane text so the report sends exactly the string passed to
	 * setStackTrace.
	 */
	private String stackTrace;
    /**
     * Must be set before a report runs, because ReportWorker calls getMessage on it.
     */
    private Throwable throwable;

    private JPanel mainPanel;
    private JButton reportButton;
    private JLabel versionWarningLabel;
    private JCheckBox detailCheckBox;
    private JLabel fileLabel;
    private JScrollPane scrollPane;
    private JTextPane exceptionPane;

    public ExceptionDialog(Frame owner) throws HeadlessException {
        // Modal, so setVisible blocks the caller until the dialog is disposed.
        super(owner, "Kesalahan", true);
        initComponents();
        // Must follow initComponents, which creates every field this method touches.
        initComponents2();
        initEventHandling();

        // cek versi
        new CheckVersion().execute();
    }

    public void setReportFileName(String fileName) {
        fileLabel.setText(fileName);
        // Repacks so the dialog width fits the new file name.
        pack();
    }

    public void setStackTrace(String s) {
        exceptionPane.setText(s);
        this.stackTrace = s;
        // Repacks so the dialog resizes for the new text, which matters once the detail pane is
        // shown.
        pack();
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    private void initComponents2() {
        // Both start in the safe state and stay so until CheckVersion decides otherwise.
        versionWarningLabel.setVisible(false);
        reportButton.setEnabled(false);

        detailCheckBox.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Shows or hides the stack trace pane to match the checkbox, then repacks
                        // so the dialog grows or shrinks.
                        scrollPane.setVisible(detailCheckBox.isSelected());
                        pack();
                    }
                });

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(mainPanel);
        pack();
    }

    private void initEventHandling() {
        reportButton.addActionListener(new ReportHandler());
    }

    private class ReportHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            new ReportWorker().execute();
        }
    }

	/**
	 * The fetch runs off the event thread; done then applies the result to the labels on the event
	 * thread.
	 */
	private class CheckVersion extends SwingWorker<String, String> {

		@Override
		protected String doInBackground() throws IOException {

			// The URL comes from the prosper.update.url system property when it is set, or from
			// the built-in default otherwise. A network or read error here reaches done as an
			// ExecutionException.
			InputStream stream = new URL(System.getProperty("prosper.update.url", "http://update.example/prosper/prosper.properties")).openStream();

			try {
				Properties props = new Properties();
				props.load(stream);

				// Returns null when the fetched file has no prosper.version key.
				return props.getProperty("prosper.version");
			} finally {
				// Closes the stream even when load throws.
				stream.close();
			}
		}

		@Override
		protected void done() {
			// Starts false, so any failure below keeps the report button disabled.
			boolean uptodate = false;
			try {
				String lastVersion = get();
				// A null result from a missing key counts as out of date. For example, "1.2"
				// against a local "1.3" shows the warning and keeps reporting off.
				uptodate = Environment.VERSION.equals(lastVersion);
				versionWarningLabel.setVisible(!uptodate);
			} catch (InterruptedException e) {
				// On either exception the warning label stays hidden, since setVisible is never
				// reached, while the button stays disabled.
				log.log(Level.INFO, "interrupted", e);
			} catch (ExecutionException e) {
				log.log(Level.INFO, "cannot check version", e);
			}

			// Reached on every path, so the button state always reflects the check's outcome.
			reportButton.setEnabled(uptodate);

			super.done();
		}
	}

    /**
     * The title passed to super labels this background task.
     */
    private class ReportWorker extends SetterWorker<String> {
        private ReportWorker() {
            super("Pembuatan Laporan");
        }

        protected String doInBackground() throws IOException, XmlRpcException {
            // Uses "Tanpa Pesan" when the message is null or empty.
            String message = StringUtils.defaultIfEmpty(throwable.getMessage(), "Tanpa Pesan");

            // The returned string is later shown to the user as the report number.
            return new JiraPoster().createIssue(message, stackTrace);
        }

        protected void setObjects(String s) {
            // With a null parent the message is not tied to this dialog, which is disposed right
            // after.
            JOptionPane.showMessageDialog(null, "Laporan telah dibuat dengan nomor " + s);
            dispose();
        }
    }

	private void initComponents() {
        // Every field is created here, so this must run before initComponents2 and
        // initEventHandling.
        mainPanel = new JPanel();
        reportButton = new JButton();
        final JLabel label1 = new JLabel();
        final JLabel label2 = new JLabel();
        final JLabel label3 = new JLabel();
        versionWarningLabel = new JLabel();
        detailCheckBox = new JCheckBox();
        fileLabel = new JLabel();
        scrollPane = new JScrollPane();
        exceptionPane = new JTextPane();
        CellConstraints cc = new CellConstraints();

        //======== mainPanel ========
        {
            mainPanel.setBorder(new TitledBorder(new EmptyBorder(7, 7, 7, 7), ""));
            mainPanel.setName("mainPanel");
            // Tracing the row spec gives 11 rows. Row 1 holds the intro text and the report
            // button, row 3 the version warning, row 5 the heading, row 7 the note, row 9 the file
            // label and detail checkbox, and row 11 the growing trace area. Even rows are gaps.
            mainPanel.setLayout(new FormLayout(
                    "[4px,default]:grow, left:4dlu, default",
                    "[4px,default], $rgap, default, $rgap, 3*([4px,default], top:4dlu), default:grow"));

            //---- reportButton ----
            reportButton.setText("Laporkan");
            reportButton.setMnemonic('L');
            reportButton.setName("reportButton");
            mainPanel.add(reportButton, cc.xy(3, 1));

            //---- label1 ----
            label1.setText("<html><b>Pesan Kesalahan</b></html>");
            label1.setName("label1");
            mainPanel.add(label1, cc.xy(1, 5));

            //---- label2 ----
            label2.setText("Catatan: Pesan ini telah disimpan pada:");
            label2.setName("label2");
            mainPanel.add(label2, cc.xy(1, 7));

            //---- label3 ----
            label3.setText("Prosper baru saja mengalami sedikit gangguan teknis.");
            label3.setName("label3");
            mainPanel.add(label3, cc.xy(1, 1));

            //---- versionWarningLabel ----
            versionWarningLabel.setText("Versi yang Anda miliki bukan versi terakhir. Silakan update Prosper Anda");
            versionWarningLabel.setName("versionWarningLabel");
            mainPanel.add(versionWarningLabel, cc.xy(1, 3));

            //---- detailCheckBox ----
            detailCheckBox.setText("Perlihatkan");
            detailCheckBox.setMnemonic('P');
            detailCheckBox.setName("detailCheckBox");
            mainPanel.add(detailCheckBox, cc.xy(3, 9));

            //---- fileLabel ----
            fileLabel.setText("Label");
            fileLabel.setName("fileLabel");
            mainPanel.add(fileLabel, cc.xy(1, 9));

            //======== scrollPane ========
            {
                // Hidden until the detail checkbox is ticked.
                scrollPane.setVisible(false);
                scrollPane.setName("scrollPane");

                //---- exceptionPane ----
                exceptionPane.setEditable(false);
                exceptionPane.setName("exceptionPane");
                scrollPane.setViewportView(exceptionPane);
            }
            // The trace pane spans all three columns of the last row and fills it, so it takes the
            // growth when shown.
            mainPanel.add(scrollPane, cc.xywh(1, 11, 3, 1, CellConstraints.FILL, CellConstraints.FILL));
        }
    }
}

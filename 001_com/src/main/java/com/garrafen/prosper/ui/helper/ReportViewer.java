/*
 * Opens a JasperReports print in its own 750 by 550 window, centred on the screen and disposed
 * when closed. Each viewReport call builds a new frame.
 */
package com.garrafen.prosper.ui.helper;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

public final class ReportViewer extends JFrame {

  private static final long serialVersionUID = -4898055163273180989L;

  private ReportViewer() {
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    final Dimension prefSize = new Dimension(750, 550);
    setSize(prefSize);
    // Halving the spare space centres the window: on a 1366 by 768 screen the corner lands at
    // (308, 109).
    setLocation((screenSize.width - prefSize.width) >> 1, (screenSize.height - prefSize.height) >> 1);
  }

  public static void viewReport(String title, JasperPrint jp) {
    ReportViewer rv = new ReportViewer();
    rv.setTitle(title);
    final JRViewer jrViewer = new JRViewer(jp);
    rv.setContentPane(jrViewer);
    rv.setVisible(true);
  }
}

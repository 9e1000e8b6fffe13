package com.garrafen.prosper.nbprosper.jasperdoc;

import com.jgoodies.binding.beans.Model;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * A filled report and its title, both bound: the viewer reloads on a new print and takes its name
 * from the title.
 */
public class JasperPrintDoc extends Model {

    private static final long serialVersionUID = 1L;
    private JasperPrint jasperPrint;
    private String title;

    public JasperPrint getJasperPrint() {
        return jasperPrint;
    }

    public void setJasperPrint(JasperPrint jasperPrint) {
        JasperPrint old = this.jasperPrint;
        this.jasperPrint = jasperPrint;
        firePropertyChange("jasperPrint", old, jasperPrint);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        firePropertyChange("title", old, title);
    }
}

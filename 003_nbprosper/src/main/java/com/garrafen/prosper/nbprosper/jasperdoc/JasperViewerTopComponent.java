/*
 * Hosts a JRViewer for the JasperPrint held by a JasperPrintDoc and rebuilds it whenever the doc
 * fires a "jasperPrint" change. The doc's "title" is bound to this component's name, so the tab
 * follows the report title. Swapping docs goes through applyListener before the field changes, so
 * the old doc is unhooked and its title binding released. The window system never stores this
 * component.
 */
package com.garrafen.prosper.nbprosper.jasperdoc;

import com.jgoodies.binding.beans.PropertyConnector;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Top component which displays the report of a {@link JasperPrintDoc}.
 */

public final class JasperViewerTopComponent extends TopComponent {

    private final static String PREFERRED_ID = "JasperViewerTopComponent";
    /**
     * One shared listener instance, so removing it from the old doc matches by identity.
     */
    private ChangeListener changeListener = new ChangeListener();
    private JasperPrintDoc doc;
    /**
     * Binding for the current doc's title; released whenever applyListener is called with a new
     * doc.
     */
    private PropertyConnector titlePropertyConnector;

    public JasperViewerTopComponent() {
        this(null);
    }

    public JasperViewerTopComponent(JasperPrintDoc doc) {
        // Must run before the field is assigned, because applyListener reads this.doc to unhook
        // the previous doc.
        applyListener(doc);
        this.doc = doc;
        initComponents();
        setToolTipText(NbBundle.getMessage(JasperViewerTopComponent.class, "HINT_JasperViewerTopComponent"));
        // Builds the first viewer; a null doc or a doc without a print leaves the panel empty.
        reloadJasperPrint();
    }

    public void setDoc(JasperPrintDoc doc) {
        applyListener(doc);
        this.doc = doc;
        reloadJasperPrint();
    }

    public JasperPrintDoc getDoc() {
        return doc;
    }

    @Override
    public int getPersistenceType() {
        return PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    void reloadJasperPrint() {
        // Drops the previous viewer, so each reload starts from a fresh JRViewer.
        removeAll();
        JasperPrint print = doc != null ? doc.getJasperPrint() : null;
        if (print != null) {
            JRViewer viewer = new JRViewer(print);
            add(viewer, BorderLayout.CENTER);
        }
        // Containers already on screen need validate and repaint after children are added or
        // removed, or the old layout stays visible.
        validate();
        repaint();
    }

    private void applyListener(JasperPrintDoc jasperPrintDoc) {
        // Passing a non-null doc already held trips this when assertions are enabled.
        assert doc == null || doc != jasperPrintDoc : "This method must be called before jasperPrintDoc is assigned to this.doc.";
        if (doc != null) {
            doc.removePropertyChangeListener("jasperPrint", changeListener);
        }
        if (titlePropertyConnector != null) {
            titlePropertyConnector.release();
        }

        if (jasperPrintDoc != null) {
            jasperPrintDoc.addPropertyChangeListener("jasperPrint", changeListener);
            // connect only reacts to later title changes, so updateProperty2 copies the current
            // title into the name right away.
            titlePropertyConnector = PropertyConnector.connect(jasperPrintDoc, "title", this, "name");
            titlePropertyConnector.updateProperty2();
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    /**
     * Registered only for the "jasperPrint" property, so every event it receives means the print
     * changed and the viewer must be rebuilt.
     */
    private class ChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            reloadJasperPrint();
        }
    }
}

package com.garrafen.prosper.ui;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.ui.component.SalePanel;
import com.garrafen.prosper.util.InventoryFinderCollectionImpl;
import com.garrafen.prosper.util.PausablePropertyChangeSupport;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.util.ValidationUtil;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.visitor.RollbackToTransientVisitor;

import java.awt.Dimension;
import java.util.List;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardAdapter;
import org.pietschy.wizard.WizardEvent;
import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.StaticModel;

/**
 * Wizard for one self sale: the sale is entered in a sale panel (with the inventory photos) and
 * saved with replication on finish.
 */
public class SelfSaleWizard {
    private final SessionFacade facade;
    private final ThumbnailInquiryService thumbnailInquiryService;

    public SelfSaleWizard(SessionFacade facade, ThumbnailInquiryService thumbnailInquiryService) {
        this.facade = facade;
        this.thumbnailInquiryService = thumbnailInquiryService;
    }

    /**
     * Shows the wizard for the given, already numbered, sale and returns at once.
     */
    public void wizard(Sale sale) {
        final SalePanel salePanel = new SalePanel(facade);
        salePanel.setThumbnailInquiryService(thumbnailInquiryService);
        List<Inventory> inventories = facade.getActiveInventories();
        // The panel's table model needs a finder before it takes the list; this one searches the
        // loaded list, as in the purchase frame.
        salePanel.setInventoryFinder(new InventoryFinderCollectionImpl(inventories));
        salePanel.setInventories(inventories);
        salePanel.setBuyers(facade.getBuyers());
        salePanel.setLocations(facade.findActiveLocations());
        salePanel.setSalesmen(facade.getSalesmen());
        salePanel.setSale(sale);

        StaticModel model = new StaticModel();
        model.add(new SaleStep(salePanel));
        Wizard wizard = new Wizard(model);
        // Closing or cancelling releases the lists and the inventory finder, as the sale frame does.
        wizard.addWizardListener(new WizardAdapter() {
            @Override
            public void wizardClosed(WizardEvent e) {
                salePanel.cleanup();
            }

            @Override
            public void wizardCancelled(WizardEvent e) {
                salePanel.cleanup();
            }
        });
        wizard.showInFrame("Penjualan Mandiri");
    }

    private class SaleStep extends AbstractWizardStep {
        private final SalePanel salePanel;

        private SaleStep(SalePanel salePanel) {
            super("Penjualan", "Silakan masukkan barang yang dijual");
            this.salePanel = salePanel;
            setView(salePanel);
            setComplete(true);
        }

        @Override
        public Dimension getPreferredSize() {
            return salePanel.getPreferredSize();
        }

        @Override
        public void init(WizardModel wizardModel) {
        }

        @Override
        public void prepare() {
        }

        /**
         * Runs on finish. An error keeps the wizard open; a warning asks the user first, as in
         * the sale frame.
         */
        @Override
        public void applyState() throws InvalidStateException {
            ValidationResult<SaleFlow> result = salePanel.validSale();
            if (result != null) {
                switch (result.getSeverity()) {
                case ERROR:
                    throw new InvalidStateException(result.getErrorMessage());
                case WARNING:
                    if (!ValidationUtil.askConfirmation(salePanel, result)) {
                        throw new InvalidStateException(result.getErrorMessage(), false);
                    }
                }
            }
            Sale sale = salePanel.getSale();
            boolean success = false;
            // As the sale window's commit does: no property change events while the sale is saved.
            PausablePropertyChangeSupport.setPause(true);
            try {
                facade.saveWithReplication(sale);
                success = true;
            } catch (ValidationException e) {
                throw new InvalidStateException(e.getMessage(), e);
            } finally {
                PausablePropertyChangeSupport.setPause(false);
                // A failed save leaves the sale transient, so finishing again saves it anew.
                if (!success) {
                    sale.acceptVisitor(new RollbackToTransientVisitor());
                }
            }
        }
    }
}

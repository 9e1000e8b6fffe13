package com.garrafen.prosper.ui.wizard.purchasemgr;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.util.ValidationException;

import java.util.Date;

import org.pietschy.wizard.models.StaticModel;

/**
 * Model wizard pengubahan opname ke pembelian. Steps fill in the number, the period and the
 * supplier; apply() hands them to the facade.
 */
public class PurchaseMigrationModel extends StaticModel {
    private final SessionFacade sessionFacade;
    private MomentumNumber number;
    private Date beginning;
    private Date ending;
    private Supplier supplier;

    public PurchaseMigrationModel(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    public SessionFacade getSessionFacade() {
        return sessionFacade;
    }

    public MomentumNumber getNumber() {
        return number;
    }

    public void setNumber(MomentumNumber number) {
        this.number = number;
    }

    public Date getBeginning() {
        return beginning;
    }

    public void setBeginning(Date beginning) {
        this.beginning = beginning;
    }

    public Date getEnding() {
        return ending;
    }

    public void setEnding(Date ending) {
        this.ending = ending;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    /**
     * Opname pada periode tersebut dihapus dan diganti dengan satu pembelian.
     */
    public void apply() throws ValidationException {
        sessionFacade.changeOpnameToPurchase(beginning, ending, supplier, number);
    }
}

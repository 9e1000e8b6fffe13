package com.garrafen.prosper.ui.wizard.opname;

import ca.odell.glazedlists.matchers.Matcher;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.InventoryAware;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.ui.AbstractSupplierMatcher;

import javax.swing.JComboBox;

/**
 * {@link ca.odell.glazedlists.matchers.MatcherEditor} for {@link com.garrafen.prosper.model.Supplier}.
 * The <code>MatcherEditor</code> works with {@link InventoryAware} applicant.
 *
 * @param <T> type of the matched elements
 */
public class SupplierComboBoxMatcherEditor<T extends InventoryAware> extends ComboBoxMatcherEditor<T,Supplier> {
    private SessionFacade facade;

    /**
     * Constructor. Uses {@link JComboBox} for the combo box.
     *
     * @param comboBox {@link JComboBox} used as combo box
     * @param facade service facade passed to the supplier matcher
     */
    protected SupplierComboBoxMatcherEditor(JComboBox comboBox, SessionFacade facade) {
        super(comboBox, Supplier.class);
        this.facade = facade;
        // Checked only when assertions are enabled, after the field has already been assigned.
        assert facade!=null:"facade != null";
    }

    /**
     * Create matcher for this matcher editor.
     * @param selected this selected object of the combo box that will be used for matching objects
     * @return matcher for this matcher editor
     */
    protected Matcher<T> createMatcher(Supplier selected) {
        // Called again for each new combo selection, building a fresh matcher around that supplier
        // and the facade.
        return new AwareSupplierMatcher(facade,selected);
    }

    private class AwareSupplierMatcher extends AbstractSupplierMatcher<T> {
       AwareSupplierMatcher(SessionFacade sessionFacade, Supplier supplier) {
            super(sessionFacade, supplier);
        }

        /**
         * Supplier matching is done on the element's inventory rather than on the element itself.
         */
        protected Inventory extractInventory(T t) {
            return t.getInventory();
        }
    }
}

/*
 * Orders persistent objects by the position of their class in a fixed list of types, with lower
 * positions first. Each object is ranked by the first entry its class is assignable to, so a
 * subclass takes the rank of its earliest matching supertype. Objects of the same rank compare as
 * equal. An object matching no entry makes compare throw IllegalArgumentException.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Commission;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.model.accounting.Flow;
import com.garrafen.prosper.model.accounting.Subaccount;
import com.garrafen.prosper.model.momentum.Bonus;
import com.garrafen.prosper.model.momentum.Clearing;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.model.momentum.FlowOrder;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchasePayment;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.model.momentum.SalesmanPayoff;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.momentum.TransferFlow;
import com.garrafen.prosper.model.solution.IdMigration;

import java.io.Serializable;
import java.util.Comparator;

public class DependencyComparator implements Comparator<Persistent>, Serializable {

    @SuppressWarnings("unchecked")
    private static final Class[] ORDER = {
            IdMigration.class, Location.class, Account.class,
            com.garrafen.prosper.model.accounting.Account.class, Subaccount.class,
            Flow.class, ExpenseCategory.class, Expense.class, Salesman.class, SalesmanPayoff.class, Bonus.class,
            Buyer.class, Supplier.class, Inventory.class, Thumbnail.class, Opname.class,
            SaleReturn.class, Sale.class, PurchaseReturn.class, Purchase.class,
            SaleOrder.class,
            SaleFlow.class, SaleReturnFlow.class, PurchaseFlow.class, PurchaseReturnFlow.class,
            Transfer.class, TransferFlow.class,
            com.garrafen.prosper.model.momentum.Flow.class,
            FlowOrder.class, Giro.class, PurchasePayment.class, SalePayment.class,
            Commission.class, Clearing.class
    };

    private static final long serialVersionUID = 2557409812245463770L;

    public int compare(Persistent o1, Persistent o2) {
        int order0 = searchOrder(o1), order1 = searchOrder(o2);
        // The ternary yields exactly -1, 0 or 1 rather than a difference of ranks.
        return order0 < order1 ? -1 : order0 == order1 ? 0 : 1;
    }

    int searchOrder(Persistent persistent) {
        Class<?> persistentClass = persistent.getClass();
        return searchClassOrder(persistentClass);
    }

    @SuppressWarnings("unchecked")
    int searchClassOrder(Class<?> persistentClass) {
        Class candidate;
        for (int i = 0; i < ORDER.length; i++) {
            candidate = ORDER[i];
            if (candidate.isAssignableFrom(persistentClass)) return i;
        }
        // Every persistent type must appear in the list, or have a supertype there, or sorting
        // fails here.
        throw new IllegalArgumentException("Unknown class: " + persistentClass);
    }
}

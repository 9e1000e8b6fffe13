/*
 * Orders flows ascending by the date of the document each belongs to. A visitor finds the opname,
 * purchase, purchase return, sale or sale return behind the flow and records its date, and then
 * the two dates are compared.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.OpnameFlow;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.visitor.EmptyPersistentVisitor;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class FlowDateComparator implements Comparator<Flow>, Serializable {

    /**
     * One visitor serves every comparison and keeps only the date of the last flow it visited.
     */
    private FlowDateVisitor visitor = new FlowDateVisitor();
    
    private static final long serialVersionUID = -2319878128018167009L;

    public int compare(Flow o1, Flow o2) {
        o1.acceptVisitor(visitor);
        // Read before visiting o2, since that visit overwrites the same field.
        Date date1 = visitor.getDate();
        o2.acceptVisitor(visitor);
        Date date2 = visitor.getDate();
        // For example, a purchase flow dated before a sale flow's date gives a negative result.
        return date1.compareTo(date2);
    }

    private static class FlowDateVisitor extends EmptyPersistentVisitor {

        private Date date;

        Date getDate() {
            return date;
        }

        public void visit(OpnameFlow flow) {
            date = flow.getOpname().getDate();
        }

        public void visit(PurchaseFlow flow) {
            date = flow.getPurchase().getDate();
        }

        public void visit(PurchaseReturnFlow flow) {
            date = flow.getPurchaseReturn().getDate();
        }

        public void visit(SaleFlow flow) {
            date = flow.getSale().getDate();
        }

        public void visit(SaleReturnFlow flow) {
            date = flow.getSaleReturn().getDate();
        }
    }
}

/*
 * Gives data access to Receivable entities through SpecialDAOImpl, which the constructor binds to
 * Receivable.class, and adds a lookup by buyer id.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.ReceivableDAO;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Receivable;

import org.hibernate.Session;

public class ReceivableDAOImpl extends SpecialDAOImpl<Receivable> implements
        ReceivableDAO {

    public ReceivableDAOImpl() {
        super(Receivable.class);
    }

    @Override
    public Receivable getWithBuyer(Buyer buyer) {
        Session session = getCurrentSession();
        // uniqueResult returns null when the buyer has no receivable. It throws if more than one
        // row matches.
        Receivable receivable = (Receivable) session.createQuery("select r from Receivable r where r.buyer.id = :buyerId")
        .setString("buyerId", buyer.getId())
        .uniqueResult();
        return receivable;
    }

}

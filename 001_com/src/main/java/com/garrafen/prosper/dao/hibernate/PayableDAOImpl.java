/*
 * Data access for Payable entities: the generic operations come from SpecialDAOImpl bound to
 * Payable.class, plus a lookup by supplier id that returns null when none exists and throws if
 * several match.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.PayableDAO;
import com.garrafen.prosper.model.Payable;
import com.garrafen.prosper.model.Supplier;

public class PayableDAOImpl extends SpecialDAOImpl<Payable> implements PayableDAO {

    public PayableDAOImpl() {
        super(Payable.class);
    }

    @Override
    public Payable getWithSupplier(Supplier entity) {
        return (Payable) getCurrentSession().createQuery("select r from Payable r where r.supplier.id = :supplierId")
                                            .setString("supplierId", entity.getId())
                                            .uniqueResult();
    }
}

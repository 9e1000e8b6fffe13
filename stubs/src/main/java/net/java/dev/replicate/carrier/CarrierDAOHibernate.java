// Working replacement of the replication library's net.java.dev.replicate.carrier.CarrierDAOHibernate,
// which no package registry serves; written from the program's calls (dao/hibernate/CarrierDAOSpring,
// CarrierFixDAOImpl). Mapping: net/java/dev/replicate/carrier/Carrier.hbm.xml.
package net.java.dev.replicate.carrier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

/**
 * Carriers in the Carrier table through Hibernate. On its own each call opens a session and a
 * transaction of its own; a subclass may take the session and transaction from elsewhere by
 * overriding the protected methods.
 */
public class CarrierDAOHibernate implements CarrierDAO {
    /** Ids per bulk statement, to keep the in-lists short. */
    private static final int CHUNK = 500;

    private SessionFactory sessionFactory;

    protected SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    protected Session getSession() {
        return getSessionFactory().openSession();
    }

    protected void closeSession(Session session) {
        session.close();
    }

    protected Object doBeginTransaction(Session session) {
        return session.beginTransaction();
    }

    protected void doCommitTransaction(Object transaction) {
        ((Transaction) transaction).commit();
    }

    protected void doRollbackTransaction(Object transaction) {
        ((Transaction) transaction).rollback();
    }

    private interface Call<T> {
        T run(Session session);
    }

    private <T> T execute(Call<T> call) throws DAOException {
        try {
            final Session session = getSession();
            try {
                final Object transaction = doBeginTransaction(session);
                boolean committed = false;
                try {
                    final T result = call.run(session);
                    doCommitTransaction(transaction);
                    committed = true;
                    return result;
                } finally {
                    if (!committed) {
                        doRollbackTransaction(transaction);
                    }
                }
            } finally {
                closeSession(session);
            }
        } catch (HibernateException e) {
            throw new DAOException(e);
        }
    }

    public void saveCarriers(final Collection<Carrier> carriers) throws DAOException {
        execute(session -> {
            for (Carrier carrier : carriers) {
                session.save(carrier);
            }
            return null;
        });
    }

    public void deleteCarriers(final Collection<Carrier> carriers) throws DAOException {
        final List<String> ids = new ArrayList<String>();
        for (Carrier carrier : carriers) {
            ids.add(carrier.getId());
        }
        execute(session -> {
            for (List<String> part : chunks(ids)) {
                session.createQuery("delete from Carrier where id in (:ids)")
                        .setParameterList("ids", part).executeUpdate();
            }
            return null;
        });
    }

    public void deleteLimited(final int status, final float limitPercent) throws DAOException {
        execute(session -> {
            final int count = count(session, status);
            final int n = Math.min(count, (int) Math.ceil(count * limitPercent / 100f));
            if (n > 0) {
                final Long last = (Long) session
                        .createQuery("select c.sequenceNo from Carrier c where c.status = :status order by c.sequenceNo")
                        .setInteger("status", status).setFirstResult(n - 1).setMaxResults(1).uniqueResult();
                session.createQuery("delete from Carrier where status = :status and sequenceNo <= :last")
                        .setInteger("status", status).setLong("last", last).executeUpdate();
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public List<Carrier> getCarriersByStatusWithLimit(final int status, final int limit) throws DAOException {
        return execute(session -> {
            final org.hibernate.Query query = session
                    .createQuery("from Carrier c where c.status = :status order by c.sequenceNo")
                    .setInteger("status", status);
            if (limit > 0) {
                query.setMaxResults(limit);
            }
            return (List<Carrier>) query.list();
        });
    }

    public List<Carrier> getCarriersByStatus(int status) throws DAOException {
        return getCarriersByStatusWithLimit(status, 0);
    }

    public int countCarriersByStatus(final int status) throws DAOException {
        return execute(session -> count(session, status));
    }

    private static int count(Session session, int status) {
        return ((Number) session.createQuery("select count(*) from Carrier c where c.status = :status")
                .setInteger("status", status).uniqueResult()).intValue();
    }

    public List<Carrier> getConfirmedCarriers() throws DAOException {
        return getCarriersByStatus(Carrier.CONFIRMED);
    }

    public List<Carrier> getFailedCarriers() throws DAOException {
        return getCarriersByStatus(Carrier.FAILED);
    }

    public List<Carrier> getReceivedCarriers() throws DAOException {
        return getCarriersByStatus(Carrier.RECEIVED);
    }

    public List<Carrier> getWaitingCarriers() throws DAOException {
        return getCarriersByStatus(Carrier.WAITING);
    }

    public void modifyStatus(final Collection<Carrier> carriers, final int status) throws DAOException {
        final List<String> ids = new ArrayList<String>();
        for (Carrier carrier : carriers) {
            ids.add(carrier.getId());
            carrier.setStatus(status);
        }
        execute(session -> {
            for (List<String> part : chunks(ids)) {
                session.createQuery("update Carrier set status = :status where id in (:ids)")
                        .setInteger("status", status).setParameterList("ids", part).executeUpdate();
            }
            return null;
        });
    }

    public void modifyStatusWithObjectIds(final Collection<String> objectIds, final int status) throws DAOException {
        final List<String> ids = new ArrayList<String>(objectIds);
        execute(session -> {
            for (List<String> part : chunks(ids)) {
                session.createQuery("update Carrier set status = :status where status = :received and objectId in (:ids)")
                        .setInteger("status", status).setInteger("received", Carrier.RECEIVED)
                        .setParameterList("ids", part).executeUpdate();
            }
            return null;
        });
    }

    private static List<List<String>> chunks(List<String> ids) {
        final List<List<String>> parts = new ArrayList<List<String>>();
        for (int i = 0; i < ids.size(); i += CHUNK) {
            parts.add(ids.subList(i, Math.min(ids.size(), i + CHUNK)));
        }
        return parts;
    }
}

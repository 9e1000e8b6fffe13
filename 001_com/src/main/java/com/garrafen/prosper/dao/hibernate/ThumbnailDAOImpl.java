/*
 * Runs HQL queries for Thumbnail on the session supplied by BaseDAOImpl: a lookup by inventory id,
 * plus a count and a paged list of thumbnails whose versionTimestamp is at or after a given date.
 * The count and the paged list share the same filter, so a caller can count first and then fetch
 * pages by offset.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.ThumbnailDAO;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Thumbnail;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ThumbnailDAOImpl extends BaseDAOImpl<Thumbnail> implements ThumbnailDAO {
    public ThumbnailDAOImpl() {
        super(Thumbnail.class);
    }

    @Override
    @Nullable
    public Thumbnail getWithInventory(PersistentId<Inventory> inventoryId) {
        // A null id, or an id wrapper holding null, returns null without querying.
        if (inventoryId == null || inventoryId.getId() == null) {
            return null;
        }
        
        String hql = "select t from " +
                "Thumbnail t where t.inventory.id = :inventoryId";
        
        // uniqueResult gives null when nothing matches and throws if more than one thumbnail has
        // this inventory.
        Thumbnail thumbnail = (Thumbnail) getCurrentSession().
                createQuery(hql).
                setString("inventoryId", inventoryId.getId()).
                uniqueResult();
        
        return thumbnail;
    }

    @Override
    public int countIdsWithTimestampGt(Date date) {
        // The >= filter includes rows whose timestamp equals the date.
        String hql = "select count(*) from Thumbnail t where t.versionTimestamp >= :date";
        Number result = (Number) getCurrentSession().
                createQuery(hql).setTimestamp("date", date).
                uniqueResult();
        // A null count result is reported as zero.
        return result == null? 0 : result.intValue();
    }

    @Override
    public List<Thumbnail> findWithVersionTimestampGt(Date date, int limit, int offset) {
        // Ordering by versionTimestamp gives the pages a defined order; limit 50 with offset 100
        // returns rows 101 to 150.
        String hql = "select t from Thumbnail t where t.versionTimestamp >= :date order by t.versionTimestamp";
        return HibernateCastUtil.listAndCast(getCurrentSession().
                createQuery(hql).
                setTimestamp("date", date).
                setMaxResults(limit).
                setFirstResult(offset), Thumbnail.class);
    }
}

/*
 * Data access for Location entities: the generic operations come from BaseDAOImpl bound to
 * Location.class, and findWithActive adds an uncached named query filtered by the active flag.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.LocationDAO;
import com.garrafen.prosper.model.Location;

import java.util.List;

public class LocationDAOImpl extends BaseDAOImpl<Location> implements LocationDAO {

    public LocationDAOImpl() {
        super(Location.class);
    }

    @SuppressWarnings({"unchecked"})
    public List<Location> findWithActive(boolean active) {
        return getCurrentSession().getNamedQuery("LocationDAO.findWithActive")
                        .setCacheable(false)
                        .setBoolean("active", active)
                        .list();
    }

}

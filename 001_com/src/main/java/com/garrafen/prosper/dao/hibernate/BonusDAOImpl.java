/*
 * Reads bonuses through named Hibernate queries, some bounded by beginning and ending timestamps,
 * and turns a per-salesman query into a map from salesman to a long amount.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.BonusDAO;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Bonus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BonusDAOImpl extends AbstractDAO implements BonusDAO {
  public List<Bonus> getAll() {
    return (List<Bonus>) getCurrentSession()
        .getNamedQuery("BonusDAO.all")
        .list();
  }

  public Map<Salesman, Long> getBonusesBySalesmanWithDate(Date beginning, Date ending) {
    List tuples = getCurrentSession().getNamedQuery("BonusDAO.bonusesBySalesmanWithDate")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .list();
    assert tuples != null : "Hibernate never return null list.";
    Map<Salesman, Long> results = new HashMap<Salesman, Long>(tuples.size());

    // Each row is an array of a Salesman and a Number; the number is truncated by longValue, so
    // 12.7 becomes 12, and a null amount stays null rather than becoming 0. If a salesman appears
    // in two rows, the later row overwrites the earlier one.
    for (Object tuple : tuples) {
      Object[] objects = (Object[]) tuple;
      Salesman salesman = (Salesman) objects[0];
      Number amount = (Number) objects[1];
      if (amount != null) {
        results.put(salesman, amount.longValue());
      } else {
        results.put(salesman, null);
      }
    }
    return results;
  }

  public List<Bonus> getWithDate(Date beginning, Date ending) {
    return (List<Bonus>) getCurrentSession().getNamedQuery("BonusDAO.withDate")
        .setTimestamp("beginning", beginning)
        .setTimestamp("ending", ending)
        .list();
  }
}

/*
 * Returns every Account row through an unrestricted Criteria query on the session supplied by the
 * inherited getCurrentSession.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.AccountDAO;
import com.garrafen.prosper.model.Account;

import java.util.List;

public class AccountDAOImpl extends AbstractDAO implements AccountDAO {
  public List<Account> getAll() {
    return getCurrentSession().createCriteria(Account.class)
      .list();
  }
}

/*
 * Declares read access to account records, returning all of them as a list.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Account;

import java.util.List;

public interface AccountDAO {
	/** Get accounts */
	List<Account> getAll();
}

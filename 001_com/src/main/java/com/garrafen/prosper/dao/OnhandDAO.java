/*
 * Declares a single findAll query that returns on-hand records as a list.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Onhand;

import java.util.List;

public interface OnhandDAO {

    List<Onhand> findAll();
}

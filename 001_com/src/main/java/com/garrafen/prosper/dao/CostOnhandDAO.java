/*
 * Declares listing cost-on-hand records and summing BigDecimal values into a map keyed by
 * inventory id string.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.CostOnhand;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface CostOnhandDAO {

    List<CostOnhand> findAll();

    Map<String, BigDecimal> sumByInventoryId();
}

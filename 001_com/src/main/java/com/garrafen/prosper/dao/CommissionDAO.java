/*
 * Declares one query that returns commission records as a list.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Commission;

import java.util.List;

public interface CommissionDAO {
	
	List<Commission> getCommissions();

}

/*
 * Declares one bulk status-change operation that takes two int status codes and returns an int.
 */
package com.garrafen.prosper.dao;

public interface CarrierFixDAO {
	int changeStatusForUndeserializable(int status, int statusOk);
}

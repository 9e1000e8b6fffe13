/*
 * Declares a single finder returning a raw List.
 */
package com.garrafen.prosper.facade;

import java.util.List;

public interface ActiveFinderService {
	List findActive();
}

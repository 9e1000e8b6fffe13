/*
 * Contract for turning one Momentum record into its export rows.
 */
package com.garrafen.prosper.exporter;

import com.garrafen.prosper.model.momentum.Momentum;

import java.util.List;

interface Converter<T extends Momentum> {

	List<ProsperRow> convert(T t);

}

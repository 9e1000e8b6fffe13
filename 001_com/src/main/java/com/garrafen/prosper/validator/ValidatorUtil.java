/*
 * Holds shared checks for validators: whether an entity clashes with existing ones, and per-flow
 * checks that return an ERROR for the first offending flow or null when all pass.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.momentum.ConfirmableFlow;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.FlowOrder;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class ValidatorUtil {
	private ValidatorUtil() {
		// Utility class
	}
	
	/**
	 * Determine if the object conflicts with already existing objects: true when there are
	 * existing objects and the object is new or has another id than the first of them.
	 */
	static <T extends Persistent> boolean conflicting(List<T> existings, T object) {
		// Only the first existing element is compared: with existing ids [7], an object with id 7
		// does not conflict, while id 9 or a null id does. An empty list never conflicts.
		return !existings.isEmpty() && (object.getId() == null || !object.getId().equals(existings.get(0).getId()));
	}
	
	@Nullable
	static <T extends Flow> ValidationResult<T> validateFlows(Collection<T> flows) {
		for (T flow : flows) {
			if (flow.getInventory() == null) {
				return new GenericValidationResult<T>("Sediaan tidak boleh kosong", flow, Severity.ERROR);
			} else if (flow.getUnitPrice() < 0) {
				return new GenericValidationResult<T>("Harga per unit tidak boleh negatif", flow, Severity.ERROR);
			}
			
			Double qty;
			// A confirmed flow is measured by its normal quantity; an unconfirmed one, including
			// one with a null confirmation flag, is measured by its unconfirmed quantity.
			if (flow instanceof ConfirmableFlow) {
				ConfirmableFlow confirmableFlow = (ConfirmableFlow)flow;
				if (Boolean.TRUE.equals(confirmableFlow.getIsConfirmed())) {
					qty = flow.getNormalQuantity();
				} else {
					qty = confirmableFlow.getUnconfirmedQuantity();
				}
			} else {
				qty = flow.getNormalQuantity();
			}
			// Zero passes here, and a null quantity is rejected the same way as a negative one.
			if (qty == null || qty < 0) {
				return new GenericValidationResult<T>("Kuantum tidak boleh negatif", flow, Severity.ERROR);
			} else if (flow.getLocation() == null) {
				return new GenericValidationResult<T>("Lokasi tidak boleh kosong", flow, Severity.ERROR);
			}
		}
		
		return null;
	}
	
	@Nullable
	static <T extends FlowOrder> ValidationResult<T> validateFlowOrders(Collection<T> flows) {
		for (T flow : flows) {
			if (flow.getInventory() == null) {
				return new GenericValidationResult<T>("Sediaan tidak boleh kosong", flow, Severity.ERROR);
			} else if (flow.getUnitPrice() < 0) {
				return new GenericValidationResult<T>("Harga per unit tidak boleh negatif", flow, Severity.ERROR);
			} else if (flow.getNormalQuantity() <= 0) {
				return new GenericValidationResult<T>("Kuantum harus lebih besar dari nol", flow, Severity.ERROR);
			}
		}
		
		return null;
	}
}

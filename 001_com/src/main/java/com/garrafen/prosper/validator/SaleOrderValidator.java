/*
 * Checks a sale order for a buyer, a salesman and a non-empty flow list, then runs each flow order
 * through ValidatorUtil.validateFlowOrders, returning the first failure as an ERROR. If all of
 * that passes, it looks up each inventory's replacement cost at the order date through the session
 * facade. It returns one WARNING naming every flow priced below that cost, or null when none is.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.Nullable;

public class SaleOrderValidator extends AbstractValidator<SaleOrder, SaleFlowOrder> {
	private static final Logger log = Logger.getLogger(SaleOrderValidator.class.getPackage().getName());
	private SessionFacade sessionFacade;
	
	public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}

	@Override
	@Nullable
	public ValidationResult<SaleFlowOrder> validate(SaleOrder object) {
		if (object.getBuyer() == null) {
			return new GenericValidationResult<SaleFlowOrder>("Pembeli tidak boleh kosong.", Severity.ERROR);
		} else if (object.getSalesman() == null) {
			return new GenericValidationResult<SaleFlowOrder>("Salesman tidak boleh kosong.", Severity.ERROR);
		} else if (object.getFlows().isEmpty()) {
			return new GenericValidationResult<SaleFlowOrder>("Tidak ada sediaan yang akan dijual.", Severity.ERROR);
		}
		
		ValidationResult<SaleFlowOrder> validationResult = ValidatorUtil.validateFlowOrders(object.getFlows());
		if (validationResult != null) {
			return validationResult;
		}
		
		return validateProfitablePrice(object);
	}

	@Nullable
	private ValidationResult<SaleFlowOrder> validateProfitablePrice(SaleOrder sale) {
		List<SaleFlowOrder> invalid = null;
		StringBuffer message = null;
		for (SaleFlowOrder flow : sale.getFlows()) {
			Inventory inventory = flow.getInventory();
			// This only holds when assertions are enabled; validateFlowOrders has already returned
			// an error for any flow without inventory.
			assert (inventory != null) : "Null inventory should be validated first";
			Integer costWithInventoryDate = sessionFacade.getInventoryReplacementCostWithInventoryDate(inventory, sale.getDate());
			
			// A cost of 1200 against a unit price of 1000 flags the flow; equal values or an
			// unknown cost do not.
			if (costWithInventoryDate != null && costWithInventoryDate > flow.getUnitPrice()) {
				int size = sale.getFlows().size();
				// The list and message are created only for the first flagged flow, so invalid
				// stays null and the method returns null when nothing is below cost.
				if (invalid == null) {
					invalid = new ArrayList<SaleFlowOrder>(size);
					message = new StringBuffer(20);
				}
				invalid.add(flow);
				message.append(inventory.getName());
				if (inventory.getType() != null) {
					message.append(' ');
					message.append(inventory.getType());
				}
				message.append('\n');
			}
		}
		if (invalid != null) {
			message.append("dijual dibawah harga pokok.");
			if (log.isLoggable(Level.FINE)) {
				log.fine("The message is:\n" + message);
			}
			return new GenericValidationResult<SaleFlowOrder>(message.toString(), invalid.toArray(new SaleFlowOrder[invalid.size()]), Severity.WARNING);
		}
		return null;
	}
}

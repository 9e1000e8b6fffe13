/*
 * Checks a purchase in a fixed order: required header fields first, then every flow through
 * ValidatorUtil.validateFlows, returning the first failure as an ERROR result. Only when both pass
 * does it compare prices with the last recorded purchase of each inventory. It collects every
 * deviating flow into one WARNING, and null means the purchase passed.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PurchaseValidator extends AbstractValidator<Purchase, PurchaseFlow> {
	private PurchaseDAO purchaseDAO;
	private final ProsperPreferences preferences = new ProsperPreferences();
	
	public void setPurchaseDAO(PurchaseDAO purchaseDAO) {
		this.purchaseDAO = purchaseDAO;
	}

	@Override
	@Nullable
	public ValidationResult<PurchaseFlow> validate(final Purchase object) {
		final MomentumNumber number = object.getNumber();

		if (number == null) {
			return new GenericValidationResult<PurchaseFlow>("Nomor tidak boleh kosong.", Severity.ERROR);
		} else if (object.getSupplier() == null) {
			return new GenericValidationResult<PurchaseFlow>("Pemasok tidak boleh kosong.", Severity.ERROR);
		} else if (object.getInvoiceDate() == null) {
			return new GenericValidationResult<PurchaseFlow>("Tanggal faktur tidak boleh kosong.", Severity.ERROR);
		} else if (object.getFlows().isEmpty()) {
			return new GenericValidationResult<PurchaseFlow>("Harus ada sediaan yang kuantitas fisiknya berbeda.", Severity.ERROR);
		}

		ValidationResult<PurchaseFlow> flowValidationResult = ValidatorUtil.validateFlows(object.getFlows());
		if (flowValidationResult != null) {
			return flowValidationResult;
		}

		// Display a warning for differing price
		double deviationPercent = preferences.getMaxPurchasePriceDeviation();
		// A negative setting turns the price check off, while zero flags any price that differs at
		// all.
		if (deviationPercent >= 0.0) {
			List<PurchaseFlow> deviatingFlows = new LinkedList<PurchaseFlow>();
			for (PurchaseFlow flow : object.getFlows()) {
				// purchaseDAO must be set before this point; an inventory with no earlier purchase
				// has no price to compare and is skipped.
				Double lastPurchasePrice = purchaseDAO.getLatestPurchasePrice(flow.getInventory());
				if (lastPurchasePrice == null) {
					continue;
				}
				// The setting acts as a fraction of the last price: with 0.1 and a last price of
				// 1000 the allowed gap is 100, so 1150 is flagged and 1080 is not.
				double maxDeviation = deviationPercent * lastPurchasePrice;
				if (Math.abs(flow.getAllocatedNetPrice().doubleValue() - lastPurchasePrice) > maxDeviation) {
					deviatingFlows.add(flow);
				}
			}
			if (!deviatingFlows.isEmpty()) {
				return new GenericValidationResult<PurchaseFlow>("Harga  yang Anda masukkan berbeda dari harga terakhir.", deviatingFlows.toArray(new PurchaseFlow[deviatingFlows.size()]), Severity.WARNING);
			}
		}

		return null;
	}
}

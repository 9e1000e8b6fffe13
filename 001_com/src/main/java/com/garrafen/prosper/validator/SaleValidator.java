/*
 * Checks a sale for a buyer, a salesman, a number and a non-empty flow list, then runs each flow
 * through ValidatorUtil.validateFlows, returning the first failure as an ERROR. When those pass,
 * every flow goes through four plausibility checks: price against replacement cost, price against
 * boxed price, stock balance at the sale date and location, and whether the buyer bought that
 * inventory within the last year. All findings are merged into a single WARNING, or null if none
 * fired. Both saleDAO and sessionFacade must be set before validate reaches these checks.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.Nullable;

public class SaleValidator extends AbstractValidator<Sale, SaleFlow> {
	private static final Logger log = Logger.getLogger(SaleValidator.class.getPackage().getName());
	private SaleDAO saleDAO;
	private SessionFacade sessionFacade;
	
	// Setter
	
	public void setSaleDAO(SaleDAO saleDAO) {
		this.saleDAO = saleDAO;
	}

	public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}

	@Override
	@Nullable
	public ValidationResult<SaleFlow> validate(final Sale object) {
		if (object.getBuyer() == null) {
			return new GenericValidationResult<SaleFlow>("Pembeli tidak boleh kosong.", Severity.ERROR);
		} else if (object.getSalesman() == null) {
			return new GenericValidationResult<SaleFlow>("Salesman tidak boleh kosong.", Severity.ERROR);
		} 
		
		MomentumNumber number = object.getNumber();
		if (number == null) {
			return new GenericValidationResult<SaleFlow>("Nomor tidak boleh kosong.", Severity.ERROR);
		} else if (object.getFlows().isEmpty()) {
			return new GenericValidationResult<SaleFlow>("Tidak ada sediaan yang akan dijual.", Severity.ERROR);
		}
		
		ValidationResult<SaleFlow> validationResult = ValidatorUtil.validateFlows(object.getFlows());
		if (validationResult != null) {
			return validationResult;
		}

		return validateFlows(object);
	}

	@Nullable
	private ValidationResult<SaleFlow> validateFlows(Sale sale) {
		// A flow is added once for each check it fails, so it can appear here up to four times.
		List<SaleFlow> invalid = new ArrayList<SaleFlow>();
		StringBuilder message = new StringBuilder();
		StringBuilder costMessage = new StringBuilder();
		StringBuilder boxedPriceMessage = new StringBuilder();
		StringBuilder balanceMessage = new StringBuilder();
		// Each kind of finding has its own builder, so the final message groups lines by check
		// rather than by flow.
		StringBuilder habitMessage = new StringBuilder();
		
		for (SaleFlow flow : sale.getFlows()) {
			Inventory inventory = flow.getInventory();
			assert (inventory != null) : "Null inventory should be validated first";
			
			// Direct insert into cost message if price is below replacement cost
			Integer cost = inventory.getReplacementCost();
			double unitPrice = flow.getAllocatedNetPrice().doubleValue();
			// Compares against the replacement cost held on the inventory: a cost of 1200 against
			// an allocated net price of 1000 is flagged, but equal values are not.
			if (cost != null && cost > unitPrice) {
				invalid.add(flow);
				costMessage.append(inventory.getName());
				if (inventory.getType() != null) {
					costMessage.append(' ');
					costMessage.append(inventory.getType());
				}
				costMessage.append(" dijual dibawah harga pokok.\n");
				costMessage.append('\n');
			}
			
			// Direct insert into boxed price message if price is above boxed price
			Integer boxedPrice = inventory.getBoxedPrice();
			// Flags a price above the boxed price, for example a boxed price of 5000 with a net
			// price of 5200.
			if (boxedPrice != null && boxedPrice < unitPrice) {
				boxedPriceMessage.append(inventory);
				boxedPriceMessage.append(" dijual lebih dari harga petian. Periksa apakah macam barang sudah benar.\n");
				invalid.add(flow);
			}

			double dBalance = sessionFacade.getBalance(inventory, sale.getDate(), flow.getLocation());
			// With a balance of 3 and a quantity of 5 the flow is flagged, and the shortfall is
			// printed as -2.0.
			if (dBalance < flow.getNormalQuantity()) {
				balanceMessage.append("Penjualan ");
				balanceMessage.append(inventory);
				balanceMessage.append(" akan menyebabkan saldo barang menjadi negatif (");
				balanceMessage.append(dBalance - flow.getNormalQuantity());
				balanceMessage.append("). Periksa apakah macam barang sudah benar.\n");
				invalid.add(flow);
			}
			
			// If this buyer hasn't bought this inventory in the past year, the item may have been entered wrongly
			Calendar cal = new GregorianCalendar();
			cal.setTime(sale.getDate());
			// The window starts one calendar year before the sale date; a null or zero count flags
			// the flow.
			cal.add(Calendar.YEAR, -1);
			Buyer buyer = sale.getBuyer();
			Long similiarFlowCount = saleDAO.countSaleFlowWithInventoryBuyerGeDate(inventory, buyer, cal.getTime());
			if (similiarFlowCount == null || similiarFlowCount < 1) {
				habitMessage.append("Pembeli ");
				habitMessage.append(buyer.getName());
				habitMessage.append(' ');
				habitMessage.append(buyer.getCity());
				habitMessage.append(" tidak pernah membeli ");
				habitMessage.append(inventory);
				habitMessage.append(" dalam setahun terakhir. Periksa apakah macam barang sudah benar.\n");
				invalid.add(flow);
			}
		}

		// The message uses a fixed order: below-cost lines first, then boxed-price, balance and
		// buyer-habit lines.
		message.append(costMessage).append(boxedPriceMessage).append(balanceMessage).append(habitMessage);

		if (invalid.isEmpty()) {
			return null;
		} else {
			if (log.isLoggable(Level.FINE)) {
				log.fine("The message is:\n" + message);
			}
			return new GenericValidationResult<SaleFlow>(message.toString(), invalid.toArray(new SaleFlow[invalid.size()]), Severity.WARNING);
		}
	}
}

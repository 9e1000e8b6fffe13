/*
 * A Swing table model that shows a list of flows as editable rows of 11 columns: the inventory's
 * name, type, code and art number, then unit price, net price, quantity, discounts, amount and
 * location. Reads go through getValueAt. Edits in setValueAt write straight into the flow in that
 * row and then fire a row update. Inventory cells are resolved through the InventoryFinder set by
 * setInventoryFinder, and the location is then filled from the facade. Removing rows sends the IDs
 * of flows that already have one to the bean held in parentBeanChannel. setFlows, and
 * setInventoryFinder for the inventory columns, must be called before cells are edited.
 */
package com.garrafen.prosper.ui.helper;

import com.jgoodies.binding.value.ValueModel;
import com.katalis.commons.util.CastUtil;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.momentum.DeleteFlowsIdAware;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.ui.InventoryFinderAware;
import com.garrafen.prosper.util.InventoryFinder;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Model untuk memunculkan table untuk mengedit transaction {@link Flow}.
 *
 * @param <T> Tipe flow yang akan di-edit.
 */
public class FlowTableModel<T extends Flow> extends AbstractTableModel implements InventoryFinderAware {

	/**
	 * Column indexes, used by every switch below; getColumnCount returns 11 to match indexes 0
	 * through 10.
	 */
	public static final int INVENTORY_NAME = 0;
	public static final int INVENTORY_TYPE = 1;
	public static final int INVENTORY_CODE = 2;
	public static final int INVENTORY_ART_NO = 3;
	public static final int PRICE = 4;
	public static final int NET_PRICE = 5;
	public static final int QUANTITY = 6;
	public static final int DISCOUNT_AMOUNT = 7;
	public static final int DISCOUNT_PERCENTS_PLUS = 8;
	public static final int AMOUNT = 9;
	public static final int LOCATION = 10;
	/**
	 * Stays null until setFlows is called; getRowCount reports 0 rows while it is null.
	 */
	private List<T> flows;
	private static final long serialVersionUID = -2067435993405843704L;

	private List<Inventory> inventories;
	private SessionFacade facade;
	/**
	 * Its current value is checked in remove for DeleteFlowsIdAware; it may be null, and then
	 * deletions are not reported.
	 */
	private ValueModel parentBeanChannel; //seseorang yang tahu bagian2 apa saja yang didelete
	private InventoryFinder inventoryFinder;

	/**
	 * @param facade
	 * @param parentBeanChannel .. propagate deleted flow id to parentBeanChannel (beanChannel)
	 */
	public FlowTableModel(SessionFacade facade, ValueModel parentBeanChannel) {
		this.facade = facade;
		this.parentBeanChannel = parentBeanChannel;
	}

	public final List<T> getFlows() {
		return flows;
	}

	public List<Inventory> getInventories() {
		return inventories;
	}

	public void setInventories(List<Inventory> inventories) {
		this.inventories = inventories;
	}

	/**
	 * Tidak menggunakan data binding.
	 *
	 * @param inventoryFinder
	 */
	public void setInventoryFinder(InventoryFinder inventoryFinder) {
		this.inventoryFinder = inventoryFinder;
	}

	public int getColumnCount() {
		return 11;
	}

        @Override
	public int getRowCount() {
		// A null list counts as an empty table, so a table can be built before setFlows.
		return flows != null ? flows.size() : 0;
	}

        @Override @Nullable
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows past the end of the list, or a null list, give an empty cell.
		if (flows != null && rowIndex < flows.size()) {
			Flow flow = flows.get(rowIndex);
			switch (columnIndex) {
			case INVENTORY_NAME:
				return flow.getInventory() != null ? flow.getInventory().getName() : null;
			case INVENTORY_TYPE:
				return flow.getInventory() != null ? flow.getInventory().getType() : null;
			case INVENTORY_CODE:
				return flow.getInventory() != null ? flow.getInventory().getCode() : null;
			case INVENTORY_ART_NO:
				return flow.getInventory() != null ? flow.getInventory().getArtNo() : null;
			case PRICE:
				// A unit price of 0 shows as a blank cell rather than "0"; for example, a new flow
				// with no price set shows nothing in Harga/Unit.
				if (flow.getUnitPrice() == 0) {
					return null;
				} else {
					return flow.getUnitPrice();
				}
			case NET_PRICE:
				return flow.getAllocatedNetPrice();
			case QUANTITY:
				return flow.getFractionQtyString();
			case AMOUNT:
				return flow.getAmount();
			case DISCOUNT_AMOUNT:
				return flow.getDiscountAmount();
			case DISCOUNT_PERCENTS_PLUS:
				return flow.getDiscountPercentsPlus();
			case LOCATION:
				return flow.getLocation();
			default:
				// With assertions disabled, an unknown column falls out of the switch and gets
				// null.
				assert false;
			}
		}
		return null;
	}

        @Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case INVENTORY_NAME:
			return String.class;
		case INVENTORY_TYPE:
			return String.class;
		case INVENTORY_CODE:
		case INVENTORY_ART_NO:
			return String.class;
		// Double matches the boxed double that getValueAt returns for PRICE.
		case PRICE:
			return Double.class;
		case NET_PRICE:
		case DISCOUNT_AMOUNT:
			return BigDecimal.class;
		case QUANTITY:
			return String.class;
		case DISCOUNT_PERCENTS_PLUS:
			return String.class;
		case AMOUNT:
			return Double.class;
		case LOCATION:
			return Location.class;
		default:
			throw new IllegalArgumentException("Invalid argument:" + columnIndex);
		}
	}

        @Override
	public String getColumnName(int column) {
		switch (column) {
		case INVENTORY_NAME:
			return "Nama";
		case INVENTORY_TYPE:
			return "Jenis";
		case INVENTORY_CODE:
			return "Kode";
		case INVENTORY_ART_NO:
			return "Art No.";
		case PRICE:
			return "Harga/Unit";
		case NET_PRICE:
			return "Harga Net";
		case QUANTITY:
			return "Kuantum";
		case AMOUNT:
			return "Total";
		case DISCOUNT_AMOUNT:
			return "Disc (Rp)";
		case DISCOUNT_PERCENTS_PLUS:
			return "Diskon %";
		case LOCATION:
			return "Lokasi";
		default:
			throw new IllegalArgumentException("Invalid argument:" + column);
		}

	}

	@Override
	public final InventoryFinder getInventoryFinder() {
		return this.inventoryFinder;
	}

        @Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// AMOUNT and NET_PRICE are only read from the flow and never set here, so they stay
		// read-only. All other columns are editable.
		return columnIndex != AMOUNT && columnIndex != NET_PRICE;
	}

	public final void setFlows(@Nullable List<T> flows) {
		this.flows = flows;
		// Redraws the whole table, because the row count may have changed.
		fireTableDataChanged();
	}

        @Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		// Expects flows to be non-null, which means setFlows must have run.
		if (rowIndex >= this.flows.size()) {
			assert false;
			return;
		}
		T flow = this.flows.get( rowIndex );


		switch (columnIndex) {
		case INVENTORY_NAME:
			String s = (String) aValue;
			// Empty text leaves the inventory as it is. Otherwise the name is looked up and the
			// flow changes only if the found inventory differs.
			if (!StringUtils.isEmpty(s)) {
				Inventory inventory = inventoryFinder.findByName(s);
				setInventoryAndFireEventIfNeccessary(flow, inventory, rowIndex);
			}
			break;
		case INVENTORY_TYPE:
			String s1 = (String) aValue;
			if (!StringUtils.isEmpty(s1)) {
				// The type is matched together with the current inventory's name, which is null
				// when the row has no inventory yet.
				String name = (flow.getInventory() != null) ? flow.getInventory().getName() : null;
				setInventoryAndFireEventIfNeccessary(flow, inventoryFinder.findByNameAndType(name, s1), rowIndex);
			}
			break;
		case INVENTORY_CODE:
			String s2 = (String) aValue;
			if (!StringUtils.isEmpty(s2)) {
				setInventoryAndFireEventIfNeccessary(flow, inventoryFinder.findByCode(s2), rowIndex);
			}
			break;
		case INVENTORY_ART_NO:
			String artNo = (String) aValue;
			if (!StringUtils.isEmpty(artNo)) {
				setInventoryAndFireEventIfNeccessary(flow, inventoryFinder.findByArtNo(artNo), rowIndex);
			}
			break;
		case PRICE:
			double newPrice;
			// Text is parsed and numbers are converted; anything else, null included, counts as
			// 0.0. For example, "1500" becomes 1500.0. The row is redrawn only when the price
			// really changes.
			if (aValue instanceof String) {
				newPrice = Double.parseDouble((String) aValue);
			} else if (aValue instanceof Number) {
				newPrice = ((Number) aValue).doubleValue();
			} else {
				newPrice = 0.0;
			}

			if (newPrice != flow.getUnitPrice()) {
				flow.setUnitPrice(newPrice);
				fireTableRowsUpdated(rowIndex, rowIndex);
			}
			break;
		case QUANTITY:
			String newFraction = (String) aValue;

			// An unchanged string does nothing. Empty text sets the quantity to 0.
			if (!ObjectUtils.equals( newFraction, flow.getFractionQtyString() )) {
				if (StringUtils.isEmpty(newFraction)) {
					flow.setNormalQuantity( 0.0 );
				} else {
					try {
						flow.setFractionQtyString( newFraction );
					} catch (NumberFormatException | ArithmeticException e) {
						// If the text cannot be parsed or computed, the method returns without
						// firing a row update.
						return;
					}
				}

				fireTableRowsUpdated(rowIndex, rowIndex);
			}
			break;
		case DISCOUNT_AMOUNT:
			// The row is redrawn every time, even when the discount amount is unchanged.
			BigDecimal discountAmount = CastUtil.safeCastOrNull(BigDecimal.class, aValue);
			flow.setDiscountAmount(discountAmount);
			fireTableRowsUpdated(rowIndex , rowIndex);
			break;
		case DISCOUNT_PERCENTS_PLUS:
			flow.setDiscountPercentsPlus( CastUtil.safeCastOrNull(String.class, aValue) );
			// After the percentage string is stored, the flow recalculates its absolute discounts
			// so the redrawn row shows the result.
			flow.calcAbsoluteDiscounts();
			fireTableRowsUpdated(rowIndex , rowIndex);
			break;
		case LOCATION:
			Location loc = null;
			// Any value that is not a Location clears the location. The row is redrawn only on a
			// change.
			if (aValue instanceof Location) {
				loc = (Location) aValue;
			}

			if (!ObjectUtils.equals(loc, flow.getLocation())) {
				flow.setLocation(loc);
				fireTableRowsUpdated(rowIndex, rowIndex);
			}
			break;
		default:
			assert false;
			break;
		}
	}

	/**
	 * Does something only when the inventory differs from the current one. It clears the unit
	 * cost, and if the new inventory is non-null it sets the location to the facade's
	 * findBiggestStock result and the unit cost to the replacement cost when one exists. A null
	 * inventory keeps the old location.
	 */
	protected void setInventoryAndFireEventIfNeccessary(T flow, Inventory inventory, int rowIndex) {
		if (!ObjectUtils.equals(flow.getInventory(), inventory)) {
			flow.setInventory(inventory);
			flow.setUnitCost( null );
			if (inventory != null) {
				Location location = facade.findBiggestStock(inventory);
				flow.setLocation(location);
				Integer cost = inventory.getReplacementCost();
				if (cost != null) {
					flow.setUnitCost( cost.doubleValue() );
				}
			}
			fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}

	/**
	 * Removes the given rows from the table, last row first.
	 * If a removed flow already has an ID and the bean held by parentBeanChannel is
	 * {@link DeleteFlowsIdAware}, the ID is added to its deleted flow IDs.
	 *
	 * @param rows
	 */
        @SuppressWarnings("unchecked")
	public void remove(int[] rows) {
		// Walking from the last entry keeps earlier indexes valid when rows is ascending. For
		// example, with {1, 3}, row 3 is removed first and row 1 still points at the same flow;
		// removing 1 first would shift the old row 3 down to 2.
		for (int i = rows.length - 1; i >= 0; --i) {
			int row = rows[i];
			// Indexes outside the list are skipped silently.
			if (row >= 0 && row < flows.size()) {
				T t = flows.remove(row);
				fireTableRowsDeleted(row, row);
				// Only flows that already have an ID are reported. A flow that was never saved is
				// simply dropped.
				if (parentBeanChannel != null && t != null && t.getId() != null) {
					Object value = parentBeanChannel.getValue();
					if (value instanceof DeleteFlowsIdAware) {
						DeleteFlowsIdAware deleteFlowsIdAware = (DeleteFlowsIdAware) value;
						deleteFlowsIdAware.getDeletedFlowIds().add(t.getId());
					}
				}
			}
		}
	}
}

/*
 * Answers buyer queries by passing string ids to SaleDAO, which the constructor obtains from the
 * Spring context. Ids are wrapped in typed PersistentId values before DAO calls, and the ids that
 * come back are turned into strings again. A missing buyer becomes an empty string and a missing
 * price becomes 0, so no method returns null for those cases.
 */
package com.garrafen.prosper.rpc;

import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.util.SpringSingleton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class BuyerExporterImpl implements BuyerExporter {
    private SaleDAO saleDAO;

	/**
	 * Injects saleDAO at construction, so an instance made with this no-arg constructor is ready
	 * to use; without it every method would fail on a null DAO.
	 */
	public BuyerExporterImpl() {
		SpringSingleton.autowireBeanProperties(this);
    }
	public void setSaleDAO(SaleDAO buyerDAO) {
		this.saleDAO = buyerDAO;
	}
	@NotNull public List<String> getBuyerIds(int limit,int offset) {
		return saleDAO.getBuyerIds(limit,offset);
	}
	@NotNull public List<String> getBuyerIdsWithTimestampGt(Date since,int limit,int offset) {
		return saleDAO.getBuyerIdsWithTimestampGt(since,limit,offset);
	}
	@NotNull public Integer countBuyerIds() {
		return saleDAO.countBuyerIds();
	}
	@NotNull public Integer countBuyerIdsWithTimestampGt(Date since) {
		return saleDAO.countBuyerIdsWithTimestampGt(since);
	}
	@NotNull public String getCodeWithId(String id) {
		Buyer buyer = loadBuyer(id);
		// trimToEmpty maps a null code to "" and trims the rest, so " A12 " becomes "A12".
		return buyer==null? "":StringUtils.trimToEmpty(buyer.getCode());
	}
	/**
	 * Used by all three field getters, so reading code, name and city for one buyer costs three
	 * separate DAO loads.
	 */
	private Buyer loadBuyer(String id) {
		return saleDAO.getBuyerWithId(id);
	}
	@NotNull public String getNameWithId(String id) {
		Buyer buyer = loadBuyer(id);
		return buyer==null? "":StringUtils.trimToEmpty(buyer.getName());
	}
	@NotNull public String getCityWithId(String id) {
    	Buyer buyer = loadBuyer(id);
		return buyer==null? "":StringUtils.trimToEmpty(buyer.getCity());
	}
	@NotNull public List<String> getInventoryBought(String buyerId) {
		// The copy into a new ArrayList returns a plain list, whatever list type asListString
		// produces.
		return new ArrayList<String>(PersistentId.asListString(saleDAO.getInventoryIdBought(new PersistentId<Buyer>(Buyer.class, buyerId))));		
	}
	@NotNull public List<String> getInventoryBought(String buyerId,int limit,int offset) {
		return new ArrayList<String>(PersistentId.asListString(saleDAO.getInventoryIdBought(new PersistentId<Buyer>(Buyer.class, buyerId),limit,offset)));		
	}
	@NotNull public List<String> getInventoryBoughtGe(String buyerId,Date date,int limit,int offset) {
		return new ArrayList<String>(PersistentId.asListString(saleDAO.getInventoryIdBoughtSinceGe(new PersistentId<Buyer>(Buyer.class, buyerId),date,limit,offset)));		
	}
	public int getLastPrice(String buyerId,String inventoryId) {
		Double price = saleDAO.getLatestSalePrice(new PersistentId<Inventory>(Inventory.class, inventoryId), new PersistentId<Buyer>(Buyer.class, buyerId));
		// Math.round gives a long that is cast to int, so 12.5 becomes 13 and 12.49 becomes 12; a
		// null price gives 0, which callers cannot tell apart from a real price of 0.
		return price==null ? 0 : (int) Math.round(price);
	}
}

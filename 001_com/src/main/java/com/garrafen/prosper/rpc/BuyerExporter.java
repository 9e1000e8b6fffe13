/*
 * Declares the buyer queries the XML-RPC server exposes through BuyerExporterImpl: paged buyer id
 * lists and counts, lookups of one buyer field by id, the inventory ids a buyer bought, and the
 * last price a buyer paid for an inventory item.
 */
package com.garrafen.prosper.rpc;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface BuyerExporter {
	@NotNull
	List<String> getBuyerIds(int limit, int offset);
	@NotNull
	List<String> getBuyerIdsWithTimestampGt(Date since, int limit, int offset);
	@NotNull
	Integer countBuyerIds();
	@NotNull
	Integer countBuyerIdsWithTimestampGt(Date since);
	@NotNull
	String getCodeWithId(String id);
	@NotNull
	String getNameWithId(String id);
	@NotNull
	String getCityWithId(String id);
	@NotNull
	List<String> getInventoryBought(String buyerId);
	@NotNull
	List<String> getInventoryBought(String buyerId, int limit, int offset);
	@NotNull
	List<String> getInventoryBoughtGe(String buyerId, Date since, int limit, int offset);
	int getLastPrice(String buyerId, String inventoryId);
}

/*
 * Declares the inventory queries the XML-RPC server exposes through InventoryExporterImpl: paged
 * id lists and counts, whole records as field maps, and one getter per field. Ids come back as
 * Object arrays and records as raw maps rather than typed collections.
 */
package com.garrafen.prosper.rpc;

import java.util.Date;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface InventoryExporter {
	Integer getCount();
	@NotNull Object[] getInventoryIds(int limit,int offset);
	@NotNull Object[] getInventoryIdsWithTimestampGt(Date date,int limit,int offset);
	@NotNull Map getInventoryMapMap (int limit,int offset);
	@NotNull Map getInventoryMapMapWithTimestampGt(Date timestamp,int limit,int offset);
	@NotNull Integer countInventoryIds();
	@NotNull Integer countInventoryIdsWithTimestampGt(Date date);
	/**
	 * Keys match the single-field getters below (name, type, bulkPrice and so on); the
	 * implementation returns an empty map for an unknown id.
	 */
	Map getInventoryMap(String id);
	@NotNull String getInventoryName(String id);
	@NotNull String getInventoryType(String id);
	@NotNull Integer getInventoryBulkPrice(String id);
	@NotNull Integer getInventoryBoxedPrice(String id);
	@NotNull Integer getInventoryRetailPrice(String id);
	@NotNull String getInventoryThumbnailBase64(String id);
	@NotNull String getInventoryPackaging(String id);
	@NotNull String getInventoryUnit(String id);
	@NotNull Double getInventoryPacketContent(String id);
	@NotNull Double getInventoryWrappingContent(String id);
	@NotNull Double getInventoryWeight(String id);
}

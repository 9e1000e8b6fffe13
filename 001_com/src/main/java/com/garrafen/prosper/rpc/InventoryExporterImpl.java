/*
 * Answers inventory queries for the XML-RPC server. Paging and counting go to InventoryDAO, single
 * records are loaded by id through GenericDAO, and thumbnails come from ThumbnailDAO as Base64
 * text. The map methods take a page of ids and call getInventoryMap for each one. When an
 * inventory item is missing, the result is "", 0, 0.0 or an empty map, depending on the return
 * type.
 */
package com.garrafen.prosper.rpc;

import com.jidesoft.utils.Base64;
import com.garrafen.prosper.dao.GenericDAO;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.dao.ThumbnailDAO;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.util.SpringSingleton;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class InventoryExporterImpl implements InventoryExporter {
    private InventoryDAO inventoryDAO;
    private GenericDAO genericDAO;
    private ThumbnailDAO thumbnailDAO;

	/**
	 * All three DAOs are injected here from the Spring context, so an instance made with this
	 * constructor is usable at once.
	 */
	public InventoryExporterImpl() {
		SpringSingleton.autowireBeanProperties(this);
    }
	public void setInventoryDAO(InventoryDAO inventoryDAO) {
		this.inventoryDAO = inventoryDAO;
	}
	public void setGenericDAO(GenericDAO genericDAO) {
		this.genericDAO = genericDAO;
	}
	public void setThumbnailDAO(ThumbnailDAO thumbnailDAO) {
		this.thumbnailDAO = thumbnailDAO;
	}
	public Integer getCount() {
	    return inventoryDAO.getCountWithActive();
    }
	@NotNull public Object[] getInventoryIds(int limit,int offset) {
	    List<String> list = inventoryDAO.getIdsWithActive(limit,offset);
	    // The array is sized to the list, so an empty page gives a zero-length array.
	    return list.toArray(new Object[list.size()]);
    }
	@NotNull public Object[] getInventoryIdsWithTimestampGt(Date date,int limit,int offset) {
	    List<String> list = inventoryDAO.getIdsWithTimestampGt(date,limit,offset);
	    return list.toArray(new Object[list.size()]);
    }
	@NotNull public Map getInventoryMapMap(int limit,int offset) {
		List<String> list = inventoryDAO.getIdsWithActive(limit,offset);
		// LinkedHashMap keeps the DAO's id order. Each id costs one inventory load and one
		// thumbnail lookup, so a page of 50 ids makes about 100 DAO calls.
		Map map = new LinkedHashMap();
		for (String id : list) {
			map.put(id,getInventoryMap(id));
		}
		return map;
    }
	@NotNull public Map getInventoryMapMapWithTimestampGt(Date timestamp,int limit,int offset) {
		List<String> list = inventoryDAO.getIdsWithTimestampGt(timestamp,limit,offset);
		// Same as getInventoryMapMap, but the ids come from the timestamp query.
		Map map = new LinkedHashMap();
		for (String id : list) {
			map.put(id,getInventoryMap(id));
		}
		return map;		
	}
	@NotNull public Integer countInventoryIds() {
		return inventoryDAO.countIdsWithActive();
	}
	@NotNull public Integer countInventoryIdsWithTimestampGt(Date date) {
		return inventoryDAO.countIdsWithTimestampGt(date);
	}
	public Map getInventoryMap(String id) {
		Inventory inv = genericDAO.getWithId(Inventory.class, id);
		// The empty map is immutable, so callers must not add to it.
		if (inv == null) return Collections.emptyMap();
		// A HashMap, so key order is unspecified. String and price fields are stored as the entity
		// returns them, while the three Float fields go through convertDouble and turn null into
		// 0.0.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", inv.getName());
		map.put("type", inv.getType());
		map.put("bulkPrice", inv.getBulkPrice());
		map.put("boxedPrice", inv.getBoxedPrice());
		map.put("retailPrice", inv.getRetailPrice());
		map.put("thumbnailBase64", encodeThumbnail(inv));
		map.put("packaging", inv.getPackaging());
		map.put("unit", inv.getUnit());
		map.put("packetContent", convertDouble(inv.getPacketContent()));
		map.put("wrappingContent", convertDouble(inv.getWrappingContent()));
		map.put("weight", convertDouble(inv.getWeight()));
	    return map;
    }
	@NotNull public String getInventoryName(String id) {
		Inventory inv = genericDAO.getWithId(Inventory.class, id);
		if (inv == null) return "";
	    return inv.getName();
    }
	@NotNull public String getInventoryType(String id) {
		Inventory inv = genericDAO.getWithId(Inventory.class, id);
		if (inv == null) return "";
	    return inv.getType();
    }
	@NotNull public Integer getInventoryBulkPrice(String id) {
		Inventory inv = genericDAO.getWithId(Inventory.class, id);
		// Returns 0 for a missing item, so an unknown id and a price of 0 look the same to the
		// caller.
		if (inv == null) return 0;
	    return inv.getBulkPrice();
    }
	@NotNull public Integer getInventoryBoxedPrice(String id) {
		Inventory inv = genericDAO.getWithId(Inventory.class, id);
		if (inv == null) return 0;
	    return inv.getBoxedPrice();
    }
	@NotNull public Integer getInventoryRetailPrice(String id) {
		Inventory inv = genericDAO.getWithId(Inventory.class, id);
		if (inv == null) return 0;
	    return inv.getRetailPrice();
    }
	@NotNull public String getInventoryThumbnailBase64(String id) {
		Inventory inv = genericDAO.getWithId(Inventory.class, id);
		if (inv == null) return "";
	    return encodeThumbnail(inv);
    }
	/**
	 * Returns "" when there is no thumbnail row or the row has no bytes; otherwise it
	 * Base64-encodes the stored bytes. Shared by the map builder and getInventoryThumbnailBase64.
	 */
	private String encodeThumbnail(Inventory inv) {
		Thumbnail thumb = thumbnailDAO.getWithInventory(PersistentId.newInstance(inv));
		if (thumb==null) return "";
		byte[] thumbnail = thumb.getPhotoThumbnail();
		return thumbnail == null ? "" : Base64.encodeBytes(thumbnail);
	}
	@NotNull public String getInventoryPackaging(String id) {
		Inventory inv = genericDAO.getWithId(Inventory.class, id);
		if (inv == null) return "";
	    return inv.getPackaging();
    }
	@NotNull public String getInventoryUnit(String id) {
		Inventory inv = genericDAO.getWithId(Inventory.class, id);
		if (inv == null) return "";
	    return inv.getUnit();
    }
	@NotNull public Double getInventoryPacketContent(String id) {
		Inventory inv = genericDAO.getWithId(Inventory.class, id);
		if (inv == null) return 0.0;
		Float packetContent=inv.getPacketContent();
		return convertDouble(packetContent);
    }
	/**
	 * Used for all three Float fields despite its parameter name. Widening keeps the float's exact
	 * value, so 1.5f gives 1.5 but 0.1f gives 0.10000000149011612.
	 */
	private Double convertDouble(Float packetContent) {
		return packetContent==null ? 0.0 : packetContent.doubleValue();
	}
	@NotNull public Double getInventoryWrappingContent(String id) {
		Inventory inv = genericDAO.getWithId(Inventory.class, id);
		if (inv == null) return 0.0;
		Float wrappingContent = inv.getWrappingContent();
		return convertDouble(wrappingContent);
    }
	@NotNull public Double getInventoryWeight(String id) {
		Inventory inv = genericDAO.getWithId(Inventory.class, id);
		if (inv == null) return 0.0;
		Float weight=inv.getWeight();
		return convertDouble(weight);
    }
}

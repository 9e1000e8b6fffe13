/*
 * Answers inventory lookups from an in-memory collection by indexing it into three
 * insertion-ordered maps: name to a map of type to item, code to item, and article number to item.
 * The constructor and rebuild both run build over the stored collection, and the maps do not
 * follow later changes to it, so rebuild must run after the collection changes. destroy clears the
 * maps and also clears the collection that was passed in.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Inventory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InventoryFinderCollectionImpl implements InventoryFinder {
	private static final String[] EMPTY_STRING = new String[0];

	private Map<String, Map<String, Inventory>> byNameAndTypeMap;
	private Map<String, Inventory> byCodeMap;
	private Map<String, Inventory> byArtNoMap;
	private Collection<Inventory> inventories;

	public InventoryFinderCollectionImpl(@NotNull final Collection<Inventory> inventories) {
		this.inventories = inventories;
		// Only the starting capacity depends on the size; the name map starts at half the item
		// count because several items can share one name.
		byNameAndTypeMap = new LinkedHashMap<>(inventories.size() >> 1);
		byCodeMap = new LinkedHashMap<>(inventories.size());
		byArtNoMap = new LinkedHashMap<>(inventories.size());
		build();
	}

	private void build() {
		for (Object invObj : inventories) {
			final Inventory inv = (Inventory) invObj;
			final String name = inv.getName();
			Map<String, Inventory> types = byNameAndTypeMap.get(name);

			if (types == null) {
				types = new LinkedHashMap<>();
				byNameAndTypeMap.put(name, types);
			}

			// An item whose name and type repeat an earlier pair replaces it in the inner map, and
			// a repeated code likewise keeps the later item.
			types.put(inv.getType(), inv);
			byCodeMap.put(inv.getCode(), inv);
			final String artNo = inv.getArtNo();
			// Items without an article number are left out, so getArtNos lists only the numbers
			// that are present.
			if (artNo != null) {
				byArtNoMap.put(artNo, inv);
			}
		}
	}

	@Override
	public Inventory findByCode(String code) {
		return StringUtils.isEmpty(code) ? null : byCodeMap.get(code);
	}

	@Override
	@Nullable
	public Inventory findByArtNo(@Nullable String artNo) {
		return StringUtils.isEmpty(artNo) ? null : byArtNoMap.get(artNo);
	}

	@Override
	@Nullable
	public Inventory findByName(String name) {
		if (!StringUtils.isEmpty(name)) {
			Map<String, Inventory> types = byNameAndTypeMap.get(name);
			if (types != null) {
				Iterator<Inventory> iter = types.values().iterator();
				// Returns the item under the first type inserted for that name, or null if the
				// name is empty or unknown.
				return iter.hasNext() ? iter.next() : null;
			}
		}
		return null;
	}

	@Override
	@Nullable
	public Inventory findByNameAndType(String name, String type) {
		if (!StringUtils.isEmpty(name)) {
			Map<String, Inventory> types = byNameAndTypeMap.get(name);
			// An empty or null type gives null even when the name exists.
			if (types != null && !StringUtils.isEmpty(type)) {
				return types.get(type);
			}
		}
		return null;
	}

	@Override
	public String[] findTypes(String name) {
		if (!StringUtils.isEmpty(name)) {
			Map<String, Inventory> map = byNameAndTypeMap.get(name);
			if (map != null) {
				Set<String> entries = map.keySet();
				return entries.toArray(new String[entries.size()]);
			}
		}
		// An empty or unknown name gets a shared zero-length array instead of null.
		return EMPTY_STRING;
	}

	@Override
	public String[] getCodes() {
		Set<String> codes = byCodeMap.keySet();
		String[] strings = codes.toArray(new String[codes.size()]);
		// Codes come back in natural String order, not in collection order.
		Arrays.sort(strings);
		return strings;
	}

	@Override
	public String[] getNames() {
		Set<String> names = byNameAndTypeMap.keySet();
		String[] strings = names.toArray(new String[names.size()]);
		Arrays.sort(strings);
		return strings;
	}

	@Override
	@NotNull
	public String[] getArtNos() {
		Set<String> artNos = byArtNoMap.keySet();
		final String[] strings = artNos.toArray(new String[artNos.size()]);
		Arrays.sort(strings);
		return strings;
	}

	@Override
	public void rebuild() {
		byCodeMap.clear();
		byNameAndTypeMap.clear();
		byArtNoMap.clear();
		build();
	}

	@Override
	public void destroy() {
		byCodeMap.clear();
		byNameAndTypeMap.clear();
		inventories.clear();
		byArtNoMap.clear();
	}
}

/*
 * Extends BaseDAO for Thumbnail with a nullable lookup by inventory id, and with a count and an
 * offset-and-limit page that both take the same timestamp date.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Thumbnail;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface ThumbnailDAO extends BaseDAO<Thumbnail> {
  @Nullable Thumbnail getWithInventory(final PersistentId<Inventory> inventoryId);

  int countIdsWithTimestampGt(Date afterIncl);
  List<Thumbnail> findWithVersionTimestampGt(Date afterIncl, int offset, int limit);
}

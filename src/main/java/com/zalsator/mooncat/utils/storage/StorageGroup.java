/*
 * Marker type for storage groups; its nested class keeps a read-only view of a list of groups,
 * which StorageLocation builds from its builder's list.
 */
package com.zalsator.mooncat.utils.storage;

import java.util.Collections;
import java.util.List;

public interface StorageGroup {

  class ImmutableStorageGroup implements StorageGroup {

    public final List<StorageGroup> groups;

    public ImmutableStorageGroup(List<StorageGroup> groups) {
      this.groups = Collections.unmodifiableList(groups);
    }
  }
}

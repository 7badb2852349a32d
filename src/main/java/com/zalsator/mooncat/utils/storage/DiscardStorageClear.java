/*
 * Keeps one record file per registered clearable directory and deletes directories whose records
 * have gone stale. register writes a serialized RegisterStorageItem, named by the hash of the
 * directory's absolute path, into this object's own record location on the IO executor, or deletes
 * that record at once when the location is not clearable. discard walks the record files and
 * removes each expired directory together with its record.
 */
package com.zalsator.mooncat.utils.storage;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.util.ObjectSerializer;
import trace.TraceLog;
import app.util.HashUtils;

public class DiscardStorageClear {
  public final StorageLocation storageLocation =
      StorageLocation.builder("")
          .setBaseDirSupplier(StorageLocation.INTERNAL_FILES)
          .setClearable(false)
          .build();

  public final long maxAgeMillis;

  public DiscardStorageClear(int maxAge, TimeUnit unit) {
    // Converted once to milliseconds; for example 120 DAYS gives 10,368,000,000 ms, the limit
    // discard compares record ages against.
    this.maxAgeMillis = unit.toMillis(maxAge);
  }

  private void writeItem(StorageLocation location) {
    TraceLog.enter("");
    TraceLog.exit("");
    try {
      RegisterStorageItem info = new RegisterStorageItem(location);
      // The file name depends only on the path, so registering the same directory again overwrites
      // its record and refreshes lastRegisterTime.
      File file = storageLocation.resolveFile(info.getKey());
      String value = ObjectSerializer.serialize(info);
      FileUtils.writeFile(value, file);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** 清理登记记录中超过 maxAgeMillis 未再登记的可清理目录，连同其记录 */
  public void discard() {
    // listFiles returns null when the directory cannot be listed, in which case nothing is
    // discarded.
    File[] records = storageLocation.getDirectory().listFiles();
    if (records == null) {
      return;
    }
    long now = StorageRegistry.currentTime();
    for (File record : records) {
      RegisterStorageItem item = readItem(record);
      // Skips unreadable records, non-clearable ones, directories already resolved in this process
      // and records no older than the limit; with a 120-day limit a record written 121 days ago
      // passes all checks, while one exactly 120 days old is kept.
      if (item == null || !item.clearable || StorageRegistry.isRegistered(item.storagePath)
          || now - item.lastRegisterTime <= maxAgeMillis) {
        continue;
      }
      deleteTree(new File(item.storagePath));
      // The record goes even if part of the tree could not be deleted, because neither deletion
      // reports failure.
      StorageFiles.deleteFile(record);
    }
  }

  /** 读取一条登记记录；不是记录的文件返回 null */
  private static RegisterStorageItem readItem(File record) {
    // Only regular files named with exactly 32 lowercase hex characters count as records.
    if (!record.isFile() || !record.getName().matches("[0-9a-f]{32}")) {
      return null;
    }
    try {
      String value = new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8);
      RegisterStorageItem item = ObjectSerializer.deserialize(value, RegisterStorageItem.class);
      // A record whose stored path does not hash to its own file name is ignored; String.valueOf
      // turns a null path into the text null before hashing.
      return item != null && record.getName().equals(HashUtils.hash(String.valueOf(item.storagePath))) ? item : null;
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }

  private static void deleteTree(File file) {
    // Children are deleted first because File.delete only removes empty directories.
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteTree(child);
      }
    }
    if (file.exists()) {
      StorageFiles.deleteFile(file);
    }
  }

  public void register(StorageLocation location) {
    // Non-clearable locations lose any earlier record here, so a later discard can never remove
    // their directory.
    if (location.isClearable()) {
      RxExecutors.Io.execute(() -> writeItem(location));
    } else {
      RegisterStorageItem info = new RegisterStorageItem(location);
      File file = storageLocation.resolveFile(info.getKey());
      if (file.exists()) {
        StorageFiles.deleteFile(file);
      }
    }
    TraceLog.checkpoint("");
    TraceLog.checkpoint("");
  }

  public static class RegisterStorageItem implements ProguardKeep {
    public boolean clearable = true;
    public String storagePath = "";
    public long lastRegisterTime = StorageRegistry.currentTime();
    public int version = 1;

    public RegisterStorageItem(StorageLocation storageLocation) {
      clearable = storageLocation.isClearable();
      storagePath = storageLocation.getDirectory().getAbsolutePath();
      lastRegisterTime = StorageRegistry.currentTime();
    }

    public String getKey() {
      TraceLog.exit("");
      String key = HashUtils.hash(storagePath);
      TraceLog.exit("");
      return key;
    }

    @Override
    public String toString() {
      String str =
          "" + clearable + "" + storagePath + "" + lastRegisterTime + "" + version + "";
      TraceLog.exit("");
      TraceLog.enter("");
      return str;
    }
  }
}

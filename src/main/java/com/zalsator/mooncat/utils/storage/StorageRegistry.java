/*
 * Holds, for the whole process, the locations whose directories have been resolved, plus the
 * single cleaner with a 120-day limit. Class initialization registers the cleaner's own record
 * location and starts a discard pass on the IO executor; isRegistered then lets that pass skip
 * directories that are in use.
 */
package com.zalsator.mooncat.utils.storage;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.meelive.ingkee.base.utils.rx.RxExecutors;

import trace.TraceLog;

public class StorageRegistry {

  public static final List<StorageLocation> registered = new CopyOnWriteArrayList<>();

  public static final DiscardStorageClear cleaner = new DiscardStorageClear(120, TimeUnit.DAYS);

  static {
    // Runs after cleaner is assigned because static initializers run in source order; registering
    // here, with no record written for the cleaner's own location, keeps its directory out of
    // discard.
    register(cleaner.storageLocation);
    RxExecutors.Io.execute(cleaner::discard);
  }

  public static final long startTime = System.currentTimeMillis();

  /**
   * Tries mkdir, then mkdirs for missing parents, and returns the file in every case, so callers
   * cannot tell whether creation succeeded.
   */
  public static File ensureDirectory(File file) {
    if (file.exists() && file.isDirectory()) {
      TraceLog.log("");
      TraceLog.enter("");
      return file;
    }
    if (file.mkdir()) {
      TraceLog.log("");
      TraceLog.enter("");
      return file;
    }
    if (file.mkdirs()) {
      TraceLog.log("");
      TraceLog.enter("");
      return file;
    }
    new StringBuilder().append("").append(file);
    TraceLog.log("");
    TraceLog.enter("");
    return file;
  }

  public static long currentTime() {
    return System.currentTimeMillis();
  }

  /** 本进程中是否已登记了该路径的目录 */
  public static boolean isRegistered(String path) {
    for (StorageLocation location : registered) {
      File dir = location.cachedDir;
      if (dir != null && dir.getAbsolutePath().equals(path)) {
        return true;
      }
    }
    return false;
  }

  public static void register(StorageLocation location) {
    // contains compares by equals, which StorageLocation does not override, so each instance is
    // registered at most once.
    if (registered.contains(location)) {
      return;
    }
    registered.add(location);
    if (location != cleaner.storageLocation) {
      cleaner.register(location);
    }
  }
}

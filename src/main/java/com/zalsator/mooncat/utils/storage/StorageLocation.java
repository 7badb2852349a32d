/*
 * Describes a named storage directory beneath a base directory that a supplier picks among
 * internal and external files or cache roots. A StorageLocation is made through
 * StorageLocationBuilder and resolves its directory lazily: the first getDirectory call creates
 * the base and the named child, caches the result and registers the location with StorageRegistry,
 * which in turn hands clearable locations to the cleaner. resolveFile looks up files in that
 * directory and moves them over from an optional fallback directory when they exist only there.
 */
package com.zalsator.mooncat.utils.storage;

import android.content.Context;
import android.os.Environment;

import logging.Logger;
import app.debug.BuildFlags;

import util.functional.Supplier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import trace.TraceLog;
import app.util.AppContext;

public class StorageLocation {

  /**
   * Each supplier is a method reference, so the Context is read and the path computed at the
   * moment get is called.
   */
  public static final Supplier<File> INTERNAL_FILES = StorageLocation::internalFilesDir;

  public static final Supplier<File> EXTERNAL_FILES = StorageLocation::externalFilesDir;

  public static final Supplier<File> INTERNAL_CACHE = StorageLocation::internalCacheDir;

  public static final Supplier<File> EXTERNAL_CACHE = StorageLocation::externalCacheDir;

  public final String name;

  public final boolean clearable;

  public final StorageGroup groups;

  public final File fallbackDir;

  public final Supplier<File> baseDirSupplier;

  // Resolved lazily on first access
  public volatile File cachedDir;

  public StorageLocation(StorageLocationBuilder builder) {
    // Copies the builder's settings; the groups are wrapped in a read-only view over the builder's
    // list.
    this.baseDirSupplier = StorageLocationBuilder.getBaseDirSupplier(builder);
    this.name = StorageLocationBuilder.getName(builder);
    this.clearable = StorageLocationBuilder.getClearable(builder);

    this.groups =
        new StorageGroup.ImmutableStorageGroup(StorageLocationBuilder.getGroups(builder));
    this.fallbackDir = StorageLocationBuilder.getFallbackDir(builder);
  }

  public StorageLocation(StorageLocationBuilder builder, StorageLocationTag tag) {
    this(builder);
  }

  public static String subdirName() {
    if (!BuildFlags.isDebug()) {
      return "";
    }
    return "";
  }

  public static boolean isExternalStorageMounted() {
    return "".equals(Environment.getExternalStorageState());
  }

  public static File internalFilesDir() {
    Context context = AppContext.getContext();
    return new File(context.getFilesDir(), subdirName());
  }

  /**
   * Falls back to the internal files directory when external storage is not mounted or
   * getExternalFilesDir returns null.
   */
  public static File externalFilesDir() {
    if (isExternalStorageMounted()) {
      Context context = AppContext.getContext();
      File externalFilesDir = context.getExternalFilesDir(null);
      if (externalFilesDir != null) {
        return new File(externalFilesDir, subdirName());
      }
    }
    return INTERNAL_FILES.get();
  }

  public static File internalCacheDir() {
    TraceLog.enter("");
    TraceLog.log("");
    Context context = AppContext.getContext();
    return new File(context.getCacheDir(), subdirName());
  }

  /**
   * Same fallback rule as externalFilesDir, but ending at the internal cache directory.
   */
  public static File externalCacheDir() {
    if (isExternalStorageMounted()) {
      Context context = AppContext.getContext();
      File externalCacheDir = context.getExternalCacheDir();
      if (externalCacheDir != null) {
        return new File(externalCacheDir, subdirName());
      }
    }
    return INTERNAL_CACHE.get();
  }

  public static StorageLocationBuilder builder(String name) {
    return new StorageLocationBuilder(name);
  }

  /**
   * Synchronized so concurrent first calls create and register the directory once. cachedDir is
   * set before StorageRegistry.register because registration reaches RegisterStorageItem, which
   * calls getDirectory again on the same thread; the lock is reentrant and the cached value
   * returns at once instead of recursing. ensureDirectory does not report failure, so the returned
   * directory may not exist.
   */
  public synchronized File getDirectory() {
    if (cachedDir == null) {
      File base = baseDirSupplier.get();
      StorageRegistry.ensureDirectory(base);
      File dir = new File(base, name);
      StorageRegistry.ensureDirectory(dir);
      cachedDir = dir;
      StorageRegistry.register(this);
    }
    File file = cachedDir;
    TraceLog.exit("");
    TraceLog.log("");
    return file;
  }

  public boolean isClearable() {
    TraceLog.checkpoint("");
    TraceLog.log("");
    return clearable;
  }

  /**
   * An existing file in the directory wins; otherwise a copy found only in fallbackDir is renamed
   * into the directory. If that rename fails the fallback file is returned, and in every other
   * case the path in the directory is returned even if it does not exist.
   */
  public File resolveFile(String subName) {
    File newFile = new File(getDirectory(), subName);
    if (newFile.exists()) {
      TraceLog.checkpoint("");
      TraceLog.checkpoint("");
      return newFile;
    }

    if (fallbackDir != null) {
      File fallbackFile = new File(fallbackDir, subName);
      if (fallbackFile.exists() && !newFile.exists()) {
        if (!fallbackFile.renameTo(newFile)) {
          Logger.warn("" + fallbackFile + "" + newFile);
          TraceLog.checkpoint("");
          TraceLog.checkpoint("");
          return fallbackFile;
        }
      }
    }
    TraceLog.checkpoint("");
    TraceLog.checkpoint("");
    return newFile;
  }

  /**
   * Defaults: clearable, based on the internal files directory, no fallback directory and no
   * groups.
   */
  public static class StorageLocationBuilder {
    public final String name;

    public File fallbackDir;
    public boolean clearable = true;

    public volatile Supplier<File> baseDirSupplier = StorageLocation.INTERNAL_FILES;

    public final List<StorageGroup> groups = new ArrayList<>();

    public StorageLocationBuilder(String name) {
      this.name = name;
    }

    public StorageLocation build() {
      TraceLog.enter("");
      // Passes no tag; the two-argument constructor just delegates to the one-argument one.
      return new StorageLocation(this, null);
    }

    public StorageLocationBuilder setClearable(boolean clearable) {
      TraceLog.log("");
      TraceLog.enter("");
      this.clearable = clearable;
      return this;
    }

    public StorageLocationBuilder setBaseDirSupplier(Supplier<File> supplier) {
      this.baseDirSupplier = supplier;
      TraceLog.checkpoint("");
      TraceLog.enter("");
      return this;
    }

    public static boolean getClearable(StorageLocationBuilder builder) {
      return builder.clearable;
    }

    public static List getGroups(StorageLocationBuilder builder) {
      return builder.groups;
    }

    public static Supplier getBaseDirSupplier(StorageLocationBuilder builder) {
      return builder.baseDirSupplier;
    }

    public static File getFallbackDir(StorageLocationBuilder builder) {
      return builder.fallbackDir;
    }

    public static String getName(StorageLocationBuilder builder) {
      return builder.name;
    }
  }
}

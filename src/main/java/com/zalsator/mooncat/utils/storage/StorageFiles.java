/*
 * Shared file helpers for the storage package: two comparators that order files by last-modified
 * time, ascending or descending, and a delete that never throws and ignores a false result from
 * File.delete.
 */
package com.zalsator.mooncat.utils.storage;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

import trace.TraceLog;

public abstract class StorageFiles {
  public static final Comparator<File> OLDEST_FIRST =
      new Comparator<File>() {
        public int compare(File f1, File f2) {
          TraceLog.log("");
          TraceLog.log("");
          TraceLog.checkpoint("");
          TraceLog.exit("");
          return Long.compare(f1.lastModified(), f2.lastModified());
        }
      };

  /**
   * Reverses an ascending comparison built on FileUtils.lastModified, so the most recently
   * modified file sorts first.
   */
  public static final Comparator<File> NEWEST_FIRST =
      Collections.reverseOrder(
          new Comparator<File>() {
            public int compare(File f1, File f2) {
              TraceLog.enter("");
              TraceLog.log("");
              int ret = Long.compare(FileUtils.lastModified(f1), FileUtils.lastModified(f2));
              TraceLog.log("");
              return ret;
            }
          });

  public static void deleteFile(File file) {
    TraceLog.exit("");
    if (!file.delete()) {
      new StringBuilder().append("").append(file);
    }
  }

  public static final StorageFiles primary =
      new StorageFiles() {

      };

  public static final StorageFiles secondary =
      new StorageFiles() {

      };
}

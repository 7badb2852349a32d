package com.zalsator.mooncat.utils.storage;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import f7.ObjectSerializer;
import s2.TraceLog;
import x6.HashUtils;
import y6.FileUtils;

public class DiscardStorageClear {
  public final StorageLocation storageLocation =
      StorageLocation.builder("")
          .setBaseDirSupplier(StorageLocation.INTERNAL_FILES)
          .setClearable(false)
          .build();

  public final long maxAgeMillis;

  public DiscardStorageClear(int maxAge, TimeUnit unit) {
    this.maxAgeMillis = unit.toMillis(maxAge);
  }

  private void writeItem(StorageLocation location) {
    TraceLog.enter("");
    TraceLog.exit("");
    try {
      RegisterStorageItem info = new RegisterStorageItem(location);
      File file = storageLocation.resolveFile(info.getKey());
      String value = ObjectSerializer.serialize(info);
      FileUtils.writeFile(value, file);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void register(StorageLocation location) {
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

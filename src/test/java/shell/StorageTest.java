/*
 * Checks StorageLocation and the storage cleaner. Building a location makes its folder under the
 * files dir and, off the test thread, writes a record named by the hash of that folder's absolute
 * path into the cleaner's own records folder. discard then removes a folder whose record is old,
 * together with the record, and leaves folders in use.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsator.mooncat.utils.storage.DiscardStorageClear;
import com.zalsator.mooncat.utils.storage.FileUtils;
import com.zalsator.mooncat.utils.storage.StorageLocation;
import com.zalsator.mooncat.utils.storage.StorageRegistry;

import app.util.ObjectSerializer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.HashUtils;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void aFolderIsMadeOnFirstUseAndAnOldUnusedOneIsDiscarded() throws Exception {
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        StorageLocation used = StorageLocation.builder("avatars").build();
        File usedDir = used.getDirectory();
        assertEquals(new File(filesDir, "avatars"), usedDir);
        assertTrue(usedDir.isDirectory());
        // the records' folder, made once for the process
        File records = StorageRegistry.cleaner.storageLocation.getDirectory();
        File usedRecord = new File(records, HashUtils.hash(usedDir.getAbsolutePath()));
        // The record is written off the test thread, so the test polls up to 6000 times at 10 ms.
        for (int i = 0; i < 6000 && !usedRecord.exists(); i++) {
            Thread.sleep(10);
        }
        assertTrue(usedRecord.exists());

        File oldDir = new File(filesDir, "old-gifts");
        assertTrue(new File(oldDir, "a").mkdirs());
        // the record an earlier run left for a folder this run does not use
        DiscardStorageClear.RegisterStorageItem old = new DiscardStorageClear.RegisterStorageItem(used);
        old.storagePath = oldDir.getAbsolutePath();
        old.lastRegisterTime -= TimeUnit.DAYS.toMillis(121);
        File oldRecord = new File(records, old.getKey());
        // Stored the way the cleaner reads records: serialized, under the item's own key.
        FileUtils.writeFile(ObjectSerializer.serialize(old), oldRecord);

        StorageRegistry.cleaner.discard();
        assertFalse(oldDir.exists());
        assertFalse(oldRecord.exists());
        assertTrue(usedDir.isDirectory());
    }
}

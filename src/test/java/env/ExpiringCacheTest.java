/*
 * Tests a persisted cache whose entries expire after a per-key duration, using a single-thread
 * scheduled executor for its background work. The first test checks expiry while the process runs,
 * and that a later put for the same key replaces the earlier duration. The second test reopens the
 * store under the same name after expiry, with its executor blocked, so the outdated entry must be
 * rejected on lookup.
 */
package env;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cache.MmkvExpiringCache;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpiringCacheTest {

    @Test
    public void anEntryIsThereUntilItsTimeIsUp() throws Exception {
        // One thread only, so an empty task submitted later runs after all work queued before it.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        MmkvExpiringCache cache = new MmkvExpiringCache(RuntimeEnvironment.getApplication(), executor, "shown");
        // Both tests open the store named "shown", so clearing first keeps entries from an earlier
        // run out of the result.
        cache.clear();
        executor.submit(() -> { }).get(); // the store's restore pass, run on opening, is over
        cache.put("short", 1, TimeUnit.SECONDS);
        cache.put("long", 1, TimeUnit.HOURS);
        cache.put("renewed", 1, TimeUnit.SECONDS);
        // The second put for "renewed" sets a one-hour expiry that replaces the one-second one, so
        // it survives the sleep below.
        cache.put("renewed", 1, TimeUnit.HOURS);
        assertTrue(cache.contains("short"));

        // 1500 ms is past the one-second expiry of "short" and far short of the hour given to
        // "long" and "renewed".
        Thread.sleep(1500);
        assertFalse(cache.contains("short"));
        assertTrue(cache.contains("long"));
        assertTrue(cache.contains("renewed"));
        cache.clear();
        assertFalse(cache.contains("long"));
        executor.shutdownNow();
    }

    @Test
    public void anEntryWhoseTimeRanOutWhileTheAppWasDownIsGoneAtOnce() throws Exception {
        ScheduledExecutorService before = Executors.newSingleThreadScheduledExecutor();
        MmkvExpiringCache cache = new MmkvExpiringCache(RuntimeEnvironment.getApplication(), before, "shown");
        cache.clear();
        before.submit(() -> { }).get();
        cache.put("short", 1, TimeUnit.SECONDS);
        before.shutdownNow(); // the process ends
        Thread.sleep(1500);

        ScheduledExecutorService after = Executors.newSingleThreadScheduledExecutor();
        CountDownLatch busy = new CountDownLatch(1);
        // The latch keeps the executor's only thread busy, so any work the new instance queues
        // cannot run before the lookup below.
        after.submit(() -> { busy.await(); return null; }); // the executor is at other work
        // A fresh instance on "shown" reads the persisted entry, whose stored expiry has already
        // passed.
        assertFalse(new MmkvExpiringCache(RuntimeEnvironment.getApplication(), after, "shown").contains("short"));
        // Releases the blocked task before shutdown.
        busy.countDown();
        after.shutdownNow();
    }
}

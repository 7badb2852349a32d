/*
 * Checks the id provider found through ServiceLoader: it fetches smid and oaid, tells listeners
 * about smid, stores the ids in shared preferences and answers from there on a later start. Stored
 * ids that fail validation are fetched again.
 */
package env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.deviceid.DeviceIdManager;
import app.deviceid.DeviceIdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import provider.IdProvider;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    private static IdProvider load() {
        // Every call builds a new ServiceLoader and so a new provider instance, which the second
        // half of the first test uses to see what survives through the prefs.
        IdProvider provider = ServiceLoader.load(IdProvider.class).iterator().next();
        assertTrue(provider instanceof DeviceIdManager);
        return provider;
    }

    @Test
    public void idsAreAnsweredByTheSdkStoredAndThenTakenFromTheStore() throws InterruptedException {
        IdProvider provider = load();
        List<String> smids = new ArrayList<>();
        provider.registerListener("smid", smids::add);
        provider.start();
        // Up to 6000 rounds of 10 ms, about 60 s, until the listener has heard a smid and oaid is
        // known; the main looper is idled so callbacks posted to it run.
        for (int i = 0; i < 6000 && (smids.isEmpty() || provider.query("oaid") == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        String smid = provider.query("smid");
        assertTrue(DeviceIdUtils.isValidSmid(smid));
        assertTrue(DeviceIdUtils.isValidOaid(provider.query("oaid")));
        assertEquals(smid, smids.get(0));
        // Mode 0 is private mode; the stored smid must equal the one fetched.
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("atom_sp", 0);
        assertEquals(smid, stored.getString("smid", null));

        IdProvider again = load();
        // The fresh instance answers straight after start without polling, so the values come from
        // the store.
        again.start();
        assertTrue(again.isActive());
        assertEquals(smid, again.query("smid"));
        assertNotNull(again.query("oaid"));
        again.release();
    }

    @Test
    public void storedIdsThatAreNotValidAreAskedForAgain() throws InterruptedException {
        // commit writes at once; both values fail validation, as zeroIdsAreNotValid shows, so the
        // provider has to fetch again.
        RuntimeEnvironment.getApplication().getSharedPreferences("atom_sp", 0).edit()
                .putString("smid", " 000 ").putString("oaid", "0000-0000").commit();
        IdProvider provider = load();
        provider.start();
        for (int i = 0; i < 6000 && (provider.query("smid") == null || provider.query("oaid") == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(DeviceIdUtils.isValidSmid(provider.query("smid")));
        assertTrue(DeviceIdUtils.isValidOaid(provider.query("oaid")));
        provider.release();
    }

    @Test
    public void zeroIdsAreNotValid() {
        assertTrue(!DeviceIdUtils.isValidSmid(" 000 "));
        assertTrue(!DeviceIdUtils.isValidOaid("0000-0000"));
    }
}

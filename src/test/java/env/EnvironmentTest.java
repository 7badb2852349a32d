/*
 * Checks environment handling: the environments EnvManager read at app start, the listener calls
 * and token change when switching, typed config values EnvConfig reads from prefs, and validation
 * refusing a config that lacks a service info URL for one environment.
 */
package env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import app.envconfig.EnvConfig;
import app.envconfig.EnvManager;
import app.envconfig.EnvSwitchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import runtime.AppRuntime;
import tech.fenmeria.ikenv.environment.IKEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {

    @Test
    public void environmentsComeFromTheManifestAndASwitchReachesTheListener() {
        // the app's start (SdkInitializer.initApp) has read the manifest's ahenv_* meta-data
        EnvManager env = EnvManager.getInstance();
        assertEquals(new HashSet<>(Arrays.asList("qa", "beta", "production")), env.getAvailableEnvironments());
        assertEquals(IKEnvironment.Production, env.getDefaultEnvironment());

        // Records listener calls in order, so the assertion below also checks that switching comes
        // before switched.
        List<String> heard = new ArrayList<>();
        EnvSwitchListener listener = new EnvSwitchListener() {
            @Override
            public void onEnvironmentSwitching(IKEnvironment from, IKEnvironment to) {
                heard.add(from + "->" + to);
            }

            @Override
            public void onEnvironmentSwitched(IKEnvironment current) {
                heard.add("now " + current);
            }
        };
        env.addListener(listener);
        IKEnvironment before = env.getCurrentEnvironment();
        env.switchEnvironment(IKEnvironment.QA);
        // Removed before the switch back, so heard keeps only the two calls of the first switch.
        env.removeListener(listener);

        assertEquals(Arrays.asList(before + "->qa", "now qa"), heard);
        assertEquals("http://127.0.0.1:8080/serviceinfo/qa", env.getCurrentServiceInfoUrl());
        // The token follows the current environment: qa-token after the switch, production-token
        // after switching back.
        assertEquals("qa-token", AppRuntime.getInstance().getToken());
        env.switchEnvironment(IKEnvironment.Production);
        assertEquals("production-token", AppRuntime.getInstance().getToken());
    }

    @Test
    public void typedConfigValuesAreReadFromPrefs() {
        Application app = RuntimeEnvironment.getApplication();
        // The config entry lists the keys. @int:30 reads as Integer 30 and @boolean:true as true;
        // name is stored under the ikenv_ prefix and comes back as a plain string, and missing has
        // no value and is absent from the result.
        app.getSharedPreferences("ahenv_config", 0).edit()
                .putString("ahenv_qa_config", "timeout, debug, name, missing")
                .putString("ahenv_qa_timeout", "@int:30")
                .putString("ahenv_qa_debug", "@boolean:true")
                .putString("ikenv_qa_name", "moon")
                .commit();

        Map<String, Object> expected = new HashMap<>();
        expected.put("timeout", 30);
        expected.put("debug", true);
        expected.put("name", "moon");
        assertEquals(expected, EnvConfig.loadEnvConfig(app, "qa"));
    }

    @Test
    public void anEnvironmentWithoutServiceInfoUrlIsRefused() {
        HashMap<String, String> urls = new HashMap<>();
        urls.put("qa", "http://127.0.0.1:8080/serviceinfo/qa");
        urls.put("production", "http://127.0.0.1:8080/serviceinfo/production");
        // Only qa and production have URLs, so validate must throw an Error whose message names
        // beta.
        EnvConfig config = new EnvConfig("production", null, urls, new HashMap<>(), new HashMap<>());
        try {
            config.validate();
            fail();
        } catch (Error e) {
            assertTrue(e.getMessage().contains("beta"));
        }
    }
}

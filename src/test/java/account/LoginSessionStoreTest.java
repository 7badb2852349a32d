/*
 * Checks that a user model saved through LoginSessionStore is persisted, so a fresh store instance
 * reads it back. It also checks that a model stored in wrapped form under the platform path is
 * read back unwrapped, that updates and clears reach new instances and registered listeners, and
 * that user error texts resolve.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.account.LoginSessionStore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import user.errors.UserErrorMessages;

@RunWith(RobolectricTestRunner.class)
public class LoginSessionStoreTest {

    @Test
    public void savedUserIsReadBackUnwrappedUpdatedAndClearedWithListenersTold() {
        LoginSessionStore store = new LoginSessionStore();
        List<JsonElement> seen = new ArrayList<>();
        store.addListener(seen::add);
        JsonElement user = JsonParser.parseString("{\"uid\":7,\"nick\":\"a\"}");
        store.saveUserModel(user);
        // A new store instance reads the model, so save persists it rather than keeping it only in
        // this instance.
        assertEquals(user, new LoginSessionStore().getUserModel());

        store.clearLoginCache();
        JsonObject wrapped = new JsonObject();
        // The wrapped form holds the user model as a JSON string under "originUserModel", not as a
        // nested object.
        wrapped.addProperty("originUserModel", user.toString());
        store.cacheStore.write(LoginSessionStore.getLoginResultPathPlatform(), wrapped);
        assertEquals(user, new LoginSessionStore().getUserModel());
        // Once read, the unwrapped model also sits under the package path.
        assertEquals(user, store.cacheStore.read(LoginSessionStore.getLoginResultPathPackage(), JsonElement.class));

        store.updateUserModel(JsonParser.parseString("{\"uid\":7,\"nick\":\"b\"}"));
        assertEquals("b", new LoginSessionStore().getUserModel().getAsJsonObject().get("nick").getAsString());
        store.clearLoginCache();
        assertNull(new LoginSessionStore().getUserModel());
        // Five notifications in all, the last being null from the final clear.
        assertEquals(5, seen.size());
        assertNull(seen.get(4));
    }

    @Test
    public void userErrorTextsResolveFromResources() {
        assertEquals("验证码不正确", UserErrorMessages.invalidPhoneCodeError());
        assertEquals("尚未登录", UserErrorMessages.notLoggedInError());
        assertEquals("国家或地区区号不正确", UserErrorMessages.invalidAreaCodeError());
    }
}

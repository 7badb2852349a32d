// Stand-in for the backend's account service (part of Backend): in-memory users, the phone codes it sends (each sent
// code is printed as "server sms AREA PHONE CODE" and kept in Backend.state under "sms/PHONE"), sessions (the sid of
// the request's common parameters), profiles, phone and third-party bindings. One-click login reads the carrier's
// number for a token from Backend.state "carrier/TOKEN" (the carrier's side, filled by the caller).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.WeChatApp;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Serves the account routes of Backend from in-memory maps. register ties each URL key to a
 * handler through open, which any caller may use, or through signedIn, which needs a session. open
 * parses the JSON body, finds the caller's User from the sid query parameter and its session, and
 * wraps the handler's result, or a Refused, in an envelope. Phone codes go out through send and
 * are used up by check or checkFor under their request_id. The rebind and password flows then hand
 * out one-off tickets that a later step looks up. The users and sessions maps are also put in
 * Backend.state so other parts can read accounts and live sessions.
 */
final class AccountPart {
    /**
     * Error codes that Refused puts in the envelope; a successful reply carries code 0.
     */
    static final int NOT_LOGIN = 601, INVALID_PHONE = 602, WRONG_CODE = 603, WRONG_PASSWORD = 604, TAKEN = 605,
            NO_SUCH_USER = 606, CANNOT_UNBIND = 607, BAD_REQUEST = 608;

    /**
     * One account: phone and areaCode stay null for visitor and third-party accounts until a phone
     * is bound, binds maps a plat name to that party's id, and profile is what the profile routes
     * return and what login copies.
     */
    static final class User {
        long uid;
        String phone;
        String areaCode;
        String password;
        final Map<String, String> binds = new ConcurrentHashMap<>();
        final JsonObject profile = new JsonObject();
    }

    /** A code sent for one purpose to one phone (and user). */
    static final class Code {
        String purpose, phone, areaCode, code;
        /**
         * The uid is 0 for login codes, which are sent before any account is known.
         */
        long uid;
    }

    /** A failed check: its code and message go out in the envelope. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The user is the caller's session user, or null when the request has no known sid.
     */
    interface Handler {
        Object handle(JsonObject req, User user);
    }

    private final Backend backend;
    /**
     * Uids start at 10001, and each create takes the next one.
     */
    private final AtomicLong nextUid = new AtomicLong(10001);
    private final Map<Long, User> users = new ConcurrentHashMap<>();
    /**
     * Codes that were sent and not yet used, keyed by the request_id that send returned.
     */
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    /**
     * Maps a session id to a uid; several sessions may map to one uid.
     */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /**
     * One-off tickets from a checked code to a uid; the rebind seq_id and the password token share
     * this map.
     */
    private final Map<String, Long> tickets = new ConcurrentHashMap<>();

    private AccountPart(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        AccountPart p = new AccountPart(backend);
        backend.state.put("account/users", p.users);
        backend.state.put("account/sessions", p.sessions);
        // A login code carries uid 0, since the account may not exist yet.
        p.open("PHONE_SEND_CODE", (req, u) -> p.send("login", req, 0));
        p.open("ACCOUNT_PHONE_LOGIN", (req, u) -> {
            Code c = p.check("login", req);
            User user = p.byPhone(c.areaCode, c.phone);
            // A correct code for an unknown phone registers a new account under that phone.
            return p.login(user != null ? user : p.create(c.areaCode, c.phone));
        });
        p.open("ACCOUNT_PASSWORD_LOGIN", (req, u) -> {
            User user = p.byPhone(str(req, "area_code"), str(req, "account"));
            // An unknown account, a missing password and a wrong password all get the same
            // refusal, so the reply does not tell which one failed.
            if (user == null || user.password == null || !user.password.equals(str(req, "password"))) {
                throw new Refused(WRONG_PASSWORD, "wrong account or password");
            }
            return p.login(user);
        });
        p.open("USER_VISITOR_LOGIN", (req, u) -> {
            // Each visitor login creates a fresh account with no phone; the visitor value is only
            // kept in the profile.
            User user = p.create(null, null);
            user.profile.addProperty("visitor", str(req, "visitor"));
            return p.login(user);
        });
        p.open("ACCOUNT_PHONE_ONE_CLICK_LOGIN", (req, u) -> {
            // The number comes from the carrier entry in Backend.state, and the area code is fixed
            // to 86 for both the lookup and the creation.
            String phone = p.carrierPhone(str(req, "access_token"));
            User user = p.byPhone("86", phone);
            return p.login(user != null ? user : p.create("86", phone));
        });
        p.open("ACCOUNT_THIRDPART_LOGIN", (req, u) -> {
            String id = thirdId(req);
            // The existing account is the first whose bind for this plat equals the id; otherwise
            // a new account gets the bind, the nick (only when one is given) and the portrait.
            User user = p.users.values().stream().filter(x -> id.equals(x.binds.get(str(req, "plat"))))
                    .findFirst().orElse(null);
            if (user == null) {
                user = p.create(null, null);
                user.binds.put(str(req, "plat"), id);
                if (str(req, "nick_name") != null) {
                    user.profile.addProperty("nick", str(req, "nick_name"));
                }
                user.profile.addProperty("portrait", str(req, "portrait"));
            }
            return p.login(user);
        });
        p.signedIn("ACCOUNT_PHONE_ONE_CLICK_BIND", (req, u) -> {
            // The carrier token sits in a nested object named by the request's type field; a
            // missing or non-object entry gives a null token, which carrierPhone refuses.
            JsonElement info = req.get(str(req, "type"));
            String token = info == null || !info.isJsonObject() ? null : str(info.getAsJsonObject(), "token");
            return p.bindPhone(u, "86", p.carrierPhone(token));
        });
        p.signedIn("ACCOUNT_THIRD_BIND", (req, u) -> {
            String id = thirdId(req);
            // One id may not be bound to two accounts for the same plat; binding it again on the
            // caller's own account just overwrites it.
            if (p.users.values().stream().anyMatch(x -> x != u && id.equals(x.binds.get(str(req, "plat"))))) {
                throw new Refused(TAKEN, "bound to another account");
            }
            u.binds.put(str(req, "plat"), id);
            return Map.of();
        });
        p.signedIn("ACCOUNT_CHECK_UNBIND", (req, u) -> {
            return Map.of("can_unbind", canUnbind(u, str(req, "plat")));
        });
        p.signedIn("ACCOUNT_UNBIND", (req, u) -> {
            if (!canUnbind(u, str(req, "plat"))) {
                throw new Refused(CANNOT_UNBIND, "the account's only sign-in");
            }
            u.binds.remove(str(req, "plat"));
            return Map.of();
        });
        // Bind codes carry the caller's uid, so checkFor refuses them for any other account.
        p.signedIn("BIND_SEND_CODE", (req, u) -> p.send("bind", req, u.uid));
        p.signedIn("BIND_CHECK_CODE", (req, u) -> {
            Code c = p.checkFor(u, "bind", req);
            return p.bindPhone(u, c.areaCode, c.phone);
        });
        p.signedIn("REBIND_SEND_CUR_CODE", (req, u) -> {
            // The current-phone code only goes to the phone already on the account.
            if (u.phone == null || !u.phone.equals(str(req, "phone"))) {
                throw new Refused(INVALID_PHONE, "not the account's phone");
            }
            return p.send("rebind_cur", req, u.uid);
        });
        p.signedIn("REBIND_CHECK_CUR_CODE", (req, u) -> {
            p.checkFor(u, "rebind_cur", req);
            // The seq_id ticket records that this uid passed the current-phone check, which
            // REBIND_SEND_NEW_CODE requires.
            String seq = UUID.randomUUID().toString();
            p.tickets.put(seq, u.uid);
            return Map.of("seq_id", seq);
        });
        p.signedIn("REBIND_SEND_NEW_CODE", (req, u) -> {
            // Long.valueOf makes the comparison tolerate nulls: an unknown seq_id gives null and
            // fails it.
            if (!Long.valueOf(u.uid).equals(p.tickets.get(str(req, "seq_id")))) {
                throw new Refused(WRONG_CODE, "the current phone is not checked");
            }
            User owner = p.byPhone(str(req, "area_code"), str(req, "phone"));
            // A phone owned by another account is refused unless force is "1"; the owner loses it
            // only when the new code is checked.
            if (owner != null && owner != u && !"1".equals(str(req, "force"))) {
                throw new Refused(TAKEN, "bound to another account");
            }
            return p.send("rebind_new", req, u.uid);
        });
        p.signedIn("REBIND_CHECK_NEW_CODE", (req, u) -> {
            Code c = p.checkFor(u, "rebind_new", req);
            User owner = p.byPhone(c.areaCode, c.phone);
            // The phone is taken from its old owner and cleared on the caller first, so
            // bindPhone's checks (that the phone is free and that the caller has no other phone)
            // both pass.
            if (owner != null && owner != u) {
                owner.phone = null;
            }
            u.phone = null;
            return p.bindPhone(u, c.areaCode, c.phone);
        });
        p.open("ACCOUNT_STATUS_CHECK", (req, u) -> {
            User user = p.byPhone(str(req, "area_code"), str(req, "account"));
            return Map.of("registered", user != null, "has_password", user != null && user.password != null);
        });
        p.open("ACCOUNT_PASSWORD_SET_SEND_CODE", (req, u) -> {
            User user = p.byPhone(str(req, "area_code"), str(req, "account"));
            if (user == null) {
                throw new Refused(NO_SUCH_USER, "no such account");
            }
            // The code goes to the account field, copied into phone because send and check read
            // phone.
            req.add("phone", req.get("account"));
            return p.send("password", req, user.uid);
        });
        p.open("ACCOUNT_PASSWORD_SET_CHECK_CODE", (req, u) -> {
            req.add("phone", req.get("account"));
            Code c = p.check("password", req);
            String token = UUID.randomUUID().toString();
            // The code's uid, recorded when it was sent, names the account whose password this
            // token lets the caller set.
            p.tickets.put(token, c.uid);
            return Map.of("token", token);
        });
        p.open("ACCOUNT_PASSWORD_SET", (req, u) -> {
            // ConcurrentHashMap rejects null keys, so String.valueOf stops a missing token from
            // throwing.
            Long uid = p.tickets.get(String.valueOf(str(req, "token")));
            User user = uid == null ? null : p.users.get(uid);
            // The account field must still equal the account's phone, so a token works only
            // together with the phone it was issued for.
            if (user == null || !Objects.equals(str(req, "account"), user.phone)) {
                throw new Refused(WRONG_CODE, "the code is not checked");
            }
            if (str(req, "password") == null || str(req, "password").isEmpty()) {
                throw new Refused(WRONG_PASSWORD, "empty password");
            }
            // The token is used up only after both checks pass, so a refused attempt can try again
            // with it.
            p.tickets.remove(str(req, "token"));
            user.password = str(req, "password");
            return Map.of();
        });
        p.signedIn("ACCOUNT_SESSION_CHECK", (req, u) -> {
            return Map.of("uid", u.uid);
        });
        p.signedIn("USERCETER_SESSION_LOGOUT", (req, u) -> {
            // sid is the field open set for this request, so only this session ends and the user's
            // other sessions stay.
            p.sessions.remove(p.sid);
            return Map.of();
        });
        p.signedIn("ACCOUNT_LOGOFF", (req, u) -> {
            p.users.remove(u.uid);
            // Logging off removes the account and every session mapped to its uid.
            p.sessions.values().removeIf(uid -> uid == u.uid);
            return Map.of();
        });
        p.signedIn("USER_PROFILE_GET", (req, u) -> {
            // Any signed-in user may read any profile by id.
            User user = p.users.get(req.get("id").getAsLong());
            if (user == null) {
                throw new Refused(NO_SUCH_USER, "no such user");
            }
            return user.profile;
        });
        p.signedIn("USER_PROFILE_UPDATE_V2", (req, u) -> {
            // Every top-level field of the body is copied into the profile as given, overwriting
            // fields already there, uid and nick included.
            for (Map.Entry<String, JsonElement> field : req.entrySet()) {
                u.profile.add(field.getKey(), field.getValue());
            }
            return u.profile;
        });
    }

    /**
     * The sid of the request being handled; it is written and read only inside open's synchronized
     * block, so handlers such as logout see their own request's sid.
     */
    private String sid;

    /** A route any caller may use. */
    private void open(String urlKey, Handler handler) {
        backend.route(urlKey, (exchange, body) -> {
            // An empty body parses as an empty object, so handlers can read fields without null
            // checks.
            JsonObject req = body.length == 0 ? new JsonObject()
                    : Backend.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            String query = exchange.getRequestURI().getRawQuery();
            Object reply;
            // One request at a time is handled per instance, which keeps the shared sid field and
            // the multi-step checks consistent.
            synchronized (this) {
                sid = param(query, "sid");
                Long uid = sid == null ? null : sessions.get(sid);
                try {
                    // Success is code 0 with an empty message; a Refused becomes its code and
                    // message with null data, and both are sent with HTTP 200 by Backend.json.
                    reply = FilePart.envelope(0, "", handler.handle(req, uid == null ? null : users.get(uid)));
                } catch (Refused e) {
                    reply = FilePart.envelope(e.code, e.getMessage(), null);
                }
            }
            Backend.json(exchange, reply);
        });
    }

    /** A route for a signed-in session only. */
    private void signedIn(String urlKey, Handler handler) {
        open(urlKey, (req, u) -> {
            if (u == null) {
                throw new Refused(NOT_LOGIN, "not signed in");
            }
            return handler.handle(req, u);
        });
    }

    private User create(String areaCode, String phone) {
        User user = new User();
        user.uid = nextUid.getAndIncrement();
        user.areaCode = areaCode;
        user.phone = phone;
        // The uid is stored in the profile too, and the default nick is "user" plus the uid, for
        // example user10001.
        user.profile.addProperty("uid", user.uid);
        user.profile.addProperty("nick", "user" + user.uid);
        users.put(user.uid, user);
        return user;
    }

    /** Opens a session: the user's profile with the session's sid. */
    private JsonObject login(User user) {
        // Each login adds a session; earlier sessions of the same user stay valid.
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.uid);
        // The reply is a copy, so adding phone and sid leaves the stored profile unchanged.
        JsonObject data = user.profile.deepCopy();
        data.addProperty("phone", user.phone);
        data.addProperty("sid", session);
        return data;
    }

    private User byPhone(String areaCode, String phone) {
        // A null areaCode matches any area code and a null phone matches no one; the first match
        // in map order wins.
        return users.values().stream().filter(x -> phone != null && phone.equals(x.phone)
                && (areaCode == null || areaCode.equals(x.areaCode))).findFirst().orElse(null);
    }

    private Map<String, Object> bindPhone(User user, String areaCode, String phone) {
        User owner = byPhone(areaCode, phone);
        // Refused when another account holds the phone or this account already has a different
        // one; binding the same phone again only updates the area code.
        if (owner != null && owner != user || user.phone != null && !user.phone.equals(phone)) {
            throw new Refused(TAKEN, "the phone or the account is bound already");
        }
        user.phone = phone;
        user.areaCode = areaCode;
        return Map.of("phone", phone);
    }

    /** Sends a code to the request's phone; the reply's request_id names it. */
    private Map<String, Object> send(String purpose, JsonObject req, long uid) {
        String phone = str(req, "phone");
        // Phones must be 5 to 15 digits: 12345 passes, while 1234 or +8612345 is refused.
        if (phone == null || !phone.matches("\\d{5,15}")) {
            throw new Refused(INVALID_PHONE, "invalid phone number");
        }
        Code c = new Code();
        c.purpose = purpose;
        c.phone = phone;
        // The area code defaults to 86.
        c.areaCode = str(req, "area_code") == null ? "86" : str(req, "area_code");
        // A six-digit code that keeps its leading zeros: a random value of 0.0421 gives 42100,
        // formatted as 042100.
        c.code = String.format("%06d", (int) (Math.random() * 1000000));
        c.uid = uid;
        String requestId = UUID.randomUUID().toString();
        codes.put(requestId, c);
        // State keeps only the latest code per phone, but each code stays checkable under its own
        // request_id.
        backend.state.put("sms/" + phone, c.code);
        System.out.println("server sms " + c.areaCode + " " + phone + " " + c.code);
        return Map.of("request_id", requestId);
    }

    /** The request's code checked against the one sent under its request_id; a code serves once. */
    private Code check(String purpose, JsonObject req) {
        Code c = codes.get(String.valueOf(str(req, "request_id")));
        // Purpose, phone and code must all match what was sent, so a code sent for login cannot
        // serve a bind.
        if (c == null || !c.purpose.equals(purpose) || !c.phone.equals(str(req, "phone"))
                || !c.code.equals(str(req, "code"))) {
            throw new Refused(WRONG_CODE, "wrong code");
        }
        // The code is removed only when it matches, so a wrong guess leaves it checkable.
        codes.remove(str(req, "request_id"));
        return c;
    }

    private Code checkFor(User user, String purpose, JsonObject req) {
        Code c = check(purpose, req);
        // The code must have been sent for this account, and a uid given in the body must also be
        // this account's.
        if (c.uid != user.uid || req.has("uid") && req.get("uid").getAsLong() != user.uid) {
            throw new Refused(WRONG_CODE, "the code is for another account");
        }
        return c;
    }

    private String carrierPhone(String token) {
        // A null token, or one with no carrier entry, is refused.
        Object phone = token == null ? null : backend.state.get("carrier/" + token);
        if (phone == null) {
            throw new Refused(INVALID_PHONE, "the carrier knows no such token");
        }
        return (String) phone;
    }

    /** The third party's id of the user: its openid, else the code it handed out (WeChat's server tells a WeChat code's openid). */
    private static String thirdId(JsonObject req) {
        // For the plat compared here the code is first exchanged through exchangeCode; either way
        // an openid in the request takes precedence over the code.
        String code = "wechat".equals(str(req, "plat")) ? WeChatApp.exchangeCode(str(req, "code")) : str(req, "code");
        String id = str(req, "openid") != null ? str(req, "openid") : code;
        if (id == null || id.isEmpty() || str(req, "plat") == null) {
            throw new Refused(BAD_REQUEST, "no third-party identity");
        }
        return id;
    }

    /** A binding may go while another way to sign in stays. */
    private static boolean canUnbind(User user, String plat) {
        // Example: an account with no phone, bound only to plat a, cannot drop that bind; with a
        // phone or a second bind it can.
        return user.binds.containsKey(plat) && (user.phone != null || user.binds.size() > 1);
    }

    private static String str(JsonObject req, String name) {
        JsonElement value = req.get(name);
        // getAsString also accepts numbers, so a phone sent as a JSON number reads as its digits.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // Only the first pair with exactly this name counts; pairs without = or with an
                // empty name are skipped, and the value is URL-decoded.
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}

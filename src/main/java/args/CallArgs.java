/*
 * Shared helpers the *Args classes use to read Flutter MethodCall arguments into request models.
 * Numeric arguments default to 0 when absent and string arguments to null. Map-shaped arguments
 * such as message and user_list are written to JSON with Gson and parsed back into model classes.
 */
package args;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.common.NumberConverter;

import bridge.ChatMessage;

import chat.dao.MessageRepository;

import io.flutter.plugin.common.MethodCall;

import model.BaseMessage;
import model.MentionUser;
import model.UserInfo;
import gsonutil.GsonUtil;

/** 取 Flutter 方法参数的共用部分 */
final class CallArgs {
    private static final Gson GSON = GsonUtil.getGson();

    private CallArgs() {
    }

    static long lng(MethodCall call, String key) {
        Object value = call.argument(key);
        // An absent key gives 0L; any present value goes through NumberConverter.
        return value == null ? 0L : NumberConverter.toLong(value);
    }

    static int integer(MethodCall call, String key) {
        // The narrowing cast keeps the low 32 bits, so 4294967297 becomes 1.
        return (int) lng(call, key);
    }

    static double dbl(MethodCall call, String key) {
        Object value = call.argument(key);
        // A non-numeric value, such as the string "2.5", gives 0 instead of being parsed.
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }

    static String str(MethodCall call, String key) {
        Object value = call.argument(key);
        // Non-string values become their string form, so 5 becomes "5".
        return value == null ? null : String.valueOf(value);
    }

    static UserInfo user(long uid) {
        UserInfo info = new UserInfo();
        info.uid = uid;
        return info;
    }

    /** 当前登录用户 */
    static UserInfo sender() {
        // The sender is a UserInfo holding only the host uid; no other fields are filled.
        return user(MessageRepository.hostUid());
    }

    /** 参数 message（一条消息的 Map） */
    static ChatMessage message(MethodCall call) {
        Object message = call.argument("message");
        // The round trip through JSON turns the Flutter map into a ChatMessage.
        return BaseMessage.fromJson(GSON.toJson(message), ChatMessage.class);
    }

    static List<MentionUser> users(MethodCall call) {
        Object users = call.argument("user_list");
        // TypeToken keeps the list's element type, so each item is parsed as a MentionUser.
        return GSON.fromJson(GSON.toJson(users), new TypeToken<List<MentionUser>>() {
        }.getType());
    }

    /** 自定义消息的内容：参数 content（JSON 文本或 Map） */
    static custom.GroupMessage custom(MethodCall call) {
        Object content = call.argument("content");
        custom.GroupMessage message = new custom.GroupMessage();
        // A string argument is kept as is; any other value is serialised to JSON text.
        message.content = content instanceof String ? (String) content : GSON.toJson(content);
        return message;
    }
}

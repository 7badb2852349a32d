/*
 * A chat message parsed with Gson, whose content field gets a concrete class chosen by the
 * message's type. The JSON is parsed once into the message class and once as a tree. typed then
 * looks up the content class in ContentTypeRegistry and parses the tree's content object into it.
 * fromJson does this for a string, and ContentAdapter does the same whenever Gson reads a class
 * annotated with it.
 */
package model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import app.chat.message.ContentTypeRegistry;
import gsonutil.GsonUtil;

/** 一条消息；status 1 发送中，2 发送失败 */
public class BaseMessage<C extends content.MessageContent> extends BaseResponse implements immodel.MessageContent<C> {
    @SerializedName("msg_id")
    public long messageId;
    @SerializedName("seq_id")
    public long sequenceId;
    @SerializedName("version_id")
    public long versionId;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("target_id")
    public long targetId;
    @SerializedName("conversation_type")
    public int conversationType;
    @SerializedName("type")
    public int contentType;
    @SerializedName("sender_info")
    public UserInfo senderInfo;
    public int status;
    @SerializedName("recall_status")
    public int recallStatus;
    /**
     * Left as Gson parsed it unless typed finds both a registered class and an object-valued
     * content.
     */
    public C content;

    /** 由 JSON 建消息，内容按其类型（ContentTypeRegistry）解析 */
    public static <T extends BaseMessage> T fromJson(String json, Class<T> cls) {
        Gson gson = GsonUtil.getGson();
        // Two passes over one string: the tree supplies the raw content object, and the class
        // parse supplies every other field, contentType included.
        return typed(gson, gson.fromJson(json, JsonObject.class), gson.fromJson(json, cls));
    }

    static <T extends BaseMessage> T typed(Gson gson, JsonElement json, T message) {
        // Example: a contentType with a registered class and "content": {...} yields content of
        // that class. An unregistered type, a missing content or a string content keeps what Gson
        // produced.
        Class<? extends content.MessageContent> type = message == null ? null
                : ContentTypeRegistry.getInstance().find(message.contentType);
        JsonElement body = json.isJsonObject() ? json.getAsJsonObject().get("content") : null;
        if (type != null && body != null && body.isJsonObject()) {
            message.content = gson.fromJson(body, type);
        }
        return message;
    }

    /** 给子类的 @JsonAdapter：Gson 读消息时内容也按其类型解析 */
    public static class ContentAdapter implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // The delegate is the adapter Gson would use without this factory, so reading through
            // it does not loop back here.
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            TypeAdapter<JsonElement> tree = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    // Writing goes through the delegate unchanged; only reading is customised.
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement json = tree.read(in);
                    // JSON null yields null; otherwise the delegate builds the message from the
                    // tree, and typed replaces its content.
                    return json == null || json.isJsonNull() ? null
                            : (T) typed(gson, json, (BaseMessage) delegate.fromJsonTree(json));
                }
            };
        }
    }
}

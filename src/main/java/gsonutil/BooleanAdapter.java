/*
 * Lets Gson read booleans from JSON booleans, numbers or strings instead of failing on non-boolean
 * values.
 */
package gsonutil;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

import tracing.TraceLog;

public class BooleanAdapter implements JsonDeserializer {

    public Boolean parseBoolean(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        // 兼容布尔、数字和字符串形式的值
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()){
                Boolean b = primitive.getAsBoolean();
                TraceLog.exit("");
                return b;
            } else if (primitive.isNumber()) {
                // Numbers are truncated to int and only positive values count as true: 2 gives
                // true, while 0 and -1 give false.
                boolean b = primitive.getAsInt() > 0;
                TraceLog.exit("");
                return b;
            } else if (primitive.isString()) {
                // A string is true only when it matches this literal ignoring case; any other text
                // is false.
                boolean b = "".equalsIgnoreCase(primitive.getAsString());
                TraceLog.exit("");
                return b;
            } else {
                boolean b = false;
                TraceLog.exit("");
                return b;
            }
        } else {
            // Arrays, objects and JSON null are not primitives and map to false.
            boolean b = false;
            TraceLog.exit("");
            return b;
        }
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        TraceLog.trace("");
        TraceLog.enter("");
        return parseBoolean(json, typeOfT, context);
    }
}

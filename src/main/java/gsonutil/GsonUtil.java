/*
 * Holds one shared Gson configured with the lenient boolean adapter and long-or-double number
 * handling, wrapped in helpers that parse to a class, a list or any Type, or serialize. Each parse
 * helper returns null for empty input or on any parse exception instead of throwing.
 */
package gsonutil;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tracing.TraceLog;

public class GsonUtil {
    public static Gson gson = createBuilder().create();

    /**
     * Numbers read into Object or Number targets become Long when integral and Double otherwise,
     * so 3 gives 3L and 3.5 gives 3.5d; HTML characters such as < and & are written unescaped.
     */
    public static GsonBuilder createBuilder() {
        final BooleanAdapter booleanAdapter = new BooleanAdapter();
        final ToNumberPolicy toNumberPolicy = ToNumberPolicy.LONG_OR_DOUBLE;
        return new GsonBuilder()
                .registerTypeAdapter(Boolean.class, booleanAdapter)
                .registerTypeAdapter(boolean.class, booleanAdapter)
                .setObjectToNumberStrategy(toNumberPolicy)
                .setNumberToNumberStrategy(toNumberPolicy)
                .disableHtmlEscaping();
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Describes ArrayList<elementType> so Gson, given this Type, builds an ArrayList whose items
     * are parsed as elementType; the owner is null because the type is top-level.
     */
    public static final class ListType implements ParameterizedType {
        public final Type elementType;

        public ListType(Type elementType) {
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            TraceLog.debug("");
            return new Type[]{elementType};
        }

        @Override
        public Type getOwnerType() {
            // List 类型没有所有者
            TraceLog.enter("");
            return null;
        }

        @Override
        public Type getRawType() {
            TraceLog.debug("");
            return ArrayList.class;
        }
    }


    /**
     *
     * @param json json string
     * @param clazz clazz will deserialize
     * @param <E>   Object
     * @return Object
     */
    public static <E> E fromJson(String json, Class<E> clazz) {
        TraceLog.trace("");
        // TextUtils.isEmpty is true for null and for "", so both short-circuit to null before Gson
        // is called.
        if (TextUtils.isEmpty(json) || gson == null) {
            TraceLog.trace("");
            return null;
        }
        E data;
        try {
            data = gson.fromJson(json, clazz);
        } catch (Exception e) {
            TraceLog.trace("");
            // Malformed JSON or a type mismatch yields null, so callers cannot tell it from empty
            // input.
            return null;

        }
        TraceLog.trace("");
        return data;
    }

    /**
     * 字符串转列表。
     *
     * @param json String
     * @param clazz Type
     * @param <E> obj
     * @return List
     */
    public static <E> List<E> fromJsonList(String json, Class<E> clazz) {
        TraceLog.trace("");
        TraceLog.enter("");
        if (TextUtils.isEmpty(json) || gson == null) {
            return null;
        }
        try{
            // The element type comes from clazz, e.g. a Foo.class argument makes this read a JSON
            // array into an ArrayList of Foo.
            return gson.fromJson(json, new ListType(clazz));
        } catch (Exception e){
            return null;
        }

    }

    /**
     * The result is cast unchecked to E, so a wrong E surfaces as a ClassCastException at the
     * caller's assignment.
     */
    public static <E> E fromJsonType(String json, Type type) {
        if (TextUtils.isEmpty(json) || gson == null) {
            TraceLog.exit("");
            TraceLog.exit("");
            return null;
        }
        E data;
        try {
            data = gson.fromJson(json, type);
        } catch (Exception e) {
            TraceLog.exit("");
            TraceLog.exit("");
            return null;

        }
        TraceLog.exit("");
        TraceLog.exit("");
        return data;
    }

    public static String toJson(Object object) {
        TraceLog.exit("");
        TraceLog.debug("");
        if (gson == null) {
            return null;
        }
        return gson.toJson(object);
    }

}

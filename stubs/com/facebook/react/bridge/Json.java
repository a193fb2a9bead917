// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: the JSON that crosses between the JS side (the line bridge) and the native maps and arrays.
package com.facebook.react.bridge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public final class Json {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** Zero or more whitespace-separated JSON values (read leniently); objects become WritableNativeMap,
     *  arrays WritableNativeArray, numbers Double, as JS values reach native code. */
    public static List<Object> readAll(String text) throws IOException {
        List<Object> values = new ArrayList<>();
        if (text.isBlank()) {
            return values;
        }
        JsonReader reader = new JsonReader(new StringReader(text));
        reader.setStrictness(Strictness.LENIENT);
        while (reader.peek() != JsonToken.END_DOCUMENT) {
            values.add(read(reader));
        }
        return values;
    }

    private static Object read(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                WritableNativeMap map = new WritableNativeMap();
                reader.beginObject();
                while (reader.hasNext()) {
                    map.map.put(reader.nextName(), read(reader));
                }
                reader.endObject();
                return map;
            case BEGIN_ARRAY:
                WritableNativeArray array = new WritableNativeArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.list.add(read(reader));
                }
                reader.endArray();
                return array;
            case STRING:
                return reader.nextString();
            case NUMBER:
                return reader.nextDouble();
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                throw new IOException("unexpected " + reader.peek() + " at " + reader.getPath());
        }
    }

    /** A value as JS receives it, in JSON. */
    public static String write(Object value) {
        return GSON.toJson(plain(value));
    }

    static Object plain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof WritableNativeArray) {
            List<Object> result = new ArrayList<>();
            for (Object v : ((WritableNativeArray) value).list) {
                result.add(plain(v));
            }
            return result;
        }
        return value;
    }
}

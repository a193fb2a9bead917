/*
 * Turns a Gson JSON array of strings into a Java list, in order or reversed, and serializes
 * objects with a default Gson.
 */
package com.lorrabex.mobileagent.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    public static List<String> toReversedStringList(JsonElement e) {
        JsonArray array = e.getAsJsonArray();
        List<String> result = new ArrayList<>(array.size());
        // The loop walks from the last index down, so ["a","b","c"] gives [c, b, a]; an empty
        // array gives an empty list, and an input that is not an array throws from getAsJsonArray.
        for (int i = array.size() - 1; i >= 0; i -= 1) {
            result.add(array.get(i).getAsString());
        }
        return result;
    }

    public static List<String> toStringList(JsonElement e) {
        JsonArray array = e.getAsJsonArray();
        List<String> result = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i += 1) {
            result.add(array.get(i).getAsString());
        }
        return result;
    }
    public static String toJson(Object object){
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}

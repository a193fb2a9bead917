/*
 * Reformats JSON text with Gson, and parses JSON text into plain Java lists and maps with Jackson.
 */
package com.lorrabex.mobileagent.util;

import com.lorrabex.log.ZLog;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

public class JsonUtil {

    /**
     * The text is parsed and written back out with a default Gson, which drops the original
     * whitespace and line breaks so the result sits on one line. Malformed input throws from the
     * parser.
     */
    public static String stringToLine(String str){
        Gson gson = new GsonBuilder().create();
        JsonParser jp = new JsonParser();
        JsonElement je = jp.parse(str);
        return gson.toJson(je);
    }

    public static String toString(Object object){
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * This is the same round trip as stringToLine but with pretty printing, which gives indented
     * text over several lines.
     */
    public static String pretty(String str){
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonParser jp = new JsonParser();
        JsonElement je = jp.parse(str);
        return gson.toJson(je);
    }
    /**
     * Malformed text is logged and returns null instead of throwing. A well-formed root that is
     * not an array is not caught here, and its failure comes out of convertValue.
     */
    public static List listFromJson(String json){
        ObjectMapper mapper = new ObjectMapper();
        JsonNode jsonNode;
        try {
            jsonNode = mapper.readTree(json);
        } catch (JsonProcessingException ex) {
            ZLog.e("listFromJson json转换失败");
            return null;
        }
        return mapper.convertValue(jsonNode, List.class);
    }
    /**
     * This works like listFromJson but expects an object root, and nested values come back as maps
     * and lists.
     */
    public static Map mapFromJson(String json){
        ObjectMapper mapper = new ObjectMapper();
        JsonNode jsonNode;
        try {
            jsonNode = mapper.readTree(json);
        } catch (JsonProcessingException ex) {
            ZLog.e("mapFromJson json转换失败");
            return null;
        }
        return mapper.convertValue(jsonNode, Map.class);
    }
}

package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's DataSnapshot: one node of the JSON tree (null where the node is
 * missing). getValue(Class) maps the node with Gson, which leaves out keys the class lacks.
 */
public class DataSnapshot {

    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node == null || node.isJsonNull() ? null : node;
    }

    /**
     * Treats the name as one key; Firebase's child() also accepts a slash-separated path and walks
     * it.
     */
    public DataSnapshot child(String name) {
        return new DataSnapshot(node != null && node.isJsonObject() ? node.getAsJsonObject().get(name) : null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node != null && node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(entry.getValue()));
            }
        } else if (node != null && node.isJsonArray()) {
            for (JsonElement element : node.getAsJsonArray()) {
                children.add(new DataSnapshot(element));
            }
        }
        return children;
    }

    /** String, Boolean, Long, Double, Map or List, as Firebase gives them; null for a missing node. */
    public Object getValue() {
        return plain(node);
    }

    /**
     * Gson fills fields directly, even private ones; Firebase maps through public fields and
     * getters or setters and needs a public no-argument constructor.
     */
    public <T> T getValue(Class<T> valueType) {
        return node == null ? null : new Gson().fromJson(node, valueType);
    }

    private static Object plain(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                double number = primitive.getAsDouble();
                return number == Math.rint(number) ? (Object) primitive.getAsLong() : (Object) number;
            }
            return primitive.getAsString();
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(plain(item));
            }
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }
}

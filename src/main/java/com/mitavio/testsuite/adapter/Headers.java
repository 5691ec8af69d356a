package com.mitavio.testsuite.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP header fields, a name with its values; serves both the request's headers and the parsed
 * response headers.
 */
public class Headers {

    // Case-insensitive, because servers may send "content-type" where the code looks up
    // "Content-Type".
    public final Map<String, List<String>> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Appends a value; a response may repeat a field.
     */
    public void add(String key, String value) {
        // Keys match case-insensitively, so "Set-Cookie" and "set-cookie" add to the same list.
        List<String> values = map.get(key);
        if (values == null) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
    }

    /**
     * Replaces every value of the field with this one.
     */
    public void set(String key, String value) {
        // A new list replaces the old one, so a list fetched from map earlier keeps its values.
        List<String> values = new ArrayList<>();
        values.add(value);
        map.put(key, values);
    }

    /**
     * One value per field, as setRequestProperty takes it; repeated values are joined with ", ",
     * as HTTP combines them.
     */
    public static Map<String, String> toMap(Headers headers) {
        // Case-insensitive like map, so a field can be looked up in any case; an empty value list
        // gives "".
        Map<String, String> flat = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : headers.map.entrySet()) {
            flat.put(entry.getKey(), String.join(", ", entry.getValue()));
        }
        return flat;
    }
}

/*
 * Maps each name to one string value; a later set replaces the earlier value, and get returns null
 * for unset names.
 */
package org.apache.tika.metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values that describe a document.
 */
public class Metadata {

    private final Map<String, String> values = new HashMap<>();

    public String get(String name) {
        return values.get(name);
    }

    public void set(String name, String value) {
        values.put(name, value);
    }
}

/*
 * Wraps a string-to-string map of configuration values and offers typed getters that parse the
 * stored string each time they are read. A missing key gives null from every getter. A value that
 * does not parse as the requested number type throws the parser's NumberFormatException. toString
 * lists the entries as "key=value" lines in the map's iteration order.
 */
package com.ya.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKParams {
    private Map<String, String> configs = new HashMap<>();

    public SDKParams() {
    }

    /**
     * Copies each entry of the given map into a new map, so later puts on either map do not affect
     * the other; a null map gives an empty instance.
     */
    public SDKParams(Map<String, String> map) {
        this();
        if (map != null) {
            for (String key : map.keySet()) {
                put(key, map.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public String getString(String key) {
        if (configs.containsKey(key)) {
            return configs.get(key);
        }
        return null;
    }

    public Integer getInt(String key) {
        String v = getString(key);
        // A value such as "12" gives 12, while "1.5" or "abc" throws NumberFormatException; the
        // same applies to the other numeric getters with their own ranges.
        return v == null ? null : Integer.parseInt(v);
    }

    public Float getFloat(String key) {
        String v = getString(key);
        return v == null ? null : Float.parseFloat(v);
    }

    public Double getDouble(String key) {
        String v = getString(key);
        return v == null ? null : Double.parseDouble(v);
    }

    public Long getLong(String key) {
        String v = getString(key);
        return v == null ? null : Long.parseLong(v);
    }

    public Boolean getBoolean(String key) {
        String v = getString(key);
        // Boolean.parseBoolean never throws: only "true", in any letter case, gives true, and any
        // other stored text gives false.
        return v == null ? null : Boolean.parseBoolean(v);
    }

    public Short getShort(String key) {
        String v = getString(key);
        return v == null ? null : Short.parseShort(v);
    }

    public Byte getByte(String key) {
        String v = getString(key);
        return v == null ? null : Byte.parseByte(v);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String key, value;
        for (Iterator<String> it = configs.keySet().iterator(); it.hasNext(); ) {
            key = it.next();
            value = configs.get(key);
            sb.append(key).append("=").append(value).append("\n");
        }
        return sb.toString();
    }

}

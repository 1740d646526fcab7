// Stand-in for the POS terminal SDK's parameter map (the terminal's, not served): a map of named
// values with typed reads.
package cn.shellinfo.wall.remote;

import java.util.HashMap;

public class ParamMap extends HashMap<String, Object> {

    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }
}

// Stand-in for the mall front platform's application cache: here a map in memory.
package kd.occ.ocepfp.common.util;

import java.util.HashMap;
import java.util.Map;

public class ExtAppCache {

    private static final Map<String, Object> VALUES = new HashMap<>();

    public static <T> T getPrivateValue(String key, Class<T> type) {
        return type.cast(VALUES.get(key));
    }

    public static void setPrivateValue(String key, Object value) {
        VALUES.put(key, value);
    }
}

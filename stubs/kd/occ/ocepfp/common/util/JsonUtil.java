// Stand-in for the mall front platform's JSON helper: here it hands on to fastjson.
package kd.occ.ocepfp.common.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static <T> T readValue(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static String toString(Object value) {
        return JSON.toJSONString(value);
    }
}

// Stand-in for the host platform's data service: here the one in-memory store; load gives the stored rows.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    /**
     * selectProperties is ignored in this stub, which returns whole stored rows; the platform
     * loads only the named properties.
     */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return STORE.getOrDefault(entityName, new ArrayList<>()).stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(filter -> filter.isMatch(row)))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject[] rows = load(entityName, "id", new QFilter("id", "=", pk).toArray());
        return rows.length == 0 ? null : rows[0];
    }
}

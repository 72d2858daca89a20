// Stand-in for the host platform's save service: here it stores rows, giving a row without an id the next free one.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {

    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject row : dataEntities) {
            List<DynamicObject> rows = BusinessDataServiceHelper.STORE.computeIfAbsent(row.getEntityName(), key -> new ArrayList<>());
            if (row.getLong("id") == 0) {
                row.set("id", rows.stream().mapToLong(stored -> stored.getLong("id")).max().orElse(0L) + 1);
            }
            if (!rows.contains(row)) {
                rows.add(row);
            }
        }
    }
}

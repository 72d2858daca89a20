// Stand-in for the host platform's query service: here new rows holding the selected fields of the matching rows.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject stored : BusinessDataServiceHelper.load(entityName, selectFields, filters)) {
            DynamicObject row = new DynamicObject(entityName);
            for (String field : selectFields.split(",")) {
                String[] pathAlias = field.trim().split("\\s+");
                row.set(pathAlias[pathAlias.length - 1], stored.get(pathAlias[0]));
            }
            rows.add(row);
        }
        return rows;
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}

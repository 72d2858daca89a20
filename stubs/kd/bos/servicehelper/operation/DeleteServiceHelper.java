// Stand-in for the host platform's delete service: here it removes the matching stored rows.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {

    public static int delete(String entityName, QFilter[] filters) {
        List<DynamicObject> matched = Arrays.asList(BusinessDataServiceHelper.load(entityName, "id", filters));
        BusinessDataServiceHelper.STORE.getOrDefault(entityName, new ArrayList<>()).removeAll(matched);
        return matched.size();
    }
}

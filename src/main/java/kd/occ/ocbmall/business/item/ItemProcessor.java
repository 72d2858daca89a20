/*
 * Reads items, units, materials, organisations and currencies by id lists, sums sale-out
 * quantities per line, builds the filter for enabled items and turns the flat item-class rows into
 * a tree. Most methods run one query with an "id in" filter; the quantity sums and the tree are
 * built in memory from query results.
 */
package kd.occ.ocbmall.business.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 商品处理类
 */
public class ItemProcessor {

    public DynamicObject getItemInfoById(long itemId) {
        return BusinessDataServiceHelper.loadSingle(itemId, "bd_item");
    }

    public DynamicObjectCollection getItemInfoByIds(List<Long> itemIds) {
        return QueryServiceHelper.query("bd_item", "id,number,name,material,itemclass,saleorg,saleprice,enable,kneadprice", new QFilter("id", "in", itemIds).toArray());
    }

    /**
     * Sale-out lines are merged by source entry, item, customer, channel and unit: the first line
     * for a key is kept and later lines add their qty to it, so two lines of qty 2 and 3 give one
     * row of qty 5.
     */
    public DynamicObjectCollection getItemOutStockQtyByIds(List<Long> billIds) {
        DynamicObjectCollection sums = new DynamicObjectCollection();
        Map<String, DynamicObject> sumByKey = new HashMap<>();
        for (DynamicObject line : QueryServiceHelper.query("ocbmall_saleout", "srcentryid itementry,itemid itementry.itemid,customer,channel,unit,qty", new QFilter("srcbillid", "in", billIds).toArray())) {
            String key = String.join(",", line.getString("itementry"), line.getString("itementry.itemid"), line.getString("customer"), line.getString("channel"), line.getString("unit"));
            // putIfAbsent returns null for a new key, which is when the line itself becomes the
            // running sum.
            DynamicObject sum = sumByKey.putIfAbsent(key, line);
            if (sum == null) {
                sums.add(line);
            } else {
                sum.set("qty", sum.getBigDecimal("qty").add(line.getBigDecimal("qty")));
            }
        }
        return sums;
    }

    public DynamicObjectCollection getUnitInfoByIds(List<Long> ids, String entityName) {
        return QueryServiceHelper.query(entityName, "id,number,name", new QFilter("id", "in", ids).toArray());
    }

    public DynamicObject getMaterialInfo(long materialId) {
        return BusinessDataServiceHelper.loadSingle(materialId, "bd_material");
    }

    /**
     * The order must exist and itemId must not be null, since it is unboxed for the comparison;
     * the result is null when no entry has the item.
     */
    public DynamicObject getItemQtyById(Long orderId, Long itemId) {
        return BusinessDataServiceHelper.loadSingle(orderId, "ocbmall_order").getDynamicObjectCollection("itementry").stream().filter(e -> e.getLong("itemid") == itemId).findFirst().orElse(null);
    }

    public DynamicObjectCollection getBaseCurrencyInfo(List<Long> currencyIds) {
        return getUnitInfoByIds(currencyIds, "bd_currency");
    }

    public DynamicObjectCollection getOrgInfo(List<Long> orgIds) {
        return QueryServiceHelper.query("bos_org", "id,number,name,bizgroup,issettle,basecurrency,kneadprice", new QFilter("id", "in", orgIds).toArray());
    }

    /**
     * Always requires enable true; the extra filter is added only when given, and the sale org
     * only when it is not 0.
     */
    public QFilter getItemStatusOcbmallQFilter(QFilter filter, long saleOrgId) {
        QFilter statusFilter = new QFilter("enable", "=", true);
        if (filter != null) {
            statusFilter.and(filter);
        }
        if (saleOrgId != 0) {
            statusFilter.and("saleorg", "=", saleOrgId);
        }
        return statusFilter;
    }

    /**
     * The classes whose parent is none of them (parent 0) are the roots.
     */
    public List<TreeNode> getItemClassTreeNodeList() {
        DynamicObjectCollection itemClasses = QueryServiceHelper.query("bd_itemclass", "id,name,parent", null);
        // Nodes are built in a first pass so the second pass can link a child to a parent that
        // comes later in the rows.
        Map<String, TreeNode> nodes = new HashMap<>();
        for (DynamicObject itemClass : itemClasses) {
            nodes.put(itemClass.getString("id"), new TreeNode(itemClass.getString("parent"), itemClass.getString("id"), itemClass.getString("name")));
        }
        List<TreeNode> roots = new ArrayList<>();
        for (DynamicObject itemClass : itemClasses) {
            TreeNode parent = nodes.get(itemClass.getString("parent"));
            if (parent == null) {
                roots.add(nodes.get(itemClass.getString("id")));
            } else {
                parent.addChild(nodes.get(itemClass.getString("id")));
            }
        }
        return roots;
    }
}

/*
 * Provides item, material, unit, currency and org lookups as static calls backed by one shared
 * ItemProcessor, and turns several of the returned collections into maps keyed by id. The map
 * builders keep the last row for a repeated key, both through the toMap merge function and through
 * plain HashMap.put in getInfoMap. Only getItemInfoMap checks for a null collection before
 * building its map.
 */
package kd.occ.ocbmall.business.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 商品辅助类
 */
public class ItemHelper {

    /**
     * One processor, created at class initialisation, serves every static method.
     */
    private final static ItemProcessor processor = new ItemProcessor();

    public static DynamicObject getItemInfoById(long itemId) {
        return ItemHelper.processor.getItemInfoById(itemId);
    }

    public static DynamicObjectCollection getItemInfoByIds(List<Long> itemIds) {
        return ItemHelper.processor.getItemInfoByIds(itemIds);
    }

    public static Map<Long, DynamicObject> getItemInfoMap(List<Long> itemIds) {
        DynamicObjectCollection itemInfoList = ItemHelper.processor.getItemInfoByIds(itemIds);
        if (itemInfoList != null) {
            // The merge function keeps the later row on a duplicate id; without it, toMap would
            // throw IllegalStateException. Rows X and Y that both have id 5 give {5: Y}.
            return itemInfoList.stream().collect(Collectors.toMap(r -> r.getLong("id"), Function.identity(), (key1, key2) -> key2));
        } else {
            // A null collection gives an empty, mutable map instead of null.
            return new HashMap<>();
        }
    }

    /**
     * 查询已出库数量
     * 销售单或者销售退货单id
     * map转为key为entryid,itemid,value为根据客户、渠道、商品、单位分组后数量汇总
     */
    public static Map<String, DynamicObject> getItemOutStockQtyMap(List<Long> billIds) {
        // Keys join the entry id and the entry's item id with a comma, so entry 7 with item 3
        // becomes "7,3"; a repeated pair keeps the last row.
        DynamicObjectCollection itemOutStockQtyList = ItemHelper.processor.getItemOutStockQtyByIds(billIds);
        //下面的key1，key2在重复时替换key2
        return itemOutStockQtyList.stream().collect(Collectors.toMap(r -> (r.getString("itementry") + "," + r.getString("itementry.itemid")), Function.identity(), (key1, key2) -> key2));
    }


    public static Map<Long, DynamicObject> getInfoMap(List<Long> ids, String entityName) {
        DynamicObjectCollection infoList = ItemHelper.processor.getUnitInfoByIds(ids, entityName);
        HashMap<Long, DynamicObject> map = new HashMap<>();
        // put overwrites any earlier value, so a repeated id keeps the last row, matching the
        // toMap-built maps.
        for (DynamicObject dynamicObject : infoList) {
            map.put(dynamicObject.getLong("id"), dynamicObject);
        }
        return map;
    }

    public static DynamicObject getMaterialInfo(long materialId) {
        return ItemHelper.processor.getMaterialInfo(materialId);
    }

    public static DynamicObject getItemQty(Long orderId, Long itemId) {
        return ItemHelper.processor.getItemQtyById(orderId, itemId);
    }

    public static Map<Long, DynamicObject> getCurrencyInfoMap(List<Long> currencyIds) {
        DynamicObjectCollection currencyInfoList = ItemHelper.processor.getBaseCurrencyInfo(currencyIds);
        return currencyInfoList.stream().collect(Collectors.toMap(r -> r.getLong("id"), Function.identity(), (key1, key2) -> key2));
    }

    public static Map<Long, DynamicObject> getOrgInfoMap(List<Long> orgIds) {
        DynamicObjectCollection orgInfoList = ItemHelper.processor.getOrgInfo(orgIds);
        return orgInfoList.stream().collect(Collectors.toMap(r -> r.getLong("id"), Function.identity(), (key1, key2) -> key2));
    }

    /**
     * 基础物料数据过滤条件
     *
     * @param filter 原始过滤条件
     * @return
     */
    @SdkDeprecated
    public static QFilter getItemStatusOcbmallQFilter(QFilter filter, long saleOrgId) {
        return ItemHelper.processor.getItemStatusOcbmallQFilter(filter, saleOrgId);
    }

    /**
     * 基础物料数据过滤条件
     *
     * @param filter 原始过滤条件
     * @return
     */
    @SdkDeprecated
    public static QFilter getItemStatusOcbmallQFilter(QFilter filter) {
        // Delegates with a sale org id of 0 in place of the argument this overload lacks.
        return ItemHelper.processor.getItemStatusOcbmallQFilter(filter, 0);
    }

    public static List<TreeNode> getItemClassTreeNodeList() {
        return ItemHelper.processor.getItemClassTreeNodeList();
    }


}

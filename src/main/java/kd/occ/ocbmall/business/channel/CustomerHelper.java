/*
 * Serves mall customer and channel lookups as static calls that reach one shared
 * CustomerProcessor. The lookups cover customers, settlement orgs, currency and exchange rates,
 * customer functions, delivery addresses, channel classes, and default warehouses and locations.
 * Most methods return the processor's result unchanged. Only getDefaultWarehouseMap and
 * getDefaultLocationMap add local logic: each fetches an array through the matching array method
 * and indexes it by a string id, keeping the first row seen for each key. The class holds no state
 * besides that processor.
 */
package kd.occ.ocbmall.business.channel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 渠道工具类
 */
public class CustomerHelper {

    /**
     * A single processor, built when the class is initialised, is shared by every static method
     * and every caller; no method creates its own.
     */
    private final static CustomerProcessor processor = new CustomerProcessor();

    public static DynamicObject getCustomerInfoById(long customerId) {
        return CustomerHelper.processor.getCustomerInfoById(customerId);
    }

    /**
     * 根据当前销售渠道获取客户（适用于商城前台）
     *
     * @return
     */
    public static DynamicObjectCollection getSaleCustomerById() {
        return CustomerHelper.processor.getSaleCustomerById();
    }

    /**
     * 根据指定销售渠道获取客户（适用于商城前台）
     *
     * @return
     */
    public static DynamicObjectCollection getSaleCustomerById(long customerId) {
        return CustomerHelper.processor.getSaleCustomerById(customerId);
    }

    public static DynamicObjectCollection getSaleCustomerById(List<String> customerIds) {
        return CustomerHelper.processor.getSaleCustomerById(customerIds);
    }

    public static List<String> getSaleCustomerIds() {
        return CustomerHelper.processor.getSaleCustomerIds();
    }

    /**
     * 根据当前互联渠道获取汇总级（自建渠道和强关系渠道）客户（适用于快捷订货）
     *
     * @return
     */
    public static DynamicObjectCollection getCustomerListByLegalCustomerId(long legalCustomerId) {
        return CustomerHelper.processor.getCustomerListByLegalCustomerId(legalCustomerId);
    }

    /**
     * 根据当前互联渠道获取汇总级（自建渠道和强关系渠道）客户（适用于快捷订货）
     *
     * @return
     */
    public static DynamicObjectCollection getCustomerListByLegalCustomerId(List<String> customerIds) {
        return CustomerHelper.processor.getCustomerListByLegalCustomerId(customerIds);
    }

    /**
     * 根据指定组织获取下级客户
     *
     * @param customerId
     * @return
     */
    public static DynamicObjectCollection getLowerLevelCustomerById(long customerId) {
        return CustomerHelper.processor.getLowerLevelCustomerById(customerId);
    }

    public static DynamicObject getSettleOrg(long bizgroup) {
        return CustomerHelper.processor.getSettleOrg(bizgroup);
    }

    public static DynamicObject getStandardMoneybySettleOrg(long settleOrgId) {
        return CustomerHelper.processor.getStandardMoneybySettleOrg(settleOrgId);
    }

    /**
     * 汇率转换
     *
     * @param baseCurrencyId 本位币ID
     * @param currencyId     币别ID
     * @return
     */
    public static DynamicObject getExchangerate(long baseCurrencyId, long currencyId, long exratetable) {
        // The third argument, exratetable, is passed through with the two currency ids, in the
        // same order as this method receives them.
        return CustomerHelper.processor.getExchangerate(baseCurrencyId, currencyId, exratetable);
    }

    /**
     * 查询客户设计功能
     *
     * @param customerId 客户ID
     * @return 功能组
     */
    public static List<String> getCustomerFunctions(long customerId) {
        return CustomerHelper.processor.getCustomerFunctions(customerId);
    }

    /**
     * 根据客户查找当前渠道的默认收货地址
     *
     * @param channelId
     * @return
     */
    public static DynamicObject getDefaultDeliveryAddressByChannelId(long channelId) {
        return CustomerHelper.processor.getDefaultDeliveryAddressByChannelId(channelId);
    }

    /**
     * 根据组织获取渠道
     *
     * @param orgId
     * @return
     */
    public static DynamicObject getOrgChannelByOrgId(long orgId) {
        return CustomerHelper.processor.getOrgChannelByOrgId(orgId);
    }

    /**
     * 批量获取默认仓库
     *
     * @param orderchannelids
     * @return
     */
    public static DynamicObject[] getDefaultWarehouse(List<String> orderchannelids) {
        return CustomerHelper.processor.getDefaultWarehouse(orderchannelids);
    }

    /**
     * 批量获取默认仓库，返回Map
     *
     * @param orderchannelids
     * @return
     */
    public static Map<String, DynamicObject> getDefaultWarehouseMap(List<String> orderchannelids) {
        // Reuses the array lookup above, so the map holds the same rows. A null or empty array
        // leaves the map empty, so callers always get a non-null map.
        DynamicObject[] warehouseArray = getDefaultWarehouse(orderchannelids);
        Map<String, DynamicObject> warehouseMap = new HashMap<String, DynamicObject>();
        if (warehouseArray != null && warehouseArray.length > 0) {
            for (DynamicObject warehouse : warehouseArray) {
                // Keys are the owner channel id read as a String, so lookups must use the string
                // form of the id. The first warehouse for each channel wins and later ones are
                // skipped: rows A (channel 10), B (channel 10) and C (channel 20) give {"10": A,
                // "20": C}.
                if (warehouseMap.get(warehouse.getString("ownerchannelid.id")) == null) {
                    warehouseMap.put(warehouse.getString("ownerchannelid.id"), warehouse);
                }
            }
        }
        return warehouseMap;
    }

    /**
     * 批量获取默认库位
     *
     * @param warehouseids
     * @return
     */
    public static DynamicObject[] getDefaultLocation(List<String> warehouseids) {
        return CustomerHelper.processor.getDefaultLocation(warehouseids);
    }

    /**
     * 批量获取默认库位，返回Map
     *
     * @param warehouseids
     * @return
     */
    public static Map<String, DynamicObject> getDefaultLocationMap(List<String> warehouseids) {
        // Follows the same pattern as getDefaultWarehouseMap: a null or empty array from the
        // lookup yields an empty, non-null map.
        DynamicObject[] locationArray = getDefaultLocation(warehouseids);
        Map<String, DynamicObject> locationMap = new HashMap<String, DynamicObject>();
        if (locationArray != null && locationArray.length > 0) {
            for (DynamicObject location : locationArray) {
                // Keyed by the warehouse id string from warehouseid_id. The first location for
                // each warehouse is kept, so with L1 and L2 both under warehouse 5 the map holds
                // only {"5": L1}.
                if (locationMap.get(location.getString("warehouseid_id")) == null) {
                    locationMap.put(location.getString("warehouseid_id"), location);
                }
            }
        }
        return locationMap;
    }

    /**
     * 根据渠道ID获取分类渠道数据
     */
    public static Map<Long, DynamicObject> getChannelClassByChannelIds(List<Long> channelIds) {
        return CustomerHelper.processor.getChannelClassByChannelIds(channelIds);
    }

    /**
     * 根据渠道ID和分类获取分类渠道数据
     */
    @SdkDeprecated
    public static Map<Long, DynamicObject> getChannelClassByChannelIds(List<Long> channelIds, String classType) {
        // This classType overload is marked SdkDeprecated; it forwards the extra argument
        // unchanged to the processor's two-argument variant.
        return CustomerHelper.processor.getChannelClassByChannelIds(channelIds, classType);
    }

}

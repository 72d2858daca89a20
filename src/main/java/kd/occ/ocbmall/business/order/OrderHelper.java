package kd.occ.ocbmall.business.order;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.flex.FlexEntireData;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.orm.query.QFilter;
import kd.occ.ocbase.common.constants.PriceFetchParam;
import kd.occ.ocbase.common.constants.PriceFetchResult;
import kd.occ.ocbase.common.entity.OrderRecCheckResult;
import kd.occ.ocbase.common.entity.PromotionDetailParams;
import kd.occ.ocbase.common.enums.channel.ChannelSupplyRelation;
import kd.occ.ocbase.common.util.PriceServiceUtil;
import kd.occ.ocepfp.common.entity.PageResult;
import kd.occ.ocepfp.common.util.ExtAppCache;
import kd.occ.ocepfp.common.util.JsonUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 订单辅助类
 */
public class OrderHelper {

    /**
     * Most methods delegate to this shared processor instance. The occupy-amount methods call
     * static OrderProcessor methods instead.
     */
    private final static OrderProcessor processor = new OrderProcessor();

    public static long getDefaultOrderLineType() {
        return OrderHelper.processor.getDefaultOrderLineType();
    }

    /**
     * 基于对应数权，渠道可销商品数量条数
     *
     * @param saleOrgId
     * @param saleChannelId
     * @param orderChannelId
     * @param otherFilter   预留,基础物料数据过滤条件
     * @return
     */
    public static int getMarketableGoodsRecordCount(long saleOrgId, long saleChannelId, long orderChannelId, QFilter otherFilter) {
        return OrderHelper.processor.getMarketableGoodsRecordCount(saleOrgId, saleChannelId, orderChannelId, otherFilter);
    }

    /**
     * 基于对应数权，获取当前渠道可销商品ID
     *
     * @param saleOrgId
     * @param saleChannelId
     * @param orderChannelId
     * @param otherFilter
     * @return
     */
    @SdkDeprecated
    public static List<Long> getMarketableGoodsId(long saleOrgId, long saleChannelId, long orderChannelId, QFilter otherFilter) {
        // Asks for page 1 with a page size of 99999, so a single call returns at most that many
        // ids.
        return OrderHelper.processor.getMarketableGoodsId(saleOrgId, saleChannelId, orderChannelId, otherFilter, 1, 99999);
    }

    /**
     * 基于对应数权，获取当前渠道可销商品
     *
     * @param saleOrgId
     * @param saleChannelId
     * @param orderChannelId
     * @return
     */
    @SdkDeprecated
    public static DynamicObjectCollection getMarketableGoods(long saleOrgId, long saleChannelId, long orderChannelId) {
        // Calls with no extra filter and the same fixed paging: page 1, size 99999.
        return OrderHelper.processor.getMarketableGoods(saleOrgId, saleChannelId, orderChannelId, null, 1, 99999);
    }

    /**
     * 基于对应数权，获取当前渠道可销商品
     *
     * @param saleOrgId
     * @param saleChannelId
     * @param orderChannelId
     * @return
     */
    @SdkDeprecated
    public static DynamicObjectCollection getMarketableGoods(long saleOrgId, long saleChannelId, long orderChannelId, QFilter otherFilter) {
        // Uses the same fixed paging: page 1, size 99999.
        return OrderHelper.processor.getMarketableGoods(saleOrgId, saleChannelId, orderChannelId, otherFilter, 1, 99999);
    }

    /**
     * 基于对应数权，渠道可销商品分页
     *
     * @param saleOrgId
     * @param saleChannelId
     * @param orderChannelId
     * @param otherFilter    基础物料数据过滤条件
     * @return
     */
    @SdkDeprecated
    public static DynamicObjectCollection getMarketableGoods(long saleOrgId, long saleChannelId, long orderChannelId, QFilter otherFilter, int page, int pageSize) {
        return OrderHelper.processor.getMarketableGoods(saleOrgId, saleChannelId, orderChannelId, otherFilter, page, pageSize);
    }

    /**
     * 分页返回，可获取分页信息
     *
     * @param saleOrgId
     * @param saleChannelId
     * @param orderChannelId
     * @param otherFilter
     * @param page
     * @param pageSize
     * @return
     */
    @SdkDeprecated
    public static PageResult getMarketableGoodsPageResult(long saleOrgId, long saleChannelId, long orderChannelId, QFilter otherFilter, int page, int pageSize) {
        return OrderHelper.processor.getMarketableGoodsPageResult(saleOrgId, saleChannelId, orderChannelId, otherFilter, page, pageSize);
    }


    /**
     * 渠道可销商品过滤条件
     *
     * @param saleOrgId
     * @param saleChannelId
     * @param orderChannelId
     * @return
     */
    public static List<QFilter> getMarketableItemFilter(long saleOrgId, long saleChannelId, long orderChannelId) {
        return OrderHelper.processor.getMarketableItemFilter(saleOrgId, saleChannelId, orderChannelId);
    }

    /**
     * 快捷订货获取商品价格（未启用策略）
     *
     * @param itemInfo
     * @param saleCustomer
     * @param orderCustomer
     * @return
     */
    public static DynamicObjectCollection getGoodsPrice(List<Map<String, String>> itemInfo, long saleCustomer, long orderCustomer) {
        return OrderHelper.processor.getGoodsPrice(itemInfo, saleCustomer, orderCustomer);
    }

    public static void deleteCartByIds(List<String> deleteIds, List<String> itemIds) {
        OrderHelper.processor.deleteCartByIds(deleteIds, itemIds);
    }

    public static void deleteCart(Long userId, List<String> deleteIds) {
        OrderHelper.processor.deleteCart(userId, deleteIds);
    }

    /**
     * 根据互联关系删除订货购物车
     *
     * @param orderChannelId
     * @param saleOrgId
     * @param saleChannelId
     * @param supplyRelation
     */
    public static void deleteCartBySupplyRelation(long orderChannelId, long saleOrgId, long saleChannelId, String supplyRelation) {
        OrderHelper.processor.deleteCartBySupplyRelation(orderChannelId, saleOrgId, saleChannelId, supplyRelation);
    }

    /**
     * 根据商品ID，辅助属性，互联关系查询当前购物车商品信息
     *
     * @param itemId
     * @param auxptyId
     * @param orderChannelId
     * @param saleOrgId
     * @param saleChannelId
     * @param supplyRelation
     * @return
     */
    public static DynamicObject getCartData(long itemId, long auxptyId, long orderChannelId, long saleOrgId, long saleChannelId, String supplyRelation) {
        return OrderHelper.processor.getCartData(itemId, auxptyId, orderChannelId, saleOrgId, saleChannelId, supplyRelation);
    }

    /**
     * 获取商城购物车数据，商品，辅助属性需要配置成组合
     *
     * @param items
     * @param orderChannelId
     * @param saleOrgId
     * @param saleChannelId
     * @param supplyRelation
     * @return
     */
    @SdkDeprecated
    public static DynamicObjectCollection getCartData(List<String> items, long orderChannelId, long saleOrgId, long saleChannelId, String supplyRelation) {
        return OrderHelper.processor.getCartData(items, orderChannelId, saleOrgId, saleChannelId, supplyRelation);
    }

    /**
     * 获取商城购物车数据
     *
     * @param filter
     * @return
     */
    public static DynamicObjectCollection getCartData(QFilter filter) {
        return OrderHelper.processor.getCartData(filter);
    }

    /**
     * 快捷订货保存购物车
     *
     * @param orderChannelId
     * @param saleOrgId
     * @param saleChannelId
     * @param supplyRelation
     * @param datas
     */
    public static void saveCartByQuickOrder(long orderChannelId, long saleOrgId, long saleChannelId, String supplyRelation, List<DynamicObject> datas) {
        OrderHelper.processor.saveCartByQuickOrder(orderChannelId, saleOrgId, saleChannelId, supplyRelation, datas);
    }


    /**
     * 购物车商品数量替换，纯数量替换，商品辅助属性均以最新的为准
     *
     * @param datas
     */
    public static void replaceCartQtyByQuickOrder(long orderChannelId, long saleOrgId, long saleChannelId, String supplyRelation, List<DynamicObject> datas) {
        OrderHelper.processor.replaceCartQtyByQuickOrder(orderChannelId, saleOrgId, saleChannelId, supplyRelation, datas);
    }

    /**
     * 修改购物车商品辅助属性
     *
     * @param cartId
     * @param auxptyId
     */
    public static void updateCartAuxptyById(long cartId, long auxptyId) {
        OrderHelper.processor.updateCartAuxptyById(cartId, auxptyId);
    }


    public static void updateCartQtyById(long cartId, BigDecimal qty) {
        OrderHelper.processor.updateCartQtyById(cartId, qty);
    }

    public static void updateCartQtyById(long cartId, BigDecimal qty, BigDecimal auxQty) {
        OrderHelper.processor.updateCartQtyById(cartId, qty, auxQty);
    }


    /**
     * 提交需求订单
     *
     * @param selectIds
     * @return
     */
    public static String submitDemandOrder(List<String> selectIds) {
        return OrderHelper.processor.submitDemandOrder(selectIds);
    }

    /**
     * 反提交需求订单
     *
     * @param selectIds
     * @return
     */
    public static String unSubmitDemandOrder(List<String> selectIds) {
        return OrderHelper.processor.unSubmitDemandOrder(selectIds);
    }

    public static DynamicObject getDefaultBillType(String billFormId) {
        return OrderHelper.processor.getDefaultBillType(billFormId);
    }

    /**
     * 获取品牌ID命中数据
     *
     * @param saleOrgId
     * @param saleChannelId
     * @param orderChannelId
     * @return
     */
    public static List<String> getCacheItemBrand(long saleOrgId, long saleChannelId, long orderChannelId) {
        // The cache key is the prefix plus the three ids, for example "itemBrand_1_2_3".
        // setCacheItemBrand must build exactly the same key.
        String cacheItemBrand = ExtAppCache.getPrivateValue("itemBrand_" + saleOrgId + "_" + saleChannelId + "_" + orderChannelId, String.class);
        // A missing or empty cached value returns null rather than an empty list, so callers can
        // tell "not cached" apart from "cached as empty".
        if (cacheItemBrand != null && cacheItemBrand.length() > 0) {
            // The element type is not checked at runtime, so the list holds whatever types the
            // JSON parser produced.
            @SuppressWarnings("unchecked")
            List<String> extData = JsonUtil.readValue(cacheItemBrand, List.class);
            return extData;
        }
        return null;
    }

    /**
     * 缓存品牌命中的ID
     *
     * @param saleOrgId
     * @param saleChannelId
     * @param orderChannelId
     * @param cacheBrandIds
     */
    public static void setCacheItemBrand(long saleOrgId, long saleChannelId, long orderChannelId, List<String> cacheBrandIds) {

        // The key format must stay identical to the one in getCacheItemBrand, or cached values
        // will never be found.
        ExtAppCache.setPrivateValue("itemBrand_" + saleOrgId + "_" + saleChannelId + "_" + orderChannelId, JsonUtil.toString(cacheBrandIds));

    }

    /**
     * 获取标签ID命中数据
     *
     * @param saleOrgId
     * @param saleChannelId
     * @param orderChannelId
     * @return
     */
    public static List<String> getCacheItemLabel(long saleOrgId, long saleChannelId, long orderChannelId) {
        // The cache key is "itemLabel_" plus the three ids, and it must match setCacheItemLabel. A
        // missing or empty value gives null.
        String cacheItemLabel = ExtAppCache.getPrivateValue("itemLabel_" + saleOrgId + "_" + saleChannelId + "_" + orderChannelId, String.class);
        if (cacheItemLabel != null && cacheItemLabel.length() > 0) {
            // The element type is not checked at runtime.
            @SuppressWarnings("unchecked")
            List<String> extData = JsonUtil.readValue(cacheItemLabel, List.class);
            return extData;
        }
        return null;
    }

    /**
     * 缓存标签命中的ID
     *
     * @param saleOrgId
     * @param saleChannelId
     * @param orderChannelId
     * @param cacheItemLabelIds
     */
    public static void setCacheItemLabel(long saleOrgId, long saleChannelId, long orderChannelId, List<String> cacheItemLabelIds) {

        // The key format must stay identical to the one in getCacheItemLabel.
        ExtAppCache.setPrivateValue("itemLabel_" + saleOrgId + "_" + saleChannelId + "_" + orderChannelId, JsonUtil.toString(cacheItemLabelIds));

    }

    /**
     * 删除订单验证
     *
     * @param ids
     * @return
     */
    public static String checkDelete(List<Object> ids) {
        return OrderHelper.processor.checkDelete(ids);
    }

    /**
     * 计算返利账户可用金额
     *
     * @param saleCustomerId 销售客户ID
     * @param orderCustomerId 下单客户ID
     * @return
     */
    public static BigDecimal getRebateAcount(long saleCustomerId, long orderCustomerId) {
        return OrderHelper.processor.getRebateAcount(saleCustomerId, orderCustomerId);
    }

    /**
     * 计算预付款账户可用金额
     *
     * @param saleCustomerId 销售客户ID
     * @param orderCustomerId 下单客户ID
     * @return
     */
    public static BigDecimal getPrepaymentAcount(long saleCustomerId, long orderCustomerId) {
        return OrderHelper.processor.getPrepaymentAcount(saleCustomerId, orderCustomerId);
    }

    /**
     * 根据客户获取下单金额最高的商品
     *
     * @param orderCustomerId 下单客户
     * @return
     */
    public static List<JSONObject> getMostAmountOrderGoods(long orderCustomerId) {
        return OrderHelper.processor.getMostAmountOrderGoods(orderCustomerId);
    }

    /**
     * 通过物料ID，获取属性
     * 完全超汇架构，直接取数权的属性，不管是否赋值，可根据属性判断是否有其他数权
     *
     * @param materialId
     * @return
     */
    public static List<FlexProperty> getFlexPropertyByMaterialId(long materialId) {
        return OrderHelper.processor.getFlexPropertyByMaterialId(materialId);
    }

    /**
     * Returns the same result as getFlexPropertyByMaterialId for the same material.
     */
    public static List<FlexProperty> getFlexValueByFlexProperty(long materialId) {
        return OrderHelper.processor.getFlexPropertyByMaterialId(materialId);
    }

    /**
     * 获取辅助属性，这里不做无，前端维护，辅助属性不一致的，会重新生成新的
     *
     * @param auxptys
     * @return
     */
    public static long getAuxptyId(long materialId, List<FlexEntireData.FlexData> auxptys) {
        return OrderHelper.processor.getAuxptyId(materialId, auxptys);
    }

    /**
     * 根据客户ID，获取分类下所有商品（用于推广界面分类展示的商品列表）
     *
     * @param orderCustomerId 当前客户ID
     * @param itemTypeList    渠道配置的分类数据
     * @return
     */
    public static Map<Long, List<JSONObject>> getShowItemListGroupByType(long orderCustomerId, DynamicObjectCollection itemTypeList) {
        return OrderHelper.processor.getShowItemListGroupByType(orderCustomerId, itemTypeList);
    }

    /**
     * 构造商品价格校验参数
     *
     * @param saleOrgId      销售组织
     * @param orderChannelId 渠道
     * @param itemId         商品
     * @param auxptyId       辅助属性
     * @param unitId         单位
     * @param currencyId     币别
     * @return
     */
    @SdkDeprecated
    public static PriceFetchParam builderPriceFetchParam(long saleOrgId, long orderChannelId, long itemId, long auxptyId, long unitId, long currencyId) {
        return OrderHelper.processor.builderPriceFetchParam(saleOrgId, orderChannelId, itemId, auxptyId, unitId, currencyId);
    }


    /**
     * 查询商品价格，数量默认是1
     *
     * @param saleOrgId      销售组织
     * @param orderChannelId 渠道
     * @param itemId         商品
     * @param auxptyId       辅助属性
     * @param unitId         单位
     * @param currencyId     币别
     * @return
     */
    public static BigDecimal getPrice(long saleOrgId, long orderChannelId, long itemId, long auxptyId, long unitId, long currencyId) {
        // Passes 0 as saleChannelId to the processor and uses its default quantity.
        return OrderHelper.processor.getPrice(saleOrgId, orderChannelId, 0L, itemId, auxptyId, unitId, currencyId);
    }

    /**
     * 查询商品价格，数量默认是1
     *
     * @param saleOrgId      销售组织
     * @param orderChannelId 渠道
     * @param saleChannelId  销售渠道
     * @param itemId         商品
     * @param auxptyId       辅助属性
     * @param unitId         单位
     * @param currencyId     币别
     * @return
     */
    @SdkDeprecated
    public static BigDecimal getPrice(long saleOrgId, long orderChannelId, long saleChannelId, long itemId, long auxptyId, long unitId, long currencyId) {
        return OrderHelper.processor.getPrice(saleOrgId, orderChannelId, saleChannelId, itemId, auxptyId, unitId, currencyId);
    }

    /**
     * 查询商品价格
     *
     * @param saleOrgId      销售组织
     * @param orderChannelId 渠道
     * @param itemId         商品
     * @param auxptyId       辅助属性
     * @param unitId         单位
     * @param currencyId     币别
     * @param qty            数量
     * @return
     */
    public static BigDecimal getPrice(long saleOrgId, long orderChannelId, long itemId, long auxptyId, long unitId, long currencyId, BigDecimal qty) {
        // Delegates to the local eight-argument overload with saleChannelId 0, so no
        // supply-channel owner is set on the price request.
        return getPrice(saleOrgId, orderChannelId, 0, itemId, auxptyId, unitId, currencyId, qty);
    }


    /**
     * 查询商品价格
     *
     * @param saleOrgId      销售组织
     * @param orderChannelId 渠道
     * @param saleChannelId  销售渠道
     * @param itemId         商品
     * @param auxptyId       辅助属性
     * @param unitId         单位
     * @param currencyId     币别
     * @param qty
     * @return
     */
    public static BigDecimal getPrice(long saleOrgId, long orderChannelId, long saleChannelId, long itemId, long auxptyId, long unitId, long currencyId, BigDecimal qty) {

        // A null, zero or negative quantity is priced as one unit, for example -2 becomes 1.
        if (qty == null || qty.compareTo(BigDecimal.ZERO) <= 0) {
            qty = BigDecimal.ONE;
        }
        // This is the OrderHelper in the ocbase package, not this class; they share a simple name.
        PriceFetchParam params = kd.occ.ocbase.business.b2b.OrderHelper.builderPriceFetchParam(saleOrgId, orderChannelId, itemId, auxptyId, unitId, currencyId, qty);
        // Only a nonzero saleChannelId switches the request to the supply-channel relation, with
        // that channel as owner.
        if (saleChannelId != 0) {
            params.setChannelSupplyRelation(ChannelSupplyRelation.SUPPLY_CHANNEL);
            params.setOwnerId(saleChannelId);
        }
        PriceFetchResult result = PriceServiceUtil.getItemPrice(params);// 获取商品价格
        BigDecimal price = BigDecimal.ZERO;
        // A policy price equal to zero means none applies, so the item's sale price is used.
        // Because compareTo ignores scale, 0.00 also counts as zero. For example, policy 0 and
        // item 12.50 give 12.50, while policy 9.80 gives 9.80.
        if (result.getPolicyPrice().compareTo(BigDecimal.ZERO) == 0) { //政策价格
            price = result.getItemPrice();//商品售价
        } else {
            price = result.getPolicyPrice();
        }
        return price;
    }

    public static BigDecimal unitConvert(BigDecimal qty, long baseUnitId, long unitId, long materialId) {
        return OrderHelper.processor.unitConvert(qty, baseUnitId, unitId, materialId);
    }


    /**
     * 取渠道对应商品可销售范围
     *
     * @param saleOrgId      销售组织
     * @param saleChannelId  销售渠道
     * @param orderChannelId 下单渠道
     * @return
     */
    public static List<QFilter> getItemFilter(long saleOrgId, long saleChannelId, long orderChannelId) {

        return OrderHelper.processor.getItemFilter(saleOrgId, saleChannelId, orderChannelId);
    }

    /**
     * 计算订单促销
     *
     * @param orderId
     * @return
     */
    public static List<PromotionDetailParams> calculateBillPromotion(long orderId) {

        return OrderHelper.processor.calculateBillPromotion(orderId);
    }


    /**
     * 提交占用额度
     *
     * @param orderDynObjs
     */
    public static void batchUpdateOccupyAmountBySubmit(DynamicObject[] orderDynObjs) {

        // Calls the static processor method directly and passes null as its second argument.
        OrderProcessor.batchUpdateOccupyAmountBySubmit(orderDynObjs, null);
    }


    /**
     * 取消占用额度
     *
     * @param orderDynObjs
     */
    public static void batchUpdateOccupyAmountByCancel(DynamicObject[] orderDynObjs) {

        // Calls the static processor method directly and passes null as its second argument.
        OrderProcessor.batchUpdateOccupyAmountByCancel(orderDynObjs, null);
    }


    /**
     * 保存订单数据后，扣减额度
     *
     * @param checkResultList
     */
    public static void saveSaleOrderPaystatus(List<DynamicObject> billDynObjList, List<OrderRecCheckResult> checkResultList) {
        OrderHelper.processor.saveSaleOrderPaystatus(billDynObjList, checkResultList);
    }


    /**
     * @param dataEntities
     * @Description 计算返利和预付比例
     */
    public static void calRecDiscount(DynamicObject[] dataEntities) {
        OrderHelper.processor.calRecDiscount(dataEntities);
    }

    /**
     * Delegates to the processor method of the same capitalised name.
     */
    public static void CancelCalRecDiscount(DynamicObject[] dataEntities) {
        OrderHelper.processor.CancelCalRecDiscount(dataEntities);
    }


    /**
     * 根据库存组织，获取默认仓库
     *
     * @param stockOrgId 库存组织
     * @return
     */
    public static DynamicObject getDefaultWarehouseId(long stockOrgId) {
        return OrderHelper.processor.getDefaultWarehouseId(stockOrgId);
    }

    /**
     * @param saleOrgId
     * @param item
     * @return boolean
     * @description 获取商品是否强控价 当商品上配置了强控价标识没勾选，则按商品维度来强控价
     */
    public static boolean getIsKneadPrice(long saleOrgId, DynamicObject item) {
        return OrderHelper.processor.getIsKneadPrice(saleOrgId, item);
    }

    /**
     * @param customerId    客户
     * @param orgId         组织
     * @param channelId     渠道
     * @param setCurrencyId 结算币别
     * @param accountTypeId 账户类型
     * @return
     */

    public static DynamicObjectCollection getSupplementItemList(long customerId, long orgId, long channelId, long setCurrencyId, long accountTypeId) {
        return OrderHelper.processor.getSupplementItemList(customerId, orgId, channelId, setCurrencyId, accountTypeId);
    }

    /**
     * @param selectionPkValues 客户ID列表
     * @return
     */

    public static DynamicObjectCollection getSupplementItemList(List<Object> selectionPkValues) {
        return OrderHelper.processor.getSupplementItemList(selectionPkValues);
    }


    /**
     * @return
     * @Description 获取系统参数：默认配送方式
     */
    public static DynamicObject getDefaultDistributionMode() {
        return OrderHelper.processor.getDefaultDistributionMode();
    }

}

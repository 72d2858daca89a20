/*
 * Serves the mall's order side: default records, the marketable-goods list with in-memory paging,
 * customer prices, unit conversion, auxiliary-property combinations, the cart, bill status
 * changes, promotions and rebate and prepayment accounts. Cart rows are read and changed per user,
 * mostly through one filter on the current user plus order channel, sale org, sale channel and
 * supply relation. The account methods move amounts in steps: calRecDiscount splits an order total
 * between rebate and prepayment, the submit and cancel methods add or remove those amounts on
 * occupyamount, and saveSaleOrderPaystatus takes them off both balance and occupyamount and sets
 * paystatus.
 */
package kd.occ.ocbmall.business.order;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.flex.FlexEntireData;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocbase.common.constants.PriceFetchParam;
import kd.occ.ocbase.common.entity.OrderRecCheckResult;
import kd.occ.ocbase.common.entity.PromotionDetailParams;
import kd.occ.ocbmall.business.item.ItemHelper;
import kd.occ.ocepfp.common.entity.PageResult;

/**
 * 订单处理类
 */
public class OrderProcessor {

    /**
     * Columns read by both getSupplementItemList overloads.
     */
    private static final String ACCOUNT_ITEM_FIELDS = "customer,org,channel,currency,accounttype,itemid";

    /**
     * Columns read by every cart query and load in this class.
     */
    private static final String CART_FIELDS = "id,itemid,auxptyid,unit,qty,auxqty";

    /**
     * Returns 0 instead of null when no line type is flagged default.
     */
    public long getDefaultOrderLineType() {
        DynamicObject lineType = getDefault("bd_linetype", null);
        return lineType == null ? 0L : lineType.getLong("id");
    }

    public DynamicObject getDefaultBillType(String billFormId) {
        return getDefault("bos_billtype", new QFilter("billformid", "=", billFormId));
    }

    public DynamicObject getDefaultDistributionMode() {
        return getDefault("bd_distributionmode", null);
    }

    public DynamicObject getDefaultWarehouseId(long stockOrgId) {
        return getDefault("bd_warehouse", new QFilter("org", "=", stockOrgId));
    }

    /**
     * All default lookups filter on isdefault true, combined with the caller's filter when one is
     * given, and read id, number and name.
     */
    private DynamicObject getDefault(String entityName, QFilter filter) {
        QFilter defaultFilter = new QFilter("isdefault", "=", true);
        return QueryServiceHelper.queryOne(entityName, "id,number,name", (filter == null ? defaultFilter : defaultFilter.and(filter)).toArray());
    }

    /**
     * Only items listed in the sale range for the org, sale channel and order channel pass; the
     * list is mutable so callers can append more filters.
     */
    public List<QFilter> getItemFilter(long saleOrgId, long saleChannelId, long orderChannelId) {
        List<Object> itemIds = QueryServiceHelper.query("ocbmall_salerange", "itemid", new QFilter("saleorg", "=", saleOrgId).and("salechannel", "=", saleChannelId).and("orderchannel", "=", orderChannelId).toArray())
                .stream().map(r -> r.get("itemid")).collect(Collectors.toList());
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("id", "in", itemIds));
        return filters;
    }

    /**
     * Adds the item status filter for the sale org on top of the sale-range filter.
     */
    public List<QFilter> getMarketableItemFilter(long saleOrgId, long saleChannelId, long orderChannelId) {
        List<QFilter> filters = getItemFilter(saleOrgId, saleChannelId, orderChannelId);
        filters.add(ItemHelper.getItemStatusOcbmallQFilter(null, saleOrgId));
        return filters;
    }

    /**
     * The whole filtered item list is queried and then cut in memory to the requested page.
     */
    public DynamicObjectCollection getMarketableGoods(long saleOrgId, long saleChannelId, long orderChannelId, QFilter otherFilter, int page, int pageSize) {
        return getPage(queryMarketableGoods(saleOrgId, saleChannelId, orderChannelId, otherFilter), page, pageSize);
    }

    public List<Long> getMarketableGoodsId(long saleOrgId, long saleChannelId, long orderChannelId, QFilter otherFilter, int page, int pageSize) {
        return getMarketableGoods(saleOrgId, saleChannelId, orderChannelId, otherFilter, page, pageSize).stream().map(r -> r.getLong("id")).collect(Collectors.toList());
    }

    /**
     * The count is the size of the full query, the same rows that getPage slices.
     */
    public int getMarketableGoodsRecordCount(long saleOrgId, long saleChannelId, long orderChannelId, QFilter otherFilter) {
        return queryMarketableGoods(saleOrgId, saleChannelId, orderChannelId, otherFilter).size();
    }

    /**
     * One query feeds both the page and the total count.
     */
    public PageResult getMarketableGoodsPageResult(long saleOrgId, long saleChannelId, long orderChannelId, QFilter otherFilter, int page, int pageSize) {
        DynamicObjectCollection goods = queryMarketableGoods(saleOrgId, saleChannelId, orderChannelId, otherFilter);
        return new PageResult(getPage(goods, page, pageSize), goods.size(), page, pageSize);
    }

    private DynamicObjectCollection queryMarketableGoods(long saleOrgId, long saleChannelId, long orderChannelId, QFilter otherFilter) {
        List<QFilter> filters = getMarketableItemFilter(saleOrgId, saleChannelId, orderChannelId);
        if (otherFilter != null) {
            filters.add(otherFilter);
        }
        return QueryServiceHelper.query("bd_item", "id,number,name,material,itemclass,saleorg,saleprice,enable,kneadprice", filters.toArray(new QFilter[0]));
    }

    /**
     * Pages start at 1 and page must be at least 1, since a negative start index makes subList
     * throw; with 25 rows and pageSize 10, page 3 gives rows 20 to 25 (5 rows) and page 4 gives an
     * empty page.
     */
    private DynamicObjectCollection getPage(DynamicObjectCollection rows, int page, int pageSize) {
        DynamicObjectCollection pageRows = new DynamicObjectCollection();
        int from = Math.min(rows.size(), (page - 1) * pageSize);
        pageRows.addAll(rows.subList(from, Math.min(rows.size(), from + pageSize)));
        return pageRows;
    }

    /**
     * Requests are keyed as "itemid,unitid"; all prices for the customer pair are queried, then
     * rows whose item and unit were not requested are removed, so asking for item 1 in unit 5
     * drops a row for item 1 in unit 6.
     */
    public DynamicObjectCollection getGoodsPrice(List<Map<String, String>> itemInfo, long saleCustomer, long orderCustomer) {
        Set<String> itemUnits = itemInfo.stream().map(m -> m.get("itemid") + "," + m.get("unitid")).collect(Collectors.toSet());
        DynamicObjectCollection prices = QueryServiceHelper.query("bd_customerprice", "salecustomer,ordercustomer,itemid,unit,price", new QFilter("salecustomer", "=", saleCustomer).and("ordercustomer", "=", orderCustomer).toArray());
        prices.removeIf(r -> !itemUnits.contains(r.getString("itemid") + "," + r.getString("unit")));
        return prices;
    }

    /**
     * The quantity is fixed at one.
     */
    public PriceFetchParam builderPriceFetchParam(long saleOrgId, long orderChannelId, long itemId, long auxptyId, long unitId, long currencyId) {
        return kd.occ.ocbase.business.b2b.OrderHelper.builderPriceFetchParam(saleOrgId, orderChannelId, itemId, auxptyId, unitId, currencyId, BigDecimal.ONE);
    }

    /**
     * Delegates to OrderHelper with a quantity of one.
     */
    public BigDecimal getPrice(long saleOrgId, long orderChannelId, long saleChannelId, long itemId, long auxptyId, long unitId, long currencyId) {
        return OrderHelper.getPrice(saleOrgId, orderChannelId, saleChannelId, itemId, auxptyId, unitId, currencyId, BigDecimal.ONE);
    }

    /**
     * The quantity passes through unchanged when both units match or no conversion row exists for
     * the material; otherwise qty 3 with convrate 12 gives 36.
     */
    public BigDecimal unitConvert(BigDecimal qty, long baseUnitId, long unitId, long materialId) {
        if (baseUnitId == unitId) {
            return qty;
        }
        DynamicObject unitConv = QueryServiceHelper.queryOne("bd_unitconv", "convrate", new QFilter("material", "=", materialId).and("unit", "=", unitId).and("baseunit", "=", baseUnitId).toArray());
        return unitConv == null ? qty : qty.multiply(unitConv.getBigDecimal("convrate"));
    }

    /**
     * && binds before ||, so the result is true when the sale org exists with kneadprice set or
     * when the item has kneadprice; item must not be null.
     */
    public boolean getIsKneadPrice(long saleOrgId, DynamicObject item) {
        DynamicObject saleOrg = BusinessDataServiceHelper.loadSingle(saleOrgId, "bos_org");
        return saleOrg != null && saleOrg.getBoolean("kneadprice") || item.getBoolean("kneadprice");
    }

    /**
     * Each auxiliary property row of the material becomes a FlexProperty of id, flex field and
     * name.
     */
    public List<FlexProperty> getFlexPropertyByMaterialId(long materialId) {
        return QueryServiceHelper.query("bd_auxproperty", "id,flexfield,name", new QFilter("material", "=", materialId).toArray())
                .stream().map(r -> new FlexProperty(r.getLong("id"), r.getString("flexfield"), r.getString("name"))).collect(Collectors.toList());
    }

    /**
     * The combination is keyed by "flexField=value" pairs sorted by flex field; a new one is saved.
     */
    public long getAuxptyId(long materialId, List<FlexEntireData.FlexData> auxptys) {
        // Sorting by flex field makes the same values in any order give one key, e.g. size L and
        // color red give "color=red,size=L".
        String value = auxptys.stream().sorted(Comparator.comparing(FlexEntireData.FlexData::getFlexField))
                .map(d -> d.getFlexField() + "=" + d.getValue()).collect(Collectors.joining(","));
        DynamicObject auxpty = QueryServiceHelper.queryOne("bd_auxpty", "id", new QFilter("material", "=", materialId).and("value", "=", value).toArray());
        if (auxpty != null) {
            return auxpty.getLong("id");
        }
        DynamicObject newAuxpty = BusinessDataServiceHelper.newDynamicObject("bd_auxpty");
        newAuxpty.set("material", materialId);
        newAuxpty.set("value", value);
        SaveServiceHelper.save(new DynamicObject[]{newAuxpty});
        return newAuxpty.getLong("id");
    }

    /**
     * Builds per-class item lists, each item carrying its price for the order customer; when the
     * customer has several price rows for an item, the first one is kept.
     */
    public Map<Long, List<JSONObject>> getShowItemListGroupByType(long orderCustomerId, DynamicObjectCollection itemTypeList) {
        Map<Long, BigDecimal> priceByItem = QueryServiceHelper.query("bd_customerprice", "itemid,price", new QFilter("ordercustomer", "=", orderCustomerId).toArray())
                .stream().collect(Collectors.toMap(r -> r.getLong("itemid"), r -> r.getBigDecimal("price"), (key1, key2) -> key1));
        List<Object> itemClassIds = itemTypeList.stream().map(r -> r.get("itemclass")).collect(Collectors.toList());
        Map<Long, List<JSONObject>> itemsByType = new HashMap<>();
        // Only items that have a price for this customer and whose class is in the given list are
        // returned, grouped by class id.
        for (DynamicObject item : QueryServiceHelper.query("bd_item", "id,number,name,itemclass", new QFilter("itemclass", "in", itemClassIds).and("id", "in", priceByItem.keySet()).toArray())) {
            itemsByType.computeIfAbsent(item.getLong("itemclass"), key -> new ArrayList<>()).add(new JSONObject().fluentPut("id", item.getLong("id"))
                    .fluentPut("number", item.getString("number")).fluentPut("name", item.getString("name")).fluentPut("price", priceByItem.get(item.getLong("id"))));
        }
        return itemsByType;
    }

    /**
     * Entry amounts are summed per item over all the customer's orders and sorted highest first:
     * item 1 with 30 and 20 and item 2 with 40 give [1: 50, 2: 40].
     */
    public List<JSONObject> getMostAmountOrderGoods(long orderCustomerId) {
        Map<Long, BigDecimal> amountByItem = new HashMap<>();
        for (DynamicObject order : BusinessDataServiceHelper.load("ocbmall_order", "itementry", new QFilter("ordercustomer", "=", orderCustomerId).toArray())) {
            for (DynamicObject entry : order.getDynamicObjectCollection("itementry")) {
                amountByItem.merge(entry.getLong("itemid"), entry.getBigDecimal("amount"), BigDecimal::add);
            }
        }
        return amountByItem.entrySet().stream().sorted(Map.Entry.<Long, BigDecimal>comparingByValue().reversed())
                .map(e -> new JSONObject().fluentPut("itemid", e.getKey()).fluentPut("amount", e.getValue())).collect(Collectors.toList());
    }

    /**
     * A cart row belongs to the user who is logged in and to one relation.
     */
    private QFilter getCartFilter(long orderChannelId, long saleOrgId, long saleChannelId, String supplyRelation) {
        // Shared by the relation-scoped cart reads, saves and the relation delete, so they all see
        // the same rows.
        return new QFilter("user", "=", RequestContext.get().getCurrUserId()).and("orderchannel", "=", orderChannelId)
                .and("saleorg", "=", saleOrgId).and("salechannel", "=", saleChannelId).and("supplyrelation", "=", supplyRelation);
    }

    public DynamicObject getCartData(long itemId, long auxptyId, long orderChannelId, long saleOrgId, long saleChannelId, String supplyRelation) {
        return QueryServiceHelper.queryOne("ocbmall_cart", CART_FIELDS, getCartFilter(orderChannelId, saleOrgId, saleChannelId, supplyRelation).and("itemid", "=", itemId).and("auxptyid", "=", auxptyId).toArray());
    }

    /**
     * items holds "itemid_auxptyid" keys such as "1_0"; the relation's whole cart is queried and
     * rows not listed are dropped.
     */
    public DynamicObjectCollection getCartData(List<String> items, long orderChannelId, long saleOrgId, long saleChannelId, String supplyRelation) {
        DynamicObjectCollection carts = QueryServiceHelper.query("ocbmall_cart", CART_FIELDS, getCartFilter(orderChannelId, saleOrgId, saleChannelId, supplyRelation).toArray());
        carts.removeIf(r -> !items.contains(r.getString("itemid") + "_" + r.getString("auxptyid")));
        return carts;
    }

    /**
     * The caller's filter is always combined with the current user.
     */
    public DynamicObjectCollection getCartData(QFilter filter) {
        return QueryServiceHelper.query("ocbmall_cart", CART_FIELDS, new QFilter("user", "=", RequestContext.get().getCurrUserId()).and(filter).toArray());
    }

    /**
     * Adds the given quantities to existing cart rows.
     */
    public void saveCartByQuickOrder(long orderChannelId, long saleOrgId, long saleChannelId, String supplyRelation, List<DynamicObject> datas) {
        saveCart(orderChannelId, saleOrgId, saleChannelId, supplyRelation, datas, false);
    }

    /**
     * Overwrites quantity, aux quantity and unit of existing cart rows.
     */
    public void replaceCartQtyByQuickOrder(long orderChannelId, long saleOrgId, long saleChannelId, String supplyRelation, List<DynamicObject> datas) {
        saveCart(orderChannelId, saleOrgId, saleChannelId, supplyRelation, datas, true);
    }

    /**
     * Each data row looks up the cart row for the same user, relation, item and aux property, and
     * a missing one is created with those key fields. With an existing qty of 2 and a data qty of
     * 3, adding gives 5 and replacing gives 3; unit is only written on creation or replace. Each
     * row is saved before the next data row is looked up.
     */
    private void saveCart(long orderChannelId, long saleOrgId, long saleChannelId, String supplyRelation, List<DynamicObject> datas, boolean replace) {
        for (DynamicObject data : datas) {
            DynamicObject[] carts = BusinessDataServiceHelper.load("ocbmall_cart", CART_FIELDS, getCartFilter(orderChannelId, saleOrgId, saleChannelId, supplyRelation)
                    .and("itemid", "=", data.get("itemid")).and("auxptyid", "=", data.get("auxptyid")).toArray());
            DynamicObject cart = carts.length > 0 ? carts[0] : BusinessDataServiceHelper.newDynamicObject("ocbmall_cart");
            if (carts.length == 0) {
                cart.set("user", RequestContext.get().getCurrUserId());
                cart.set("orderchannel", orderChannelId);
                cart.set("saleorg", saleOrgId);
                cart.set("salechannel", saleChannelId);
                cart.set("supplyrelation", supplyRelation);
                cart.set("itemid", data.get("itemid"));
                cart.set("auxptyid", data.get("auxptyid"));
            }
            if (replace || carts.length == 0) {
                cart.set("unit", data.get("unit"));
            }
            if (replace) {
                cart.set("qty", data.getBigDecimal("qty"));
                cart.set("auxqty", data.getBigDecimal("auxqty"));
            } else {
                cart.set("qty", cart.getBigDecimal("qty").add(data.getBigDecimal("qty")));
                cart.set("auxqty", cart.getBigDecimal("auxqty").add(data.getBigDecimal("auxqty")));
            }
            SaveServiceHelper.save(new DynamicObject[]{cart});
        }
    }

    public void updateCartAuxptyById(long cartId, long auxptyId) {
        updateCart(cartId, cart -> cart.set("auxptyid", auxptyId));
    }

    public void updateCartQtyById(long cartId, BigDecimal qty) {
        updateCart(cartId, cart -> cart.set("qty", qty));
    }

    public void updateCartQtyById(long cartId, BigDecimal qty, BigDecimal auxQty) {
        updateCart(cartId, cart -> {
            cart.set("qty", qty);
            cart.set("auxqty", auxQty);
        });
    }

    /**
     * Only a row with that id owned by the current user is loaded, so another user's cart id
     * changes nothing; the change runs on each loaded row before one save.
     */
    private void updateCart(long cartId, Consumer<DynamicObject> change) {
        DynamicObject[] carts = BusinessDataServiceHelper.load("ocbmall_cart", CART_FIELDS, new QFilter("id", "=", cartId).and("user", "=", RequestContext.get().getCurrUserId()).toArray());
        for (DynamicObject cart : carts) {
            change.accept(cart);
        }
        SaveServiceHelper.save(carts);
    }

    /**
     * Deletes the current user's rows by cart id, then by item id; a null or empty list skips its
     * delete.
     */
    public void deleteCartByIds(List<String> deleteIds, List<String> itemIds) {
        deleteCart(RequestContext.get().getCurrUserId(), "id", deleteIds);
        deleteCart(RequestContext.get().getCurrUserId(), "itemid", itemIds);
    }

    /**
     * userId is unboxed, so it must not be null.
     */
    public void deleteCart(Long userId, List<String> deleteIds) {
        deleteCart(userId, "id", deleteIds);
    }

    private void deleteCart(long userId, String field, List<String> values) {
        // Skipping empty lists keeps an "in" filter with no values from reaching the delete.
        if (values != null && !values.isEmpty()) {
            DeleteServiceHelper.delete("ocbmall_cart", new QFilter("user", "=", userId).and(field, "in", values).toArray());
        }
    }

    /**
     * Removes every cart row of the current user for this relation.
     */
    public void deleteCartBySupplyRelation(long orderChannelId, long saleOrgId, long saleChannelId, String supplyRelation) {
        DeleteServiceHelper.delete("ocbmall_cart", getCartFilter(orderChannelId, saleOrgId, saleChannelId, supplyRelation).toArray());
    }

    /**
     * Status A becomes B; orders in another status are reported as not saved.
     */
    public String submitDemandOrder(List<String> selectIds) {
        return changeBillStatus(selectIds, "A", "B", "not saved");
    }

    /**
     * Status B goes back to A; others are reported as not submitted.
     */
    public String unSubmitDemandOrder(List<String> selectIds) {
        return changeBillStatus(selectIds, "B", "A", "not submitted");
    }

    /**
     * Only orders in fromStatus change, and they are saved together; each other order adds a
     * "billno: reason" line, so submitting order X in A and Y in B moves X to B and returns "Y:
     * not saved". An empty string means every loaded order changed.
     */
    private String changeBillStatus(List<String> selectIds, String fromStatus, String toStatus, String reason) {
        StringJoiner failures = new StringJoiner("\n");
        List<DynamicObject> changed = new ArrayList<>();
        for (DynamicObject order : BusinessDataServiceHelper.load("ocbmall_order", "billno,billstatus", new QFilter("id", "in", selectIds).toArray())) {
            if (fromStatus.equals(order.getString("billstatus"))) {
                order.set("billstatus", toStatus);
                changed.add(order);
            } else {
                failures.add(order.getString("billno") + ": " + reason);
            }
        }
        SaveServiceHelper.save(changed.toArray(new DynamicObject[0]));
        return failures.toString();
    }

    /**
     * Lists orders not in status A; an empty string means all may be deleted.
     */
    public String checkDelete(List<Object> ids) {
        List<String> billNos = QueryServiceHelper.query("ocbmall_order", "billno", new QFilter("id", "in", ids).and("billstatus", "!=", "A").toArray())
                .stream().map(r -> r.getString("billno")).collect(Collectors.toList());
        return billNos.isEmpty() ? "" : "only saved orders can be deleted: " + String.join(", ", billNos);
    }

    /**
     * The order must exist; the first promotion found per item applies, so an entry amount of 200
     * with discountrate 0.1 gives a detail amount of 20. Entries without a promotion are skipped.
     */
    public List<PromotionDetailParams> calculateBillPromotion(long orderId) {
        DynamicObjectCollection entries = BusinessDataServiceHelper.loadSingle(orderId, "ocbmall_order").getDynamicObjectCollection("itementry");
        Map<Long, DynamicObject> promotionByItem = QueryServiceHelper.query("ocbmall_promotion", "id,itemid,discountrate", new QFilter("itemid", "in", entries.stream().map(e -> e.get("itemid")).collect(Collectors.toList())).toArray())
                .stream().collect(Collectors.toMap(r -> r.getLong("itemid"), r -> r, (key1, key2) -> key1));
        List<PromotionDetailParams> details = new ArrayList<>();
        for (DynamicObject entry : entries) {
            DynamicObject promotion = promotionByItem.get(entry.getLong("itemid"));
            if (promotion != null) {
                details.add(new PromotionDetailParams(promotion.getLong("id"), entry.getLong("id"), entry.getLong("itemid"), entry.getBigDecimal("amount").multiply(promotion.getBigDecimal("discountrate"))));
            }
        }
        return details;
    }

    private static QFilter[] getAccountFilter(long saleCustomerId, long orderCustomerId, String accountClass) {
        return new QFilter("salecustomer", "=", saleCustomerId).and("ordercustomer", "=", orderCustomerId).and("accountclass", "=", accountClass).toArray();
    }

    /**
     * Sums balance minus occupyamount over matching accounts, zero when none match: balance 100
     * with 30 occupied leaves 70.
     */
    private BigDecimal getAvailableAmount(long saleCustomerId, long orderCustomerId, String accountClass) {
        BigDecimal available = BigDecimal.ZERO;
        for (DynamicObject account : QueryServiceHelper.query("ocbmall_account", "balance,occupyamount", getAccountFilter(saleCustomerId, orderCustomerId, accountClass))) {
            available = available.add(account.getBigDecimal("balance").subtract(account.getBigDecimal("occupyamount")));
        }
        return available;
    }

    public BigDecimal getRebateAcount(long saleCustomerId, long orderCustomerId) {
        return getAvailableAmount(saleCustomerId, orderCustomerId, "rebate");
    }

    public BigDecimal getPrepaymentAcount(long saleCustomerId, long orderCustomerId) {
        return getAvailableAmount(saleCustomerId, orderCustomerId, "prepayment");
    }

    /**
     * The rebate pays first; the caller saves the orders.
     */
    public void calRecDiscount(DynamicObject[] dataEntities) {
        for (DynamicObject order : dataEntities) {
            BigDecimal sumTaxAmount = order.getBigDecimal("sumtaxamount");
            // The rebate covers up to the whole total and prepayment up to the rest: total 100,
            // with rebate 30 and prepayment 200 available, gives rebate 30 and prepay 70.
            BigDecimal rebateAmount = getRebateAcount(order.getLong("salecustomer"), order.getLong("ordercustomer")).min(sumTaxAmount);
            order.set("rebateamount", rebateAmount);
            order.set("prepayamount", getPrepaymentAcount(order.getLong("salecustomer"), order.getLong("ordercustomer")).min(sumTaxAmount.subtract(rebateAmount)));
        }
    }

    /**
     * Clears both amounts on the given objects without saving them.
     */
    public void CancelCalRecDiscount(DynamicObject[] dataEntities) {
        for (DynamicObject order : dataEntities) {
            order.set("rebateamount", BigDecimal.ZERO);
            order.set("prepayamount", BigDecimal.ZERO);
        }
    }

    /**
     * Submit adds the amounts to occupyamount, and cancel subtracts them through the negative
     * sign.
     */
    public static void batchUpdateOccupyAmountBySubmit(DynamicObject[] orderDynObjs, List<OrderRecCheckResult> checkResults) {
        updateOccupyAmount(orderDynObjs, checkResults, BigDecimal.ONE);
    }

    public static void batchUpdateOccupyAmountByCancel(DynamicObject[] orderDynObjs, List<OrderRecCheckResult> checkResults) {
        updateOccupyAmount(orderDynObjs, checkResults, BigDecimal.ONE.negate());
    }

    /**
     * The amounts come from the order's check result when the results are given, else from the order.
     */
    private static void updateOccupyAmount(DynamicObject[] orders, List<OrderRecCheckResult> checkResults, BigDecimal sign) {
        // When results are given, an order with no result for its own id is skipped.
        for (DynamicObject order : orders) {
            OrderRecCheckResult result = checkResults == null
                    ? new OrderRecCheckResult(order.getLong("id"), order.getBigDecimal("rebateamount"), order.getBigDecimal("prepayamount"))
                    : getCheckResult(checkResults, order);
            if (result != null) {
                // Each amount times the sign goes into occupyamount of the rebate and prepayment
                // accounts.
                addToAccount(order, "rebate", result.getRebateAmount().multiply(sign), "occupyamount");
                addToAccount(order, "prepayment", result.getPrepayAmount().multiply(sign), "occupyamount");
            }
        }
    }

    /**
     * For each bill with a check result, both amounts come off balance and occupyamount, and
     * paystatus is paid when rebate plus prepayment reach sumtaxamount: 30 plus 70 against 100 is
     * paid, and against 120 it is unpaid. Bills without a result are left as they are.
     */
    public void saveSaleOrderPaystatus(List<DynamicObject> billDynObjList, List<OrderRecCheckResult> checkResultList) {
        for (DynamicObject bill : billDynObjList) {
            OrderRecCheckResult result = getCheckResult(checkResultList, bill);
            if (result != null) {
                addToAccount(bill, "rebate", result.getRebateAmount().negate(), "balance", "occupyamount");
                addToAccount(bill, "prepayment", result.getPrepayAmount().negate(), "balance", "occupyamount");
                BigDecimal paidAmount = result.getRebateAmount().add(result.getPrepayAmount());
                bill.set("paystatus", paidAmount.compareTo(bill.getBigDecimal("sumtaxamount")) >= 0 ? "paid" : "unpaid");
                SaveServiceHelper.save(new DynamicObject[]{bill});
            }
        }
    }

    /**
     * Linear search by bill id; returns the first match or null.
     */
    private static OrderRecCheckResult getCheckResult(List<OrderRecCheckResult> checkResults, DynamicObject order) {
        return checkResults.stream().filter(r -> r.getBillId() == order.getLong("id")).findFirst().orElse(null);
    }

    /**
     * Only the first matching account is changed and saved, with the amount added to each named
     * field; with no account nothing happens.
     */
    private static void addToAccount(DynamicObject order, String accountClass, BigDecimal amount, String... fields) {
        DynamicObject[] accounts = BusinessDataServiceHelper.load("ocbmall_account", "balance,occupyamount", getAccountFilter(order.getLong("salecustomer"), order.getLong("ordercustomer"), accountClass));
        if (accounts.length > 0) {
            for (String field : fields) {
                accounts[0].set(field, accounts[0].getBigDecimal(field).add(amount));
            }
            SaveServiceHelper.save(new DynamicObject[]{accounts[0]});
        }
    }

    public DynamicObjectCollection getSupplementItemList(long customerId, long orgId, long channelId, long setCurrencyId, long accountTypeId) {
        return QueryServiceHelper.query("ocbmall_accountitem", ACCOUNT_ITEM_FIELDS, new QFilter("customer", "=", customerId).and("org", "=", orgId)
                .and("channel", "=", channelId).and("currency", "=", setCurrencyId).and("accounttype", "=", accountTypeId).toArray());
    }

    /**
     * The selection values are matched as customer ids.
     */
    public DynamicObjectCollection getSupplementItemList(List<Object> selectionPkValues) {
        return QueryServiceHelper.query("ocbmall_accountitem", ACCOUNT_ITEM_FIELDS, new QFilter("customer", "in", selectionPkValues).toArray());
    }
}

/*
 * Tests the mall's customer, item and order helpers against an in-memory store. Each test saves
 * rows through the helpers below, calls the helpers under test, and checks what they return or
 * change. The save service gives a row without an id one more than the largest id already stored
 * for its entity, so the ids asserted below follow the order of the saves within each test. The
 * store is a static map shared by every test, and it keeps the saved objects themselves, so
 * objects held by a test show later changes made through the store.
 */
package kd.occ.ocbmall.business;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.flex.FlexEntireData.FlexData;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocbase.common.entity.OrderRecCheckResult;
import kd.occ.ocbase.common.entity.PromotionDetailParams;
import kd.occ.ocbmall.business.channel.CustomerHelper;
import kd.occ.ocbmall.business.item.ItemHelper;
import kd.occ.ocbmall.business.order.OrderHelper;
import kd.occ.ocbmall.business.order.OrderProcessor;

/**
 * Each test starts on an empty store with user 7 logged in.
 */
public class HelpersTest {

    @Before
    public void clearStore() {
        // Without this, rows from an earlier test would stay in the static store and shift every
        // id that save hands out.
        BusinessDataServiceHelper.STORE.clear();
        // The customers test switches to user 8 partway through, so the current user must be reset
        // before every test.
        RequestContext.get().setCurrUserId(7L);
    }

    /**
     * Takes alternating name and value arguments. An odd count makes the last name read past the
     * end and throw ArrayIndexOutOfBoundsException, and a name that is not a String throws
     * ClassCastException.
     */
    private static DynamicObject row(String entityName, Object... fieldValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entityName);
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return row;
    }

    /**
     * Saving at once gives the row its id and makes it visible to later loads and queries. The
     * returned object is the stored one, so later set calls on it change the store too.
     */
    private static DynamicObject save(String entityName, Object... fieldValues) {
        DynamicObject row = row(entityName, fieldValues);
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    private static void addEntry(DynamicObject order, long itemId, long amount) {
        order.getDynamicObjectCollection("itementry").add(row("itementry", "id", itemId + 10, "itemid", itemId, "amount", amount));
    }

    /**
     * Every account and order built here uses sale customer 1 and order customer 2, the pair that
     * getRebateAcount is queried with.
     */
    private static DynamicObject account(String accountClass, long balance) {
        return save("ocbmall_account", "salecustomer", 1L, "ordercustomer", 2L, "accountclass", accountClass, "balance", balance);
    }

    private static DynamicObject order(long sumTaxAmount) {
        return save("ocbmall_order", "salecustomer", 1L, "ordercustomer", 2L, "sumtaxamount", sumTaxAmount);
    }

    /**
     * qty and auxqty take the same value, and auxptyid is 0, the value that getCartData is later
     * queried with.
     */
    private static List<DynamicObject> cartData(long itemId, long qty) {
        return asList(row("data", "itemid", itemId, "auxptyid", 0L, "unit", 5L, "qty", qty, "auxqty", qty));
    }

    @Test
    public void customers() {
        // Customer 1, on channel 10, gets a functions string with empty and space-padded parts.
        // Only "order" and "pay", in that order, are expected back from it.
        save("bd_customer", "name", "North", "channel", 10L, "legalcustomer", 5L, "functions", ",order,, pay,");
        // Customer 2, on channel 20, names customer 1 as its parent, so it is the lower-level
        // customer checked below. It has no functions field, and an empty list is expected for it.
        save("bd_customer", "channel", 20L, "legalcustomer", 6L, "parent", 1L);
        // This links user 7 to channel 20, which is customer 2's channel. Only "2" is then
        // expected from getSaleCustomerIds.
        save("bd_channeluser", "user", 7L, "channel", 20L);
        assertEquals("North", CustomerHelper.getCustomerInfoById(1L).getString("name"));
        assertEquals(1, CustomerHelper.getSaleCustomerById(10L).size());
        // Channel 10 alone matches one customer, while the string ids "10" and "20" are expected
        // to match both.
        assertEquals(2, CustomerHelper.getSaleCustomerById(asList("10", "20")).size());
        assertEquals(asList("2"), CustomerHelper.getSaleCustomerIds());
        assertEquals(1, CustomerHelper.getCustomerListByLegalCustomerId(5L).size());
        assertEquals(2, CustomerHelper.getCustomerListByLegalCustomerId(asList("5", "6")).size());
        assertEquals(2L, CustomerHelper.getLowerLevelCustomerById(1L).get(0).getLong("id"));
        assertEquals(asList("order", "pay"), CustomerHelper.getCustomerFunctions(1L));
        assertTrue(CustomerHelper.getCustomerFunctions(2L).isEmpty());
        // User 8 has no channeluser row, so the lookup without arguments is expected to find no
        // sale customer.
        RequestContext.get().setCurrUserId(8L);
        assertTrue(CustomerHelper.getSaleCustomerById().isEmpty());
    }

    @Test
    public void orgsAndChannels() {
        // Orgs 1 and 2 share bizgroup 3, but only org 2 is a settlement org, with base currency 9.
        // getSettleOrg(3) is therefore expected to give id 2.
        save("bos_org", "bizgroup", 3L, "number", "ORG");
        save("bos_org", "bizgroup", 3L, "issettle", true, "basecurrency", 9L);
        // The id is set explicitly to 9 so that it matches org 2's basecurrency; save keeps any
        // non-zero id.
        save("bd_currency", "id", 9L, "number", "CNY");
        save("bd_exrate", "exratetable", 1L, "orgcur", 9L, "cur", 8L);
        save("bd_channel", "org", 100L);
        save("bd_deliveryaddress", "channel", 10L, "isdefault", true);
        // Channel 10 has warehouses 1 and 2, and only 2 is the default, so the map entry for "10"
        // is expected to hold id 2. Location 1 is the default of warehouse 2.
        save("bd_warehouse", "ownerchannelid", 10L);
        save("bd_warehouse", "ownerchannelid", 10L, "isdefault", true);
        save("bd_location", "warehouseid", 2L, "isdefault", true);
        // Channel 10 has two classes. Without a class type the first one, id 1, is expected; with
        // type "b" the second one, id 2, is expected.
        save("bd_channelclass", "channel", 10L, "classtype", "a");
        save("bd_channelclass", "channel", 10L, "classtype", "b");
        assertEquals(2L, CustomerHelper.getSettleOrg(3L).getLong("id"));
        assertEquals("CNY", CustomerHelper.getStandardMoneybySettleOrg(2L).getString("number"));
        assertEquals(8L, CustomerHelper.getExchangerate(9L, 8L, 1L).getLong("cur"));
        assertEquals(1L, CustomerHelper.getOrgChannelByOrgId(100L).getLong("id"));
        assertEquals(1L, CustomerHelper.getDefaultDeliveryAddressByChannelId(10L).getLong("id"));
        assertEquals(2L, CustomerHelper.getDefaultWarehouseMap(asList("10")).get("10").getLong("id"));
        assertEquals(1L, CustomerHelper.getDefaultLocationMap(asList("2")).get("2").getLong("id"));
        assertEquals(1L, CustomerHelper.getChannelClassByChannelIds(asList(10L)).get(10L).getLong("id"));
        assertEquals(2L, CustomerHelper.getChannelClassByChannelIds(asList(10L), "b").get(10L).getLong("id"));
        assertEquals("CNY", ItemHelper.getCurrencyInfoMap(asList(9L)).get(9L).getString("number"));
        assertEquals("ORG", ItemHelper.getOrgInfoMap(asList(1L)).get(1L).getString("number"));
    }

    @Test
    public void itemInfoMarketableGoodsAndStatusFilter() {
        // Items 1 to 4 are named Tea, all sell from org 1, and each has a sale price equal to its
        // id. Items 1 to 3 are enabled and item 4 is not. Each item gets a sale range for org 1
        // with sale channel 2 and order channel 3.
        for (long itemId = 1; itemId <= 4; itemId++) {
            save("bd_item", "name", "Tea", "enable", itemId < 4, "saleorg", 1L, "saleprice", itemId);
            save("ocbmall_salerange", "saleorg", 1L, "salechannel", 2L, "orderchannel", 3L, "itemid", itemId);
        }
        // Item 5 is enabled but belongs to org 2, sells at price 1, and has no sale range.
        save("bd_item", "enable", true, "saleorg", 2L, "saleprice", 1);
        save("bd_material", "name", "Leaf");
        addEntry(save("ocbmall_order"), 5L, 7L);
        // The map for order 1 is expected to hold key "11,5" with qty 5, which is 2 + 3. The qty 9
        // row belongs to order 2 and is left out.
        save("ocbmall_saleout", "srcbillid", 1L, "srcentryid", 11L, "itemid", 5L, "qty", 2);
        save("ocbmall_saleout", "srcbillid", 1L, "srcentryid", 11L, "itemid", 5L, "qty", 3);
        save("ocbmall_saleout", "srcbillid", 2L, "srcentryid", 11L, "itemid", 5L, "qty", 9);
        // Class 1 is an unnamed root and class 2, Tea, is its child. The tree's first node is
        // therefore expected to have Tea as its first child.
        save("bd_itemclass");
        save("bd_itemclass", "name", "Tea", "parent", 1L);
        assertEquals("Tea", ItemHelper.getItemInfoById(1L).getString("name"));
        assertEquals("Tea", ItemHelper.getItemInfoMap(asList(1L)).get(1L).getString("name"));
        assertEquals("Leaf", ItemHelper.getMaterialInfo(1L).getString("name"));
        assertEquals("Leaf", ItemHelper.getInfoMap(asList(1L), "bd_material").get(1L).getString("name"));
        assertEquals(7L, ItemHelper.getItemQty(1L, 5L).getLong("amount"));
        assertEquals(5L, ItemHelper.getItemOutStockQtyMap(asList(1L)).get("11,5").getLong("qty"));
        assertEquals("Tea", ItemHelper.getItemClassTreeNodeList().get(0).getChildren().get(0).getText());
        // Items 1 to 4 store their price as a long, while item 5 stores an int. The store compares
        // values as text, so both items 1 and 5 match a price of 1.
        QFilter cheap = new QFilter("saleprice", "=", 1);
        // Limited to org 1, only item 1 is expected; without an org, items 1 and 5 are both
        // expected.
        assertEquals(1, QueryServiceHelper.query("bd_item", "id", ItemHelper.getItemStatusOcbmallQFilter(cheap, 1L).toArray()).size());
        assertEquals(2, QueryServiceHelper.query("bd_item", "id", ItemHelper.getItemStatusOcbmallQFilter(cheap).toArray()).size());
        // Four of the five items are expected here, which includes disabled item 4 and leaves out
        // item 5, the one with no sale range.
        assertEquals(4, QueryServiceHelper.query("bd_item", "id", OrderHelper.getItemFilter(1L, 2L, 3L).toArray(new QFilter[0])).size());
        // Items 2 and 3 are expected. Item 1 fails the price filter and item 4 is disabled.
        assertEquals(asList(2L, 3L), OrderHelper.getMarketableGoodsId(1L, 2L, 3L, new QFilter("saleprice", "!=", 1)));
        // Three marketable goods are expected (items 1 to 3). With a page size of 2, the second
        // page starts at the third item, id 3, and the first page holds 2 rows.
        assertEquals(3L, OrderHelper.getMarketableGoods(1L, 2L, 3L, null, 2, 2).get(0).getLong("id"));
        assertEquals(3, OrderHelper.getMarketableGoodsRecordCount(1L, 2L, 3L, null));
        assertEquals(2, OrderHelper.getMarketableGoodsPageResult(1L, 2L, 3L, null, 1, 2).getRows().size());
    }

    @Test
    public void pricesAndShownItems() {
        // Both items are in class 100. Only item 1 has a sale price, 12.
        save("bd_item", "saleprice", 12, "itemclass", 100L);
        save("bd_item", "itemclass", 100L);
        // Two policies cover item 1 in unit 5 and currency 9 for order channel 3. Owner 1 prices
        // it at 10 and owner 2 at 8.
        save("bd_pricepolicy", "owner", 1L, "orderchannel", 3L, "itemid", 1L, "unit", 5L, "currency", 9L, "price", 10);
        save("bd_pricepolicy", "owner", 2L, "orderchannel", 3L, "itemid", 1L, "unit", 5L, "currency", 9L, "price", 8);
        save("bd_customerprice", "salecustomer", 1L, "ordercustomer", 2L, "itemid", 1L, "unit", 6L);
        save("bd_customerprice", "salecustomer", 1L, "ordercustomer", 2L, "itemid", 1L, "unit", 7L);
        // When no quantity is passed, a quantity of one is expected in the built request.
        assertEquals(BigDecimal.ONE, OrderHelper.builderPriceFetchParam(1L, 3L, 1L, 0L, 5L, 9L).qty);
        assertEquals(BigDecimal.TEN, OrderHelper.getPrice(1L, 3L, 1L, 0L, 5L, 9L));
        // Passing 2 where the six-argument call passes 1 is expected to select owner 2's policy,
        // price 8.
        assertEquals(BigDecimal.valueOf(8), OrderHelper.getPrice(1L, 3L, 2L, 1L, 0L, 5L, 9L));
        assertEquals(BigDecimal.TEN, OrderHelper.getPrice(1L, 3L, 1L, 0L, 5L, 9L, BigDecimal.ZERO));
        // No policy covers unit 6, so the item's own sale price of 12 is expected.
        assertEquals(BigDecimal.valueOf(12), OrderHelper.getPrice(1L, 3L, 0L, 1L, 0L, 6L, 9L, null));
        // The map holds string ids for item 1 and unit 6, the unit of one of the customer prices.
        Map<String, String> itemUnit = new JSONObject().fluentPut("itemid", "1").fluentPut("unitid", "6").toJavaObject(Map.class);
        assertEquals(1, OrderHelper.getGoodsPrice(asList(itemUnit), 1L, 2L).size());
        save("ocbmall_itemtype", "itemclass", 100L);
        // The query gives rows with a single itemclass field. Under key 100, one of the two
        // class-100 items is expected.
        assertEquals(1, OrderHelper.getShowItemListGroupByType(2L, QueryServiceHelper.query("ocbmall_itemtype", "itemclass", null)).get(100L).size());
    }

    @Test
    public void unitsKneadPriceAuxPropertiesAndDefaults() {
        // One unit 2 of material 1 is 12 base units (unit 3). Converting 1 from unit 3 to unit 2
        // is therefore expected to give 12. The same unit, or unit 4 with no conversion row, is
        // expected to leave 1 unchanged.
        save("bd_unitconv", "material", 1L, "unit", 2L, "baseunit", 3L, "convrate", 12);
        assertEquals(BigDecimal.valueOf(12), OrderHelper.unitConvert(BigDecimal.ONE, 3L, 2L, 1L));
        assertEquals(BigDecimal.ONE, OrderHelper.unitConvert(BigDecimal.ONE, 3L, 3L, 1L));
        assertEquals(BigDecimal.ONE, OrderHelper.unitConvert(BigDecimal.ONE, 3L, 4L, 1L));
        // Org 1 turns kneadprice on, so it is expected to hold whatever the item says. Org 2 has
        // no row, so the item's own flag is expected to decide.
        save("bos_org", "kneadprice", true);
        assertTrue(OrderHelper.getIsKneadPrice(1L, row("bd_item")));
        assertTrue(OrderHelper.getIsKneadPrice(2L, row("bd_item", "kneadprice", true)));
        assertFalse(OrderHelper.getIsKneadPrice(2L, row("bd_item")));
        save("bd_auxproperty", "material", 1L, "name", "Color");
        // Aux value row 1 of material 1 holds both flex fields.
        save("bd_auxpty", "material", 1L, "value", "f1=red,f2=L");
        assertEquals("Color", OrderHelper.getFlexPropertyByMaterialId(1L).get(0).getName());
        assertEquals(1, OrderHelper.getFlexValueByFlexProperty(1L).size());
        // The flex data is listed in reverse order of the stored value, and row 1 is still
        // expected for material 1. Material 2 has no bd_auxpty row, and id 2 is expected for it.
        List<FlexData> auxptys = asList(new FlexData("f2", "L"), new FlexData("f1", "red"));
        assertEquals(1L, OrderHelper.getAuxptyId(1L, auxptys));
        assertEquals(2L, OrderHelper.getAuxptyId(2L, auxptys));
        // This runs before any line type is saved, so 0 is expected.
        assertEquals(0L, OrderHelper.getDefaultOrderLineType());
        // Line type 2 is the default. For bill types, "order" defaults to row 1 and "return"
        // defaults to row 2.
        save("bd_linetype");
        save("bd_linetype", "isdefault", true);
        save("bos_billtype", "billformid", "order", "isdefault", true);
        save("bos_billtype", "billformid", "return", "isdefault", true);
        save("bd_distributionmode", "isdefault", true);
        // Warehouse 1, owned by org 5, is its default.
        save("bd_warehouse", "org", 5L, "isdefault", true);
        assertEquals(2L, OrderHelper.getDefaultOrderLineType());
        assertEquals(2L, OrderHelper.getDefaultBillType("return").getLong("id"));
        assertEquals(1L, OrderHelper.getDefaultDistributionMode().getLong("id"));
        assertEquals(1L, OrderHelper.getDefaultWarehouseId(5L).getLong("id"));
    }

    @Test
    public void cartOfUserAndRelation() {
        // This saves four cart rows. Row 1 is user 7 with relation "1", row 2 is user 7 with "2",
        // row 3 is user 8 with "1", and row 4 is user 8 with "2". All of them are item 5, aux 0,
        // order channel 3, org 1 and sale channel 2.
        for (long userId = 7; userId <= 8; userId++) {
            for (String supplyRelation : asList("1", "2")) {
                save("ocbmall_cart", "user", userId, "orderchannel", 3L, "saleorg", 1L, "salechannel", 2L, "supplyrelation", supplyRelation, "itemid", 5L, "auxptyid", 0L);
            }
        }
        // These calls run as user 7. Item 5 in relation "1" is then expected with auxqty 2, and
        // item 6 with qty 1.
        OrderHelper.saveCartByQuickOrder(3L, 1L, 2L, "1", cartData(5L, 2));
        OrderHelper.saveCartByQuickOrder(3L, 1L, 2L, "1", cartData(6L, 1));
        OrderHelper.replaceCartQtyByQuickOrder(3L, 1L, 2L, "2", cartData(5L, 4));
        assertEquals(2L, OrderHelper.getCartData(5L, 0L, 3L, 1L, 2L, "1").getLong("auxqty"));
        assertEquals(1L, OrderHelper.getCartData(asList("6_0"), 3L, 1L, 2L, "1").get(0).getLong("qty"));
        assertEquals(3, OrderHelper.getCartData(new QFilter("saleorg", "=", 1L)).size());
        // Row 1 moves to aux 9, which is why the later lookup for its qty 10 passes aux 9.
        OrderHelper.updateCartAuxptyById(1L, 9L);
        OrderHelper.updateCartQtyById(1L, BigDecimal.TEN);
        // Row 2 gets auxqty 10, the value expected for relation "2".
        OrderHelper.updateCartQtyById(2L, BigDecimal.ONE, BigDecimal.TEN);
        OrderHelper.updateCartQtyById(3L, BigDecimal.ONE);
        assertEquals(10L, OrderHelper.getCartData(5L, 9L, 3L, 1L, 2L, "1").getLong("qty"));
        assertEquals(10L, OrderHelper.getCartData(5L, 0L, 3L, 1L, 2L, "2").getLong("auxqty"));
        // Row 3 belongs to user 8. Its qty is expected to stay unset after the update made while
        // user 7 is current.
        assertNull(BusinessDataServiceHelper.loadSingle(3L, "ocbmall_cart").get("qty"));
        OrderHelper.deleteCartByIds(asList("1", "3"), asList("6"));
        OrderHelper.deleteCartBySupplyRelation(3L, 1L, 2L, "2");
        OrderHelper.deleteCart(8L, asList("4"));
        // After the three deletes, the first stored cart row is expected to be row 3.
        assertEquals(3L, BusinessDataServiceHelper.STORE.get("ocbmall_cart").get(0).getLong("id"));
    }

    @Test
    public void ordersPromotionAndMostOrderedGoods() {
        // Order 1 (SO1) is saved with status A and order 2 (SO2) with status B. checkDelete is
        // expected to name SO2 only while it is in status B.
        DynamicObject saved = save("ocbmall_order", "billno", "SO1", "billstatus", "A", "ordercustomer", 2L);
        DynamicObject submitted = save("ocbmall_order", "billno", "SO2", "billstatus", "B");
        assertTrue(OrderHelper.checkDelete(asList(1L, 2L)).contains("SO2"));
        // The message is expected to start with SO2. After unsubmitting, an empty message is
        // expected and SO2 returns to status A.
        assertEquals("SO2", OrderHelper.submitDemandOrder(asList("1", "2")).substring(0, 3));
        assertEquals("", OrderHelper.unSubmitDemandOrder(asList("1", "2")));
        assertEquals("A", submitted.getString("billstatus"));
        assertEquals("", OrderHelper.checkDelete(asList(1L, 2L)));
        addEntry(saved, 5L, 200L);
        addEntry(saved, 6L, 100L);
        addEntry(saved, 6L, 150L);
        assertEquals(6L, OrderHelper.getMostAmountOrderGoods(2L).get(0).get("itemid"));
        save("ocbmall_promotion", "itemid", 5L, "discountrate", new BigDecimal("0.1"));
        PromotionDetailParams promotion = OrderHelper.calculateBillPromotion(1L).get(0);
        assertEquals(15L, promotion.getEntryId());
        assertEquals(new BigDecimal("20.0"), promotion.getDiscountAmount());
    }

    @Test
    public void brandAndLabelHitCache() {
        OrderHelper.setCacheItemBrand(1L, 2L, 3L, asList("b1"));
        OrderHelper.setCacheItemLabel(1L, 2L, 3L, asList("l1"));
        assertEquals(asList("b1"), OrderHelper.getCacheItemBrand(1L, 2L, 3L));
        assertEquals(asList("l1"), OrderHelper.getCacheItemLabel(1L, 2L, 3L));
        assertNull(OrderHelper.getCacheItemBrand(1L, 2L, 4L));
    }

    @Test
    public void accountsRecDiscountOccupyAndPayStatus() {
        // Rebate accounts 1 and 2 hold 30 and 5, which gives the expected rebate total of 35.
        // Account 3 is the prepayment account with 100.
        DynamicObject rebate = account("rebate", 30);
        account("rebate", 5);
        DynamicObject prepayment = account("prepayment", 100);
        assertEquals(BigDecimal.valueOf(35), OrderHelper.getRebateAcount(1L, 2L));
        // Order 1 totals 20 and order 2 totals 200.
        DynamicObject paid = order(20);
        DynamicObject unpaid = order(200);
        OrderHelper.calRecDiscount(new DynamicObject[]{paid, unpaid});
        // Order 2 is expected to take 100 as prepayamount, equal to the prepayment account's
        // balance.
        assertEquals(100L, unpaid.getLong("prepayamount"));
        OrderHelper.CancelCalRecDiscount(new DynamicObject[]{unpaid});
        assertEquals(0L, unpaid.getLong("rebateamount"));
        OrderHelper.batchUpdateOccupyAmountBySubmit(new DynamicObject[]{paid});
        // Submitting order 1 (20) is expected to put 20 on rebate account 1's occupyamount.
        assertEquals(20L, rebate.getLong("occupyamount"));
        OrderHelper.batchUpdateOccupyAmountByCancel(new DynamicObject[]{paid});
        // Bill 1 takes 10 and bill 2 takes 1 from each account, so the prepayment account's
        // occupyamount is expected to be 11 = 10 + 1.
        List<OrderRecCheckResult> checkResults = asList(new OrderRecCheckResult(1L, BigDecimal.TEN, BigDecimal.TEN), new OrderRecCheckResult(2L, BigDecimal.ONE, BigDecimal.ONE));
        OrderProcessor.batchUpdateOccupyAmountBySubmit(new DynamicObject[]{paid, unpaid}, checkResults);
        assertEquals(11L, prepayment.getLong("occupyamount"));
        OrderHelper.saveSaleOrderPaystatus(asList(paid, unpaid), checkResults);
        assertEquals("paid", paid.getString("paystatus"));
        assertEquals("unpaid", unpaid.getString("paystatus"));
        // Setting the pay status is expected to move the 11 occupied out of the balance, giving
        // 100 − 11 = 89, and to bring occupyamount back to 0.
        assertEquals(89L, prepayment.getLong("balance"));
        assertEquals(0L, prepayment.getLong("occupyamount"));
    }

    @Test
    public void supplementItems() {
        // The two items differ only in accounttype (5 and 6). Filtering by type 6 is expected to
        // give that row, and filtering by customer 1 alone is expected to give both.
        save("ocbmall_accountitem", "customer", 1L, "org", 2L, "channel", 3L, "currency", 4L, "accounttype", 5L);
        save("ocbmall_accountitem", "customer", 1L, "org", 2L, "channel", 3L, "currency", 4L, "accounttype", 6L);
        assertEquals(6L, OrderHelper.getSupplementItemList(1L, 2L, 3L, 4L, 6L).get(0).getLong("accounttype"));
        assertEquals(2, OrderHelper.getSupplementItemList(asList(1L)).size());
    }
}

/*
 * Reads customer, channel, organisation, currency, exchange-rate, address, warehouse, location and
 * channel-class rows, mostly by building one QFilter and running a single query. Sale customers
 * are found in two steps: the current user's channel-user row gives a channel, and the customers
 * of that channel are returned. Warehouse and location lists come back as arrays with default rows
 * first, and channel classes come back as a map keyed by channel.
 */
package kd.occ.ocbmall.business.channel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 渠道处理类
 */
public class CustomerProcessor {

    public DynamicObject getCustomerInfoById(long customerId) {
        return BusinessDataServiceHelper.loadSingle(customerId, "bd_customer");
    }

    /**
     * With no channel-user row for the current user the result is an empty collection, not null.
     */
    public DynamicObjectCollection getSaleCustomerById() {
        DynamicObject channelUser = QueryServiceHelper.queryOne("bd_channeluser", "channel", new QFilter("user", "=", RequestContext.get().getCurrUserId()).toArray());
        return channelUser == null ? new DynamicObjectCollection() : getSaleCustomerById(channelUser.getLong("channel"));
    }

    /**
     * Matches one channel with "=", while the list overload below matches several with "in".
     */
    public DynamicObjectCollection getSaleCustomerById(long channelId) {
        return queryCustomers("channel", "=", channelId);
    }

    public DynamicObjectCollection getSaleCustomerById(List<String> channelIds) {
        return queryCustomers("channel", "in", channelIds);
    }

    /**
     * Ids are read as strings from the current user's sale customers, so the list is empty when
     * that user has no channel.
     */
    public List<String> getSaleCustomerIds() {
        return getSaleCustomerById().stream().map(r -> r.getString("id")).collect(Collectors.toList());
    }

    public DynamicObjectCollection getCustomerListByLegalCustomerId(long legalCustomerId) {
        return queryCustomers("legalcustomer", "=", legalCustomerId);
    }

    public DynamicObjectCollection getCustomerListByLegalCustomerId(List<String> legalCustomerIds) {
        return queryCustomers("legalcustomer", "in", legalCustomerIds);
    }

    public DynamicObjectCollection getLowerLevelCustomerById(long customerId) {
        return queryCustomers("parent", "=", customerId);
    }

    /**
     * Picks an organisation of the business group that is flagged issettle.
     */
    public DynamicObject getSettleOrg(long bizgroup) {
        return QueryServiceHelper.queryOne("bos_org", "id,number,name,bizgroup,issettle,basecurrency", new QFilter("bizgroup", "=", bizgroup).and("issettle", "=", true).toArray());
    }

    /**
     * Loads the organisation, then the bd_currency row its basecurrency points to; null when the
     * organisation is not found.
     */
    public DynamicObject getStandardMoneybySettleOrg(long settleOrgId) {
        DynamicObject settleOrg = BusinessDataServiceHelper.loadSingle(settleOrgId, "bos_org");
        return settleOrg == null ? null : BusinessDataServiceHelper.loadSingle(settleOrg.getLong("basecurrency"), "bd_currency");
    }

    public DynamicObject getExchangerate(long baseCurrencyId, long currencyId, long exratetable) {
        return QueryServiceHelper.queryOne("bd_exrate", "exratetable,orgcur,cur,excval", new QFilter("orgcur", "=", baseCurrencyId).and("cur", "=", currencyId).and("exratetable", "=", exratetable).toArray());
    }

    /**
     * The customer must exist, as its row is used directly; functions is a comma list, so " A,
     * B,,C" yields [A, B, C] and null yields an empty list.
     */
    public List<String> getCustomerFunctions(long customerId) {
        String functions = getCustomerInfoById(customerId).getString("functions");
        return Arrays.stream(functions == null ? new String[0] : functions.split(",")).map(String::trim).filter(f -> !f.isEmpty()).collect(Collectors.toList());
    }

    public DynamicObject getDefaultDeliveryAddressByChannelId(long channelId) {
        return QueryServiceHelper.queryOne("bd_deliveryaddress", "id,channel,address,isdefault", new QFilter("channel", "=", channelId).and("isdefault", "=", true).toArray());
    }

    public DynamicObject getOrgChannelByOrgId(long orgId) {
        return QueryServiceHelper.queryOne("bd_channel", "id,number,name,org", new QFilter("org", "=", orgId).toArray());
    }

    public DynamicObject[] getDefaultWarehouse(List<String> orderchannelids) {
        return defaultFirst(QueryServiceHelper.query("bd_warehouse", "id,number,name,ownerchannelid.id,org,isdefault", new QFilter("ownerchannelid", "in", orderchannelids).toArray()));
    }

    public DynamicObject[] getDefaultLocation(List<String> warehouseids) {
        return defaultFirst(QueryServiceHelper.query("bd_location", "id,number,name,warehouseid warehouseid_id,isdefault", new QFilter("warehouseid", "in", warehouseids).toArray()));
    }

    public Map<Long, DynamicObject> getChannelClassByChannelIds(List<Long> channelIds) {
        return getChannelClassByChannelIds(channelIds, null);
    }

    /**
     * A null classType leaves the class filter out; when a channel has several class rows, the
     * first one met is kept.
     */
    public Map<Long, DynamicObject> getChannelClassByChannelIds(List<Long> channelIds, String classType) {
        QFilter filter = new QFilter("channel", "in", channelIds);
        if (classType != null) {
            filter.and("classtype", "=", classType);
        }
        return QueryServiceHelper.query("bd_channelclass", "id,channel,classtype,name", filter.toArray()).stream()
                .collect(Collectors.toMap(r -> r.getLong("channel"), Function.identity(), (key1, key2) -> key1));
    }

    /**
     * Every customer query shares this column list, so a column added here shows up in all of
     * them.
     */
    private DynamicObjectCollection queryCustomers(String property, String cp, Object value) {
        return QueryServiceHelper.query("bd_customer", "id,number,name,channel,legalcustomer,parent,functions", new QFilter(property, cp, value).toArray());
    }

    /**
     * Sorting on the negated isdefault flag puts false keys, that is the default rows, before the
     * rest.
     */
    private DynamicObject[] defaultFirst(DynamicObjectCollection rows) {
        rows.sort(Comparator.comparing(r -> !r.getBoolean("isdefault")));
        return rows.toArray(new DynamicObject[0]);
    }
}

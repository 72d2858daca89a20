// Stand-in for the host's price service: here the stored sale price and the first matching stored policy price.
package kd.occ.ocbase.common.util;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.occ.ocbase.common.constants.PriceFetchParam;
import kd.occ.ocbase.common.constants.PriceFetchResult;
import kd.occ.ocbase.common.enums.channel.ChannelSupplyRelation;

public class PriceServiceUtil {

    public static PriceFetchResult getItemPrice(PriceFetchParam param) {
        DynamicObject item = BusinessDataServiceHelper.loadSingle(param.itemId, "bd_item");
        long ownerId = param.channelSupplyRelation == ChannelSupplyRelation.SUPPLY_CHANNEL ? param.ownerId : param.saleOrgId;
        // The requested quantity is ignored here; the first policy row matching owner, channel,
        // item, unit and currency gives the price.
        DynamicObject policy = QueryServiceHelper.queryOne("bd_pricepolicy", "price", new QFilter("owner", "=", ownerId)
                .and("orderchannel", "=", param.orderChannelId).and("itemid", "=", param.itemId)
                .and("unit", "=", param.unitId).and("currency", "=", param.currencyId).toArray());
        return new PriceFetchResult(item == null ? BigDecimal.ZERO : item.getBigDecimal("saleprice"),
                policy == null ? BigDecimal.ZERO : policy.getBigDecimal("price"));
    }
}

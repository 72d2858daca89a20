// Stand-in for the host's order helper: here it only builds a price request.
package kd.occ.ocbase.business.b2b;

import java.math.BigDecimal;

import kd.occ.ocbase.common.constants.PriceFetchParam;

public class OrderHelper {

    public static PriceFetchParam builderPriceFetchParam(long saleOrgId, long orderChannelId, long itemId, long auxptyId, long unitId, long currencyId, BigDecimal qty) {
        return new PriceFetchParam(saleOrgId, orderChannelId, itemId, auxptyId, unitId, currencyId, qty);
    }
}

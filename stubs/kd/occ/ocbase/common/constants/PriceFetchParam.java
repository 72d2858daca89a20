// Stand-in for the host's price request: here the values that the price stand-in reads, as fields.
package kd.occ.ocbase.common.constants;

import java.math.BigDecimal;

import kd.occ.ocbase.common.enums.channel.ChannelSupplyRelation;

public class PriceFetchParam {

    public final long saleOrgId;

    public final long orderChannelId;

    public final long itemId;

    public final long unitId;

    public final long currencyId;

    public final BigDecimal qty;

    public ChannelSupplyRelation channelSupplyRelation;

    public long ownerId;

    /**
     * The aux property id is taken but dropped here, so prices from this stub never depend on it.
     */
    public PriceFetchParam(long saleOrgId, long orderChannelId, long itemId, long auxptyId, long unitId, long currencyId, BigDecimal qty) {
        this.saleOrgId = saleOrgId;
        this.orderChannelId = orderChannelId;
        this.itemId = itemId;
        this.unitId = unitId;
        this.currencyId = currencyId;
        this.qty = qty;
    }

    public void setChannelSupplyRelation(ChannelSupplyRelation channelSupplyRelation) {
        this.channelSupplyRelation = channelSupplyRelation;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }
}

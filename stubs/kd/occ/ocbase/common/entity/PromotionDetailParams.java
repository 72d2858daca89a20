// Stand-in for the host's promotion detail: here the discount on one order entry.
package kd.occ.ocbase.common.entity;

import java.math.BigDecimal;

public class PromotionDetailParams {

    private final long entryId;

    private final BigDecimal discountAmount;

    public PromotionDetailParams(long promotionId, long entryId, long itemId, BigDecimal discountAmount) {
        this.entryId = entryId;
        this.discountAmount = discountAmount;
    }

    public long getEntryId() {
        return entryId;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }
}

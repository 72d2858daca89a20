// Stand-in for the host's price answer: here the item's sale price and the policy price.
package kd.occ.ocbase.common.constants;

import java.math.BigDecimal;

public class PriceFetchResult {

    private final BigDecimal itemPrice;

    private final BigDecimal policyPrice;

    public PriceFetchResult(BigDecimal itemPrice, BigDecimal policyPrice) {
        this.itemPrice = itemPrice;
        this.policyPrice = policyPrice;
    }

    public BigDecimal getItemPrice() {
        return itemPrice;
    }

    public BigDecimal getPolicyPrice() {
        return policyPrice;
    }
}

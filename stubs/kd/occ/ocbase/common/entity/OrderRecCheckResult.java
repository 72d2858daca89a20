// Stand-in for the host's receipt check result: here what the rebate and prepayment accounts pay for one order.
package kd.occ.ocbase.common.entity;

import java.math.BigDecimal;

public class OrderRecCheckResult {

    private final long billId;

    private final BigDecimal rebateAmount;

    private final BigDecimal prepayAmount;

    public OrderRecCheckResult(long billId, BigDecimal rebateAmount, BigDecimal prepayAmount) {
        this.billId = billId;
        this.rebateAmount = rebateAmount;
        this.prepayAmount = prepayAmount;
    }

    public long getBillId() {
        return billId;
    }

    public BigDecimal getRebateAmount() {
        return rebateAmount;
    }

    public BigDecimal getPrepayAmount() {
        return prepayAmount;
    }
}

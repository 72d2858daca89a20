// Stand-in for the mall front platform's page of results: here the page's rows and the total count.
package kd.occ.ocepfp.common.entity;

import java.util.List;

public class PageResult {

    private final List<?> rows;

    private final int total;

    public PageResult(List<?> rows, int total, int page, int pageSize) {
        this.rows = rows;
        this.total = total;
    }

    public List<?> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}

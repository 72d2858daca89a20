// Stand-in for the host platform's query filter: here it tests stored rows in memory with =, != and in.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean isMatch(DynamicObject row) {
        return compare(row.get(property)) && ands.stream().allMatch(filter -> filter.isMatch(row));
    }

    private boolean compare(Object actual) {
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).get("id");
        }
        String actualText = String.valueOf(actual);
        if ("in".equals(cp)) {
            return ((Collection<?>) value).stream().anyMatch(v -> actualText.equals(String.valueOf(v)));
        }
        boolean equal = actualText.equals(String.valueOf(value));
        // Any operator other than "in" and "=" acts as not-equal in this stub, unlike the
        // platform's QFilter, which also supports >, < and like.
        return "=".equals(cp) ? equal : !equal;
    }
}

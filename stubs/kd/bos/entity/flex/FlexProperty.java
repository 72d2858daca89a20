// Stand-in for the host platform's flex (aux) property: here its name.
package kd.bos.entity.flex;

public class FlexProperty {

    private final String name;

    public FlexProperty(long id, String flexField, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

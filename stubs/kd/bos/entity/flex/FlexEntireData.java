// Stand-in for the host platform's flex data: here only the value of one flex field.
package kd.bos.entity.flex;

public class FlexEntireData {

    public static class FlexData {

        private final String flexField;

        private final Object value;

        public FlexData(String flexField, Object value) {
            this.flexField = flexField;
            this.value = value;
        }

        public String getFlexField() {
            return flexField;
        }

        public Object getValue() {
            return value;
        }
    }
}

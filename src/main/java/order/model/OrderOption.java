/*
 * Code and label pair for an order choice; only the code has an accessor.
 */
package order.model;

public class OrderOption {

    public String getCode() {
        return code;
    }

    public String code;
    public String label;
}

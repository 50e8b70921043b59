package fr.brivoro.currency.model;

/**
 * A row of the FAVORITE table: a currency code and its place in the list.
 */
public class Favorite {

    private String code;
    private int order;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}

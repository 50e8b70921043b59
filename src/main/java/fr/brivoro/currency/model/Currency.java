package fr.brivoro.currency.model;

import java.math.BigDecimal;

/**
 * A currency row of the CURRENCY table, as read from the quote JSON. amount and type are not
 * stored.
 */
public class Currency {

    /**
     * Kind of currency sent by the server: a national currency gets its details from CurrencyCode,
     * any other kind (e.g. crypto) its icon from its own code.
     */
    public enum Type {
        NATIONAL,
        OTHER
    }

    private String code;
    private String name;
    private String nameWithoutAccent;
    private BigDecimal price;
    private int icon;
    private String iconName;
    private String countries;
    private String symbol;
    private int nbDecimal;
    private String amount;
    private Type type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameWithoutAccent() {
        return nameWithoutAccent;
    }

    public void setNameWithoutAccent(String nameWithoutAccent) {
        this.nameWithoutAccent = nameWithoutAccent;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getCountries() {
        return countries;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getNbDecimal() {
        return nbDecimal;
    }

    public void setNbDecimal(int nbDecimal) {
        this.nbDecimal = nbDecimal;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Type getType() {
        return type;
    }

    /**
     * Two currencies are the same when their codes are.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return code != null && code.equals(((Currency) obj).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}

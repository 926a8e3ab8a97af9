package com.sdk.tysdk.bean;

/**
 * One pay way the server offers: its key (sent back with the order), its name and its icon URL.
 */
public class PayType {
    /**
     * Filled by Gson by field name; a field the answer lacks stays null.
     */
    private String key;
    private String name;
    private String image;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}

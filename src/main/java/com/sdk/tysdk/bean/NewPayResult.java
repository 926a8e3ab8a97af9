package com.sdk.tysdk.bean;

/**
 * The server's answer to an order: status 1 is paid; otherwise payconfig.param is where the
 * payment goes on (a cashier URL, or the Alipay order string).
 */
public class NewPayResult {
    private int status;
    private Payconfig payconfig;

    public int getStatus() {
        return status;
    }

    public Payconfig getPayconfig() {
        return payconfig;
    }

    /**
     * PayRoute hands param to Alipay only for the alipay way and a non-empty param.
     */
    public static class Payconfig {
        private String param;

        public String getParam() {
            return param;
        }
    }
}

package com.sdk.tysdk.bean;

import java.io.Serializable;

/**
 * What the game hands in for one purchase: the amount in 元 and the item, role and server it is for.
 */
public class TYPayParam implements Serializable {
    /**
     * Fixed so a serialized TYPayParam still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * In 元; stays 0 when the game never sets it.
     */
    public double money;
    public String roleid;
    public String productname;
    public String productdesc;
    public String remark;
    public String serverid;
    public String attach;

    @Override
    public String toString() {
        return "TYPayParam{money=" + money + ", roleid=" + roleid + ", productname=" + productname
                + ", productdesc=" + productdesc + ", remark=" + remark + ", serverid=" + serverid
                + ", attach=" + attach + "}";
    }
}

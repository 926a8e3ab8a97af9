package com.sdk.tysdk.bean;

/**
 * The SDK's init data: the points and VIP explanations and the currency tips page.
 */
public class NewInitSdkBean {
    /**
     * Kept as TYAppService.sNewInitSdkBean once newInitSdk succeeds.
     */
    public String jifenjieshao;
    public String vipjieshao;
    public String tips_currency_use;

    public static class AgreementPopup {
    }
}

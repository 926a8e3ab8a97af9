package com.sdk.tysdk.bean;

/**
 * Holds the last new-message flags the server sent.
 */
public class NewMsgNotice {
    /**
     * One shared instance; each set replaces the previous data.
     */
    private static final NewMsgNotice INSTANCE = new NewMsgNotice();
    private String newMsgData;

    public static NewMsgNotice getInstance() {
        return INSTANCE;
    }

    public void setNewMsgData(String newMsgData) {
        this.newMsgData = newMsgData;
    }
}

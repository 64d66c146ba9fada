/*
 * Plain data record for one token, with get and set pairs for its fields. OtpClient reads seed,
 * lastTime and counter from it when producing a code.
 */
package com.sysavex.bizotp.model;

/**
 * Mutable holder for one stored token row; getIcon returns the stored array itself, so changes
 * made by a caller reach this record.
 */
public class TokenRecord {
    private String cpid;
    private byte[] icon;
    private String helpDeskInfo;
    private String label;
    /**
     * GMT minute stamp of the last code. OtpClient compares it with TimeUtils.currentGmtStamp() to
     * decide whether to bump or reset counter.
     */
    private String lastTime;
    /**
     * Number of codes already made within the minute held in lastTime; only its low eight bits
     * reach the digest.
     */
    private int counter;
    /**
     * URL-encoded text, which OtpClient URL-decodes and passes to ByteEncoder.decode to get the
     * secret bytes.
     */
    private String seed;
    private String serial;

    public String getCpid() {
        return cpid;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public String getHelpDeskInfo() {
        return this.helpDeskInfo;
    }

    public void setHelpDeskInfo(String helpDeskInfo) {
        this.helpDeskInfo = helpDeskInfo;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public byte[] getIcon() {
        return this.icon;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getCounter() {
        return this.counter;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public String getLastTime() {
        return this.lastTime;
    }

    public void touch(String value) {

    }

    public String getSeed() {
        return seed;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }
}

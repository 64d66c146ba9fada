package com.sysavex.bizotp.model;

/**
 * Mutable holder for one stored token row; getSeed returns the stored array itself, so changes
 * made by a caller reach this record.
 */
public class TokenRecord {
    private String serial;
    private byte[] seed;
    private String sessionKey;
    private String label;
    private String lastTime;
    private int counter;
    private String operator;
    private String challenge;

    public String getSerial() {
        return serial;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSeed(byte[] seed) {
        this.seed = seed;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public byte[] getSeed() {
        return this.seed;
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

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getLastTime() {
        return this.lastTime;
    }

    /**
     * Does nothing; the value passed in is ignored and no field changes.
     */
    public void touch(String value) {

    }

    public String getOperator() {
        return operator;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getChallenge() {
        return challenge;
    }
}

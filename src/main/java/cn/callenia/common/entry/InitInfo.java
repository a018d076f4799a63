/*
 * Start-up options given to initCommonSdk and to a channel's init: orientation, location, rate,
 * product name and a debug flag, all set through setters. The booleans default to false and the
 * ints to 0.
 */
package cn.callenia.common.entry;

public class InitInfo {
    private boolean landScape;
    private int location;
    private int rate;
    private String productName;
    private boolean debug;
    /** -1: 未指定，由清单的 FISH_ChanleId 决定 */
    private final int fromId3k = -1;

    public boolean isLandScape() {
        return landScape;
    }

    public void setLandScape(boolean landScape) {
        this.landScape = landScape;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * fromId3k is final and has no setter, so this returns -1 for every instance.
     */
    public int getFromId3k() {
        return fromId3k;
    }
}

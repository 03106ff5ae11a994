/*
 * Holds three plain settings with getters and setters: whether drops are smelted, whether blocks
 * are broken, and a drops multiplier.
 */
package net.jalrobex.ae.impl.utils.abilities;

/** How the effects of an action change its drops. */
public class DropsSettings {

    private boolean smelt;
    private boolean breakBlocks;
    /**
     * Starts at 1, unlike the false defaults of the other fields; the setter takes any value
     * without checking it.
     */
    private int dropsMultiplier = 1;

    public boolean isSmelt() {
        return smelt;
    }

    public void setSmelt(boolean smelt) {
        this.smelt = smelt;
    }

    public boolean isBreakBlocks() {
        return breakBlocks;
    }

    public void setBreakBlocks(boolean breakBlocks) {
        this.breakBlocks = breakBlocks;
    }

    public int getDropsMultiplier() {
        return dropsMultiplier;
    }

    public void setDropsMultiplier(int dropsMultiplier) {
        this.dropsMultiplier = dropsMultiplier;
    }
}

// Stand-in for the Bukkit API's InventoryType, with the default sizes and titles.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27, "Chest"),
    WORKBENCH(10, "Crafting"),
    PLAYER(41, "Player"),
    GRINDSTONE(3, "Repair & Disenchant");

    private final int size;
    private final String title;

    InventoryType(int defaultSize, String defaultTitle) {
        this.size = defaultSize;
        this.title = defaultTitle;
    }

    public int getDefaultSize() {
        return size;
    }

    public String getDefaultTitle() {
        return title;
    }
}

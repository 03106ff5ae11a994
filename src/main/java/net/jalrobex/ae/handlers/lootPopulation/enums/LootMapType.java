package net.jalrobex.ae.handlers.lootPopulation.enums;

/** Where loot is generated; each kind has its section in the loot file. */
public enum LootMapType {
    RANDOM_LOOT("random-loot"),
    VILLAGER("villager");

    private final String section;

    /**
     * The section key in the loot file, so VILLAGER's chances are read from "villager.chances".
     */
    LootMapType(String section) {
        this.section = section;
    }

    public String getEnabledPath() {
        return section + ".enabled";
    }

    public String getGenerationChance() {
        return section + ".generation-chance";
    }

    public String getChancesPath() {
        return section + ".chances";
    }
}

package net.jalrobex.ae.enchanthandler.enchantments;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * An enchantment ready to be put on a book: the enchantment, its level and the book's success and failure chances.
 */
public class APloppableEnchantment {

    private final int success;
    private final int failure;
    private final AdvancedEnchantment enchant;
    private final int level;

    /**
     * The player may be null and is not kept. Success and failure are stored without range checks.
     */
    public APloppableEnchantment(int success, int failure, AdvancedEnchantment enchant, int level, @Nullable Player player) {
        this.success = success;
        this.failure = failure;
        this.enchant = enchant;
        this.level = level;
    }

    public AdvancedEnchantment getEnchant() {
        return enchant;
    }

    public int getLevel() {
        return level;
    }

    public int getSuccess() {
        return success;
    }

    public int getFailure() {
        return failure;
    }
}

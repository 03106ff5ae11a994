// Stand-in for the Bukkit API's VillagerAcquireTradeEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.MerchantRecipe;

public class VillagerAcquireTradeEvent extends EntityEvent implements Cancellable {

    private MerchantRecipe recipe;
    private boolean cancelled;

    public VillagerAcquireTradeEvent(Entity what, MerchantRecipe recipe) {
        super(what);
        this.recipe = recipe;
    }

    public MerchantRecipe getRecipe() {
        return recipe;
    }

    public void setRecipe(MerchantRecipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}

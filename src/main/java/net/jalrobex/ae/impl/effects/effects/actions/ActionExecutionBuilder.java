/*
 * Gathers, through chained setters, what a trigger observed for one item roll. buildAndExecute
 * then hands it to a new ActionExecution, which reads it back through the getters. Besides these
 * inputs, it owns two mutable parts shared with the run: the variables map, to which
 * ActionExecution adds %combo%, and the DropsHandler, which is handled once all abilities have
 * run. One instance serves one roll; a second buildAndExecute would reuse the same variables and
 * drops.
 */
package net.jalrobex.ae.impl.effects.effects.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.actions.handlers.DropsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * What a trigger saw, handed to the abilities of one rolled item. {@link #getMain()} is the attacker when
 * attackerMain is set, else the victim: whose items roll and who "self" is.
 */
public class ActionExecutionBuilder {

    /**
     * This is the trigger's name, or a plain type string when built without a trigger; pointer
     * parsing and the EffectActivationEvent read it.
     */
    private final String type;
    /**
     * Null when the public constructor is used; then buildAndExecute skips the enabled check and
     * no %combo% variable is added.
     */
    private AdvancedTrigger trigger;
    private LivingEntity attacker;
    private LivingEntity victim;
    /**
     * False by default, so getMain returns the victim unless a trigger sets this.
     */
    private boolean attackerMain;
    private StackItem stackItem;
    private Event event;
    private RollItemType itemType;
    private ItemStack item;
    private Block block;
    /**
     * Keys keep their surrounding '%' signs, for example "%damage%".
     */
    private final Map<String, String> variables = new LinkedHashMap<>();
    private final DropsHandler drops = new DropsHandler();
    /**
     * When set, ActionExecution runs only KeepOnDeathEffect lines and skips every other effect.
     */
    private boolean soulboundOnly;
    private boolean removed;
    private boolean permanent;

    public ActionExecutionBuilder(String type) {
        this.type = type;
    }

    /**
     * Package-private: triggers reach it through AdvancedTrigger.executionBuilder, which passes
     * itself in.
     */
    ActionExecutionBuilder(AdvancedTrigger trigger) {
        this(trigger.getTriggerName());
        this.trigger = trigger;
    }

    public ActionExecutionBuilder setAttacker(LivingEntity attacker) {
        this.attacker = attacker;
        return this;
    }

    public ActionExecutionBuilder setVictim(LivingEntity victim) {
        this.victim = victim;
        return this;
    }

    public ActionExecutionBuilder setAttackerMain(boolean attackerMain) {
        this.attackerMain = attackerMain;
        return this;
    }

    public ActionExecutionBuilder setStackItem(StackItem stackItem) {
        this.stackItem = stackItem;
        return this;
    }

    public ActionExecutionBuilder setEvent(Event event) {
        this.event = event;
        return this;
    }

    public ActionExecutionBuilder setItemType(RollItemType itemType) {
        this.itemType = itemType;
        return this;
    }

    public ActionExecutionBuilder setItem(ItemStack item) {
        this.item = item;
        return this;
    }

    public ActionExecutionBuilder setBlock(Block block) {
        this.block = block;
        return this;
    }

    /**
     * Adds the trigger's own variables. Each entry is a key between two '%' followed by its value
     * ("%key%value"); every occurrence of the key in an effect line is replaced by the value.
     */
    public ActionExecutionBuilder processVariables(String... entries) {
        for (String entry : entries) {
            // For "%damage%5.0" the second '%' is at index 7, giving key "%damage%" and value
            // "5.0". An entry without a leading or closing '%' gets end -1 and is dropped, and a
            // repeated key keeps the later value.
            int end = entry.startsWith("%") ? entry.indexOf('%', 1) : -1;
            if (end > 0) {
                variables.put(entry.substring(0, end + 1), entry.substring(end + 1));
            }
        }
        return this;
    }

    public ActionExecutionBuilder addDrops(Location location, ItemStack drop) {
        drops.addDrops(location, Collections.singletonList(drop));
        return this;
    }

    public ActionExecutionBuilder addDrops(Block block, List<ItemStack> blockDrops) {
        // The list is copied, so later changes to blockDrops do not reach the handler.
        drops.addDrops(block.getLocation(), new ArrayList<>(blockDrops));
        return this;
    }

    public ActionExecutionBuilder setSoulboundOnly(boolean soulboundOnly) {
        this.soulboundOnly = soulboundOnly;
        return this;
    }

    public ActionExecutionBuilder setRemoval(boolean removed) {
        this.removed = removed;
        return this;
    }

    public ActionExecutionBuilder asPermanent() {
        this.permanent = true;
        return this;
    }

    /** Runs the abilities of this action, unless its trigger has been disabled. */
    public ActionExecution buildAndExecute() {
        // A disabled trigger returns null before any ability runs or any drops are handled, so
        // callers must accept a null result.
        if (trigger != null && !trigger.isEnabled()) {
            return null;
        }
        // execute runs synchronously, so all abilities have run and the drops are handled by the
        // time the execution is returned.
        ActionExecution execution = new ActionExecution(this);
        execution.execute();
        return execution;
    }

    AdvancedTrigger getTrigger() {
        return trigger;
    }

    public LivingEntity getMain() {
        // Returns null when the chosen side was never set.
        return attackerMain ? attacker : victim;
    }

    public String getType() {
        return type;
    }

    public LivingEntity getAttacker() {
        return attacker;
    }

    public LivingEntity getVictim() {
        return victim;
    }

    public StackItem getStackItem() {
        return stackItem;
    }

    public Event getEvent() {
        return event;
    }

    public RollItemType getItemType() {
        return itemType;
    }

    public ItemStack getItem() {
        return item;
    }

    public Block getBlock() {
        return block;
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    public DropsHandler getDrops() {
        return drops;
    }

    public boolean isSoulboundOnly() {
        return soulboundOnly;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isPermanent() {
        return permanent;
    }
}

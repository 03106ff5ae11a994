/*
 * Serves as the base class for every effect that an ability line can name. A subclass passes its
 * name to the constructor, records the argument types it expects with addArgument, and overrides
 * one or both executeEffect forms. The entity form falls back to the location form, and the
 * location form returns false by default, so an effect that overrides neither always reports that
 * it did not apply. The helper methods give subclasses the other party of the action, a way to put
 * an item back into an equipment slot, and name-prefixed logging. The static int arrays belong to
 * the class as a whole, and their accessors only store and hand back references.
 */
package net.jalrobex.ae.impl.effects.effects.effects;

import java.util.Map;
import java.util.TreeMap;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Listener;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * An effect that an ability line names. The engine looks it up by {@link #getName()} and runs it on each target:
 * {@link #executeEffect(ExecutionTask, LivingEntity, String[])} for entities, the Location form for locations.
 * Both return false when the arguments do not fit the effect.
 */
public abstract class AdvancedEffect implements Listener {

    /**
     * These arrays are static, so each setter replaces the reference for every effect instance and
     * every subclass at once. They start as null, and the class itself only stores and returns
     * them.
     */
    private static int[] flags;
    private static int[] flowState;
    private static int[] state;
    private static int[] intTable;
    private static int[] controlState;
    private static int[] sharedState;
    private static int[] pendingFlags;
    private static int[] sessionData;
    private static int[] flowMarker;
    private static int[] flagState;
    private static int[] flagTable;
    private static int[] stringTable;
    private static int[] cachedState;
    private static int[] cachedValue;
    private static int[] value;
    private static int[] flowFlags;
    private static int[] controlFlags;
    private static int[] flowGuard;
    private static int[] cipherKeys;
    private static int[] flowKeys;
    private static int[] guardFlags;
    private static int[] phase;
    private static int[] storedKeys;
    private static int[] decodeKeys;

    private final JavaPlugin plugin;
    private final String name;
    private final String description;
    private final String usage;
    /**
     * Argument types are keyed by argument index, and the TreeMap keeps them in index order
     * whatever order addArgument was called in.
     */
    private final Map<Integer, Class<?>> arguments = new TreeMap<>();
    /**
     * False unless a subclass calls setBlockEffect(true) in its constructor, as the block-breaking
     * effects do.
     */
    private boolean blockEffect;

    public AdvancedEffect(JavaPlugin plugin, String name, String description, String usage) {
        this.plugin = plugin;
        this.name = name;
        this.description = description;
        this.usage = usage;
    }

    /** Runs the effect on an entity; by default on the entity's location. */
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // An effect that only overrides the location form therefore also runs on entities, at the
        // entity's current location.
        return executeEffect(task, entity.getLocation(), args);
    }

    /** Runs the effect on a location; effects that only act on entities keep this default. */
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        // Returning false tells the caller the effect did not apply to this target.
        return false;
    }

    protected void addArgument(int index, Class<?> type) {
        // Calling this twice with the same index keeps only the later type.
        arguments.put(index, type);
    }

    /** The other party of the action: the victim for the attacker, else the attacker. */
    protected LivingEntity getOtherEntity(LivingEntity self, ExecutionTask task) {
        ActionExecutionBuilder builder = task.getBuilder();
        // The check is by reference. When self is the victim, the attacker is returned. When self
        // is the attacker, the victim is returned. When self is neither, the attacker is returned.
        return self == builder.getAttacker() ? builder.getVictim() : builder.getAttacker();
    }

    /** Puts the item back in the slot the rolled item came from. */
    protected boolean updateItem(LivingEntity entity, ItemStack item, RollItemType type) {
        EntityEquipment equipment = entity.getEquipment();
        // RollItemType values with no slot (OTHER, ALL, MAIN, HANDS, GET_FOR_DEATH) make this
        // return false without touching the equipment. So does an entity with no equipment.
        if (equipment == null || type == null || type.getSlot() == null) {
            return false;
        }
        equipment.setItem(type.getSlot(), item);
        return true;
    }

    protected void warn(String message) {
        // Messages are prefixed with the effect name; a message "works as a permanent effect only"
        // from an effect named X is logged as "X: works as a permanent effect only".
        plugin.getLogger().warning(name + ": " + message);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUsage() {
        return usage;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public boolean isBlockEffect() {
        return blockEffect;
    }

    protected void setBlockEffect(boolean blockEffect) {
        // Only subclasses may set this, normally once from their constructor.
        this.blockEffect = blockEffect;
    }

    /**
     * Each static getter returns the stored array itself, not a copy, so writes to its elements
     * are seen by every other caller.
     */
    public static int[] getFlags() {
        return flags;
    }

    public static void setFlags(int[] flags) {
        AdvancedEffect.flags = flags;
    }

    public static int[] getFlowState() {
        return flowState;
    }

    public static void setFlowState(int[] flowState) {
        AdvancedEffect.flowState = flowState;
    }

    public static int[] getState() {
        return state;
    }

    public static void setState(int[] state) {
        AdvancedEffect.state = state;
    }

    public static int[] getIntTable() {
        return intTable;
    }

    public static void setIntTable(int[] intTable) {
        AdvancedEffect.intTable = intTable;
    }

    public static int[] getControlState() {
        return controlState;
    }

    public static void setControlState(int[] controlState) {
        AdvancedEffect.controlState = controlState;
    }

    public static int[] getSharedState() {
        return sharedState;
    }

    public static void setSharedState(int[] sharedState) {
        AdvancedEffect.sharedState = sharedState;
    }

    public static int[] getPendingFlags() {
        return pendingFlags;
    }

    public static void setPendingFlags(int[] pendingFlags) {
        AdvancedEffect.pendingFlags = pendingFlags;
    }

    public static int[] getSessionData() {
        return sessionData;
    }

    public static void setSessionData(int[] sessionData) {
        AdvancedEffect.sessionData = sessionData;
    }

    public static int[] getFlowMarker() {
        return flowMarker;
    }

    public static int[] getFlagState() {
        return flagState;
    }

    public static int[] getFlagTable() {
        return flagTable;
    }

    public static int[] getStringTable() {
        return stringTable;
    }

    public static int[] getCachedState() {
        return cachedState;
    }

    public static int[] getCachedValue() {
        return cachedValue;
    }

    public static int[] getValue() {
        return value;
    }

    public static int[] getFlowFlags() {
        return flowFlags;
    }

    public static void setFlowFlags(int[] flowFlags) {
        AdvancedEffect.flowFlags = flowFlags;
    }

    public static int[] getControlFlags() {
        return controlFlags;
    }

    public static int[] getFlowGuard() {
        return flowGuard;
    }

    public static void setCipherKeys(int[] cipherKeys) {
        AdvancedEffect.cipherKeys = cipherKeys;
    }

    public static void setFlowKeys(int[] flowKeys) {
        AdvancedEffect.flowKeys = flowKeys;
    }

    public static void setGuardFlags(int[] guardFlags) {
        AdvancedEffect.guardFlags = guardFlags;
    }

    public static void setPhase(int[] phase) {
        AdvancedEffect.phase = phase;
    }

    public static void setStoredKeys(int[] storedKeys) {
        AdvancedEffect.storedKeys = storedKeys;
    }

    public static void setDecodeKeys(int[] decodeKeys) {
        AdvancedEffect.decodeKeys = decodeKeys;
    }
}

/*
 * Holds the living entities and locations a target resolved to. It is built either from an entity
 * list alone or through Builder. Both lists are stored by reference, not copied, so later changes
 * by the caller show through the getters.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

/** The entities and locations a target resolved to. */
public class TargetResults {

    private final List<LivingEntity> targetList;
    private final List<Location> targetLocations;

    /**
     * The entity-only constructor gives a new, empty location list.
     */
    public TargetResults(List<LivingEntity> targetList) {
        this(targetList, new ArrayList<>());
    }

    private TargetResults(List<LivingEntity> targetList, List<Location> targetLocations) {
        this.targetList = targetList;
        this.targetLocations = targetLocations;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<LivingEntity> getTargetList() {
        return targetList;
    }

    public List<Location> getTargetLocations() {
        return targetLocations;
    }

    public static class Builder {

        /**
         * Both fields start as empty lists, so build() with no setter calls gives empty results
         * rather than nulls.
         */
        private List<LivingEntity> targetList = new ArrayList<>();
        private List<Location> targetLocations = new ArrayList<>();

        public Builder targetList(List<LivingEntity> targetList) {
            this.targetList = targetList;
            return this;
        }

        public Builder targetLocations(List<Location> targetLocations) {
            this.targetLocations = targetLocations;
            return this;
        }

        public TargetResults build() {
            return new TargetResults(targetList, targetLocations);
        }
    }
}

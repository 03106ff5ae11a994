package net.jalrobex.ae.impl.effects.effects.mechanics.targets;

/** The keys of a target's data, {@code @Target{radius=5,limit=3}}. */
public enum TargetArgument {
    /**
     * Each constant names one key, such as radius=5 or limit=3.
     */
    RADIUS,
    LIMIT,
    TARGET,
    X,
    Y,
    Z,
    DISTANCE
}

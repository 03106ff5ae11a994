/*
 * Drives ChangeArrow's arrow tracking by hand: a PlainServer supplies the Bukkit scheduler, and
 * tick() advances it one step per call, so each test controls exactly when the tracking task runs.
 * One test lands the arrow and expects the rider to be set free; the other loses the arrow without
 * a landing and expects the rider to be removed.
 */
package net.jalrobex.ae.enchanthandler.effects.changearrow;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.bukkit.Bukkit;
import org.bukkit.PlainServer;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChangeArrowTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own tracker and its own
     * fresh mocks.
     */
    private final ChangeArrow changeArrow = new ChangeArrow();
    private final Arrow arrow = mock(Arrow.class);
    private final ArmorStand rider = mock(ArmorStand.class);

    @BeforeEach
    void start() {
        Bukkit.setServer(new PlainServer());
        when(arrow.getType()).thenReturn(EntityType.ARROW);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Bukkit.getScheduler().tick();
        }
    }

    @Test
    void theRiderFollowsTheArrowAndIsSetFreeWhereItLands() {
        when(arrow.isValid()).thenReturn(true);
        changeArrow.startTracking(arrow, rider, ArrowLandAction.SUMMON);
        tick(1);
        verify(rider).teleport(arrow);

        // the arrow hit a mob and is gone before the landing is handled
        changeArrow.onArrowLand(new ProjectileHitEvent(arrow, null, null));
        when(arrow.isValid()).thenReturn(false);
        tick(3);
        verify(rider).setInvulnerable(false);
        verify(rider, never()).remove();
    }

    @Test
    void anArrowLostWithoutLandingTakesItsRiderAndTaskAlong() {
        changeArrow.startTracking(arrow, rider, ArrowLandAction.SUMMON);
        tick(3);
        verify(rider).remove();
        // Unstubbed, isValid returns false, and a single call over three ticks shows the task
        // stopped after its first check.
        verify(arrow, times(1)).isValid();
    }
}

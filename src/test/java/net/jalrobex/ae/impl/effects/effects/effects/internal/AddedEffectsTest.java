/*
 * Runs effects one at a time against a spied PlainServer, a mocked world, a player and a victim,
 * calling executeEffect directly with tasks built from ActionExecutionBuilder. Delayed work is
 * driven by ticking the Bukkit scheduler, so tests check what holds before and after a delay. The
 * player's walk speed lives in an array that the stubbed getter and setter share, and several
 * effects keep static state that tests read and reset.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.utils.TridentShootHandler;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.PlainServer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Trident;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

/** The effects EffectStorage registers that the first commit lacked, each run as the engine runs an effect line. */
class AddedEffectsTest {

    private PlainServer server;
    private JavaPlugin plugin;
    private World world;
    private Player player;
    private PlayerInventory inventory;
    private LivingEntity victim;
    /**
     * A one-element array so the lambdas in setup can change it; 0.2 is the value the reset checks
     * compare against.
     */
    private final float[] walkSpeed = {0.2f};

    @BeforeEach
    void start() {
        // Spied so that getEntity alone can be stubbed in the guard test while every other server
        // method keeps working.
        server = spy(new PlainServer());
        Bukkit.setServer(server);
        plugin = new JavaPlugin() {
        };
        plugin.init(Bukkit.getServer(), new PluginDescriptionFile("ae", "1.0", "x"), new File("."));
        world = mock(World.class);
        player = mock(Player.class);
        inventory = mock(PlayerInventory.class);
        when(player.getInventory()).thenReturn(inventory);
        when(player.getUniqueId()).thenReturn(UUID.randomUUID());
        when(player.getWorld()).thenReturn(world);
        when(player.getLocation()).thenReturn(new Location(world, 0, 64, 0));
        when(player.getWalkSpeed()).thenAnswer(call -> walkSpeed[0]);
        // setWalkSpeed writes the array and getWalkSpeed reads it, so the mock keeps the speed
        // like a real field.
        doAnswer(call -> walkSpeed[0] = call.getArgument(0)).when(player).setWalkSpeed(anyFloat());
        victim = mock(LivingEntity.class);
        when(victim.getUniqueId()).thenReturn(UUID.randomUUID());
        // The victim stands 10 blocks along x from the player, which gives the pull tests their
        // direction.
        when(victim.getLocation()).thenReturn(new Location(world, 10, 64, 0));
    }

    /** A task of an action where the player hits the victim, the player being the main entity. */
    private ExecutionTask task() {
        return task(new ActionExecutionBuilder("ATTACK"));
    }

    private ExecutionTask task(Event event) {
        return task(new ActionExecutionBuilder("ATTACK").setEvent(event));
    }

    private ExecutionTask task(ActionExecutionBuilder builder) {
        builder.setAttacker(player).setVictim(victim).setAttackerMain(true);
        // buildAndExecute gives the ActionExecution the task wraps; no ability is passed, since
        // effects are called directly.
        return new ExecutionTask(builder.buildAndExecute(), null);
    }

    private ExecutionTask permanentTask(boolean removed) {
        // Permanent tasks use the HELD trigger; removed true is the pass that takes a held item's
        // effect off again.
        return task(new ActionExecutionBuilder("HELD").asPermanent().setRemoval(removed));
    }

    /** Ends the tick the effects ran in (the stand-in scheduler runs it first), then runs the given ticks. */
    private void endTickThen(int ticks) {
        tick(ticks + 1);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Bukkit.getScheduler().tick();
        }
    }

    @Test
    void walkSpeedLastsTheGivenTicksThenIsReset() {
        WalkSpeedEffect effect = new WalkSpeedEffect(plugin);

        // Speed 0.5 for 20 ticks: still 0.5 after 19 more ticks, back to 0.2 on the 20th.
        assertTrue(effect.executeEffect(task(), player, new String[]{"0.5", "20"}));
        assertEquals(0.5f, walkSpeed[0]);
        endTickThen(19);
        assertEquals(0.5f, walkSpeed[0]);
        tick(1);
        assertEquals(0.2f, walkSpeed[0]);
    }

    @Test
    void walkSpeedFollowsAPermanentItem() {
        WalkSpeedEffect effect = new WalkSpeedEffect(plugin);

        // A permanent run with no arguments is refused; with 0.4 it sets the speed, and the
        // removal pass restores 0.2 with no duration involved.
        assertFalse(effect.executeEffect(permanentTask(false), player, new String[0]));
        effect.executeEffect(permanentTask(false), player, new String[]{"0.4"});
        assertEquals(0.4f, walkSpeed[0]);
        effect.executeEffect(permanentTask(true), player, new String[]{"0.4"});
        assertEquals(0.2f, walkSpeed[0]);
    }

    @Test
    void addedWalkSpeedIsTakenBackPerRunAndOnQuit() {
        AddWalkSpeedEffect effect = new AddWalkSpeedEffect(plugin);

        // The two runs stack on 0.2: adding 0.1 for 10 ticks and 0.2 for 40 gives 0.5; after 10
        // ticks the first is taken back (0.4), quitting takes back the rest (0.2), and the second
        // run's timer later changes nothing.
        effect.executeEffect(task(), player, new String[]{"0.1", "10"});
        effect.executeEffect(task(), player, new String[]{"0.2", "40"});
        assertEquals(0.5f, walkSpeed[0], 1e-6);
        endTickThen(10);
        assertEquals(0.4f, walkSpeed[0], 1e-6);
        effect.onPlayerQuit(new org.bukkit.event.player.PlayerQuitEvent(player, "left"));
        assertEquals(0.2f, walkSpeed[0], 1e-6);
        tick(40);
        assertEquals(0.2f, walkSpeed[0], 1e-6);
    }

    @Test
    void killSetsHealthToZero() {
        assertTrue(new KillEffect(plugin).executeEffect(task(), victim, new String[0]));

        verify(victim).setHealth(0);
    }

    @Test
    void giveItemPutsTheItemsInTheInventory() {
        // diamond matches DIAMOND and 3 is the amount; the victim, which is not a Player, is
        // refused.
        assertTrue(new GiveItemEffect(plugin).executeEffect(task(), player, new String[]{"diamond", "3"}));

        verify(inventory).addItem(new ItemStack(Material.DIAMOND, 3));
        assertFalse(new GiveItemEffect(plugin).executeEffect(task(), victim, new String[]{"diamond"}));
    }

    @Test
    void applyPotionAddsForTheDurationOrWhilePermanent() {
        ApplyPotionEffect effect = new ApplyPotionEffect(plugin);
        ArgumentCaptor<PotionEffect> added = ArgumentCaptor.forClass(PotionEffect.class);

        // Arguments are type, amplifier and duration in ticks; a permanent run takes no duration
        // and uses getPermanentLength, its removal pass removes the type, and an unknown type name
        // is refused.
        effect.executeEffect(task(), victim, new String[]{"speed", "1", "100"});
        effect.executeEffect(permanentTask(false), victim, new String[]{"speed", "2"});
        verify(victim, times(2)).addPotionEffect(added.capture());
        assertEquals(PotionEffectType.SPEED, added.getAllValues().get(0).getType());
        assertEquals(100, added.getAllValues().get(0).getDuration());
        assertEquals(1, added.getAllValues().get(0).getAmplifier());
        assertEquals(ApplyPotionEffect.getPermanentLength(), added.getAllValues().get(1).getDuration());

        effect.executeEffect(permanentTask(true), victim, new String[]{"speed", "2"});
        verify(victim).removePotionEffect(PotionEffectType.SPEED);
        assertFalse(effect.executeEffect(task(), victim, new String[]{"nothing", "1"}));
    }

    @Test
    void pullsMoveTheVictimTowardsOrAwayFromTheAttackerNextTick() {
        // Pulls are applied a tick after the run, so no velocity is set yet; with the victim 10
        // blocks along x, pulling closer with 10 gives x -1 and pushing away with 5 gives x 0.5
        // and no lift.
        new PullCloserEffect(plugin).executeEffect(task(), victim, new String[]{"10"});
        verify(victim, never()).setVelocity(any());
        endTickThen(1);
        new PullAwayEffect(plugin).executeEffect(task(), victim, new String[]{"5"});
        endTickThen(1);

        ArgumentCaptor<Vector> velocity = ArgumentCaptor.forClass(Vector.class);
        verify(victim, times(2)).setVelocity(velocity.capture());
        assertEquals(-1, velocity.getAllValues().get(0).getX(), 1e-9);
        assertEquals(0.5, velocity.getAllValues().get(1).getX(), 1e-9);
        assertEquals(0, velocity.getAllValues().get(1).getY(), 1e-9);
    }

    @Test
    void halfDamageHalvesTheHit() {
        EntityDamageEvent hit = new EntityDamageEvent(victim, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 9);

        new HalfDamageEffect(plugin).executeEffect(task(hit), victim, new String[0]);

        assertEquals(4.5, hit.getDamage());
    }

    @Test
    void cancelEventCancelsOnlyWhatCanBe() {
        EntityDamageEvent hit = new EntityDamageEvent(victim, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 9);

        assertTrue(new CancelEventEffect(plugin).executeEffect(task(hit), victim, new String[0]));
        assertTrue(hit.isCancelled());
        // EntityDeathEvent cannot be cancelled, so the effect reports false instead of success.
        assertFalse(new CancelEventEffect(plugin).executeEffect(
                task(new EntityDeathEvent(victim, new ArrayList<>())), victim, new String[0]));
    }

    @Test
    void totemSavesFromTheLethalHit() {
        EntityDamageEvent hit = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 50);

        // The 50-damage hit is cancelled and the player is left on 1 health.
        new TotemEffect(plugin).executeEffect(task(hit), player, new String[0]);

        assertTrue(hit.isCancelled());
        verify(player).setHealth(1.0);
    }

    @Test
    void burnSetsFireNextTick() {
        // Fire is set one tick after the run, for the 80 ticks given.
        new BurnEffect(plugin).executeEffect(task(), victim, new String[]{"80"});
        endTickThen(1);

        verify(victim).setFireTicks(80);
    }

    @Test
    void airIsAddedUpToTheMaximum() {
        when(victim.getRemainingAir()).thenReturn(100);
        when(victim.getMaximumAir()).thenReturn(300);

        // Air is added to what remains and capped: 100 + 150 gives 250, while 100 + 250 would be
        // 350 and is held at the maximum of 300.
        new AirEffect(plugin).executeEffect(task(), victim, new String[]{"150"});
        new AirEffect(plugin).executeEffect(task(), victim, new String[]{"250"});

        verify(victim).setRemainingAir(250);
        verify(victim).setRemainingAir(300);
    }

    @Test
    void pumpkinReplacesTheHelmetForTheTicksGiven() {
        EntityEquipment equipment = mock(EntityEquipment.class);
        ItemStack helmet = new ItemStack(Material.DIAMOND_HELMET);
        when(victim.getEquipment()).thenReturn(equipment);
        when(equipment.getHelmet()).thenReturn(helmet);
        when(victim.isValid()).thenReturn(true);
        PumpkinEffect effect = new PumpkinEffect(plugin);

        // A second run while the first is active does not put on another pumpkin, and the diamond
        // helmet is put back only once 30 ticks have passed.
        effect.executeEffect(task(), victim, new String[]{"30"});
        effect.executeEffect(task(), victim, new String[]{"30"});
        verify(equipment).setHelmet(new ItemStack(Material.CARVED_PUMPKIN));
        endTickThen(29);
        verify(equipment, never()).setHelmet(helmet);
        tick(1);

        verify(equipment).setHelmet(helmet);
    }

    @Test
    void pumpkinDropsTheHelmetOfAnEntityThatDiedBeforeTheTicksEnd() {
        EntityEquipment equipment = mock(EntityEquipment.class);
        ItemStack helmet = new ItemStack(Material.DIAMOND_HELMET);
        when(victim.getEquipment()).thenReturn(equipment);
        when(equipment.getHelmet()).thenReturn(helmet);
        // isValid is not stubbed, so the mock reads false and the entity counts as gone: the
        // helmet is dropped at its location instead of put back.
        when(victim.getWorld()).thenReturn(world);

        new PumpkinEffect(plugin).executeEffect(task(), victim, new String[]{"30"});
        endTickThen(30);

        verify(equipment, never()).setHelmet(helmet);
        verify(world).dropItemNaturally(victim.getLocation(), helmet);
    }

    @Test
    void projectileIsLaunchedOnlyForProjectileKinds() {
        ProjectileEffect effect = new ProjectileEffect(plugin);

        // arrow names a projectile type and is launched; zombie is an entity type but not a
        // projectile and is refused.
        assertTrue(effect.executeEffect(task(), player, new String[]{"arrow"}));
        verify(player).launchProjectile(Arrow.class);
        assertFalse(effect.executeEffect(task(), player, new String[]{"zombie"}));
    }

    @Test
    void keepOnDeathKeepsTheRolledItemAndHolyScrolledItemsTillRespawn() {
        KeepOnDeathEffect effect = new KeepOnDeathEffect(plugin);
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemStack scrolled = new ItemStack(Material.DIAMOND_AXE);
        // A static lore line shared by all tests; it is reset to null at the end so later tests do
        // not see it.
        KeepOnDeathEffect.holyWhiteScrollDisplayLore = "Holy";
        org.bukkit.inventory.meta.ItemMeta meta = scrolled.getItemMeta();
        meta.setLore(new ArrayList<>(List.of("Sharp", "Holy")));
        scrolled.setItemMeta(meta);
        ItemStack dirt = new ItemStack(Material.DIRT);
        EntityDamageEvent lethal = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 50);

        // The DEATH run marks the sword, the task's item, to be kept; the death event then takes
        // the sword and the axe carrying the Holy line out of the drops, leaving only dirt.
        effect.executeEffect(task(new ActionExecutionBuilder("DEATH").setEvent(lethal).setItem(sword)), player, new String[0]);
        PlayerDeathEvent death = new PlayerDeathEvent(player, new ArrayList<>(List.of(sword, dirt, scrolled)), 0, "died");
        effect.onPlayerDeath(death);

        assertEquals(List.of(dirt), death.getDrops());
        // Index 1 is the axe, kept after the sword, and its Holy line is gone while its other lore
        // stays.
        assertEquals(List.of("Sharp"), KeepOnDeathEffect.returnItems.get(player.getUniqueId()).get(1).getItemMeta().getLore());
        effect.onPlayerRespawn(new PlayerRespawnEvent(player, player.getLocation(), false));
        // On respawn the kept items go back into the inventory and the player's entry is removed.
        verify(inventory).addItem(sword);
        assertNull(KeepOnDeathEffect.returnItems.get(player.getUniqueId()));
        KeepOnDeathEffect.holyWhiteScrollDisplayLore = null;
    }

    @Test
    void tpDropsGivesAKillsDropsToThePlayer() {
        ItemStack dirt = new ItemStack(Material.DIRT, 2);
        EntityDeathEvent death = new EntityDeathEvent(victim, new ArrayList<>(List.of(dirt)));

        // The kill's drops go into the player's inventory and the event's drop list is left empty.
        assertTrue(new TpDropsEffect(plugin).executeEffect(task(death), player, new String[0]));

        verify(inventory).addItem(dirt);
        assertTrue(death.getDrops().isEmpty());
    }

    @Test
    void tpDropsGivesABrokenBlocksChangedDropsInsteadOfDroppingThem() {
        Block block = mock(Block.class);
        when(block.getLocation()).thenReturn(new Location(world, 1, 60, 1));
        BlockBreakEvent broken = new BlockBreakEvent(block, player);
        ExecutionTask task = task(new ActionExecutionBuilder("MINING").setEvent(broken)
                .addDrops(block, List.of(new ItemStack(Material.COBBLESTONE))));
        // A multiplier of 2 makes the single cobblestone two; as TpDrops ran first, handle puts
        // them in the inventory, drops nothing in the world and still turns off the event's own
        // drops.
        task.getBuilder().getDrops().getSettings().setDropsMultiplier(2);

        new TpDropsEffect(plugin).executeEffect(task, player, new String[0]);
        task.getBuilder().getDrops().handle(broken);

        verify(inventory).addItem(new ItemStack(Material.COBBLESTONE, 2));
        assertFalse(broken.isDropItems());
        verify(world, never()).dropItemNaturally(any(), any());
    }

    @Test
    void breakTreeFellsTheLogsJoinedToTheBlockOnly() {
        Map<List<Integer>, Block> blocks = new HashMap<>();
        Block base = block(blocks, 0, 0, 0, Material.OAK_LOG);
        Block trunk = block(blocks, 0, 1, 0, Material.OAK_LOG);
        Block branch = block(blocks, 1, 2, 0, Material.OAK_LOG);
        Block stone = block(blocks, 0, 2, 0, Material.STONE);
        Block otherTree = block(blocks, 3, 0, 0, Material.OAK_LOG);
        when(world.getBlockAt(any(Location.class))).thenAnswer(call -> {
            Location at = call.getArgument(0);
            return blocks.get(List.of(at.getBlockX(), at.getBlockY(), at.getBlockZ()));
        });
        ItemStack axe = new ItemStack(Material.DIAMOND_AXE);
        // The victim mock acts as the main entity; the axe set here is the tool passed to every
        // breakNaturally call.
        ExecutionTask task = new ExecutionTask(new ActionExecutionBuilder("MINING").setAttacker(victim)
                .setAttackerMain(true).setItem(axe).buildAndExecute(), null);

        // Starting at 0,0,0 the search follows logs through neighbouring blocks, diagonals
        // included: the trunk at 0,1,0 and the branch at 1,2,0 fall, the stone at 0,2,0 is no log,
        // and the log at 3,0,0 joins none of them.
        new BreakTreeEffect(plugin).executeEffect(task, new Location(world, 0, 0, 0), new String[0]);

        verify(base).breakNaturally(axe);
        verify(trunk).breakNaturally(axe);
        verify(branch).breakNaturally(axe);
        verify(stone, never()).breakNaturally(any());
        verify(otherTree, never()).breakNaturally(any());
    }

    /** A block of a small world: its neighbours come from the map, air where the map has none. */
    private Block block(Map<List<Integer>, Block> blocks, int x, int y, int z, Material type) {
        Block block = mock(Block.class);
        when(block.getType()).thenReturn(type);
        when(block.getLocation()).thenReturn(new Location(world, x, y, z));
        // Offsets are added to this block's coordinates; an empty position gets an AIR block that
        // is stored, so asking again gives the same mock.
        when(block.getRelative(anyInt(), anyInt(), anyInt())).thenAnswer(call -> blocks.computeIfAbsent(
                List.of(x + (int) call.getArgument(0), y + (int) call.getArgument(1), z + (int) call.getArgument(2)),
                key -> {
                    Block air = mock(Block.class);
                    when(air.getType()).thenReturn(Material.AIR);
                    return air;
                }));
        blocks.put(List.of(x, y, z), block);
        return block;
    }

    @Test
    void guardAttacksTheOtherPartyNeverItsOwnerAndCanBeStolen() {
        Mob guard = mock(Mob.class);
        // Any spawn in the world returns this mocked Mob as the guard.
        when(world.spawnEntity(any(Location.class), any(EntityType.class))).thenReturn(guard);
        GuardEffect effect = new GuardEffect(plugin);

        // An iron golem for 100 ticks that targets the victim, the other party of the attack,
        // while targeting its owner is cancelled.
        assertTrue(effect.executeEffect(task(), player, new String[]{"iron_golem", "100"}));
        verify(guard).setTarget(victim);
        EntityTargetEvent atOwner = new EntityTargetEvent(guard, player, EntityTargetEvent.TargetReason.CUSTOM);
        effect.onTarget(atOwner);
        assertTrue(atOwner.isCancelled());

        UUID owner = player.getUniqueId();
        // steal looks the old owner up by UUID through the server, hence the stub on the spy.
        doReturn(player).when(server).getEntity(owner);
        // After steal the victim owns the guard: it turns on the old owner, whom it may now
        // target, and targeting the thief is cancelled.
        GuardEffect.getGuardEffect().steal(owner, victim.getUniqueId());
        verify(guard).setTarget(player);
        EntityTargetEvent atThief = new EntityTargetEvent(guard, victim, EntityTargetEvent.TargetReason.CUSTOM);
        effect.onTarget(atThief);
        assertTrue(atThief.isCancelled());
        EntityTargetEvent atOldOwner = new EntityTargetEvent(guard, player, EntityTargetEvent.TargetReason.CUSTOM);
        effect.onTarget(atOldOwner);
        assertFalse(atOldOwner.isCancelled());

        // The guard is removed once its 100 ticks have passed.
        endTickThen(100);
        verify(guard).remove();
    }

    @Test
    void thrownTridentIsRememberedForItsShooter() {
        Trident trident = mock(Trident.class);
        EntityEquipment equipment = mock(EntityEquipment.class);
        ItemStack item = new ItemStack(Material.TRIDENT);
        when(trident.getShooter()).thenReturn(player);
        when(player.getEquipment()).thenReturn(equipment);
        when(equipment.getItemInMainHand()).thenReturn(item);

        // The item is taken from the shooter's main hand at launch and kept under the shooter's
        // UUID for later lookup.
        new TridentShootHandler().onTridentLaunch(new ProjectileLaunchEvent(trident));

        assertEquals(item, TridentShootHandler.getItem(player.getUniqueId()));
    }
}

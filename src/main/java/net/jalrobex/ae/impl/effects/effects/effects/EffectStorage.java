/*
 * Builds and holds the registry of every effect the plugin can run, keyed by each effect's own
 * name. The constructor creates each effect with the owning plugin and passes it to register,
 * which rejects a duplicate name, hooks the effect into Bukkit's event system and swaps in a new
 * immutable map that includes it. Effects that depend on other plugins are added only when those
 * plugins are present at construction time. Lookups by name, the value collection and the name
 * list all read the current map snapshot. The log and plugin-name texts come from a static array
 * filled once when the class loads, before any constructor runs.
 */
package net.jalrobex.ae.impl.effects.effects.effects;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.effects.external.ae.AddEnchantEffect;
import net.jalrobex.ae.impl.effects.effects.effects.external.ae.AddSoulsEffect;
import net.jalrobex.ae.impl.effects.effects.effects.external.ae.RemoveEnchantEffect;
import net.jalrobex.ae.impl.effects.effects.effects.external.ae.RemoveSoulsEffect;
import net.jalrobex.ae.impl.effects.effects.effects.external.mcmmo.AddExpMcmmoEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ActionbarEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddDurabilityArmorEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddDurabilityCurrentItemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddDurabilityItemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddFoodEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddHealthEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddMoneyEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddWalkSpeedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AirEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ApplyPotionEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.BleedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.BloodEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.BoostEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.BreakBlockEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.BreakTreeEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.BurnEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.CactusEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.CancelEventEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.CancelUseEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ConsoleCommandEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.CureEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.CurePermanentEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DecreaseDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DeleteItemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DisableActivationEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DisableKnockbackEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DisarmEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DoHarmEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DoubleDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DropHeadEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DropHeldItemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DropItemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ExpEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ExplodeEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ExtinguishEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.FireballEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.FlyEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.FlySpeedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.FreezeEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.GiveItemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.GuardEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.HalfDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.IgnoreArmorDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.IgnoreArmorProtectionEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.IncreaseDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.InvertVariableEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.InvincibleEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.KeepOnDeathEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.KillEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.LavaWalkerEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.LightningEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.MessageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.MoreDropsEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.NegateDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.OpenCraftingTableEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.OpenEnderChestEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ParticleEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ParticleLineEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PermissionEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PlantSeedsEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PlaySoundEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PlaySoundOutloudEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PlayerCommandEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PotionOverrideEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ProjectileEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PullAwayEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PullCloserEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PumpkinEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveArmorEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveHealthDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveHealthDamageTotemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveHealthEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveHealthTotemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveMoneyEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveRandomArmorEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RepairEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ResetComboEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ReviveEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SetAirEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SetBlockEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SetMaxCatchTimeEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SetMinCatchTimeEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SetVariableEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ShuffleHotbarEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SmeltEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SnowblindEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SpawnArrowsEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SpawnBlocksEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SpawnEntityEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.StealExpEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.StealGuardEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.StealHealthEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.StealMoneyEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.StopKnockbackEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SubtitleEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TakeAwayEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TeleportBehindEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TeleportEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TitleEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TntEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TotemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TpDropsEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.WalkSpeedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.WaterWalkerEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.WebWalkerEffect;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Because ImmutableMap keeps insertion order, the order of the register calls in the constructor
 * is the order in which getEffects and getEffectsAsStringList report effects.
 */
public class EffectStorage {

    /**
     * Starts empty and is never changed in place; register replaces the whole reference, so a
     * caller holding the map or one of its views from earlier keeps seeing the entries as they
     * were then.
     */
    private ImmutableMap<String, AdvancedEffect> effectMap = ImmutableMap.<String, AdvancedEffect>builder().build();

    /**
     * Every effect here is constructed with the same plugin that is passed to register, so Bukkit
     * ties all these listeners to that plugin's lifecycle. If two effects report the same name,
     * only the one registered first is kept and the later one just logs a warning.
     */
    public EffectStorage(JavaPlugin plugin) {
		register(plugin, new ActionbarEffect(plugin));
		register(plugin, new AddMoneyEffect(plugin));
		register(plugin, new RemoveMoneyEffect(plugin));
		register(plugin, new AddDurabilityArmorEffect(plugin));
		register(plugin, new AddDurabilityCurrentItemEffect(plugin));
		register(plugin, new AddDurabilityItemEffect(plugin));
		register(plugin, new AddFoodEffect(plugin));
		register(plugin, new AddHealthEffect(plugin));
		register(plugin, new AddWalkSpeedEffect(plugin));
		// Captures the static decode keys at this point of construction; the value only matters
		// for the check at the end, where a non-null value makes AdvancedEffect receive a fresh
		// one-element array.
		int[] keys = getDecodeKeys();
		register(plugin, new AirEffect(plugin));
		register(plugin, new BleedEffect(plugin));
		register(plugin, new BloodEffect(plugin));
		register(plugin, new BoostEffect(plugin));
		register(plugin, new BreakBlockEffect(plugin));
		register(plugin, new BreakTreeEffect(plugin));
		register(plugin, new BurnEffect(plugin));
		register(plugin, new CactusEffect(plugin));
		register(plugin, new CancelUseEffect(plugin));
		register(plugin, new CancelEventEffect(plugin));
		register(plugin, new ConsoleCommandEffect(plugin));
		register(plugin, new CureEffect(plugin));
		register(plugin, new CurePermanentEffect(plugin));
		register(plugin, new DecreaseDamageEffect(plugin));
		register(plugin, new DeleteItemEffect(plugin));
		register(plugin, new DisableActivationEffect(plugin));
		register(plugin, new DisableKnockbackEffect(plugin));
		register(plugin, new DisarmEffect(plugin));
		register(plugin, new DoHarmEffect(plugin));
		register(plugin, new DoubleDamageEffect(plugin));
		register(plugin, new DropHeadEffect(plugin));
		register(plugin, new DropItemEffect(plugin));
		register(plugin, new DropHeldItemEffect(plugin));
		register(plugin, new OpenCraftingTableEffect(plugin));
		register(plugin, new OpenEnderChestEffect(plugin));
		register(plugin, new ExpEffect(plugin));
		register(plugin, new ExplodeEffect(plugin));
		register(plugin, new ExtinguishEffect(plugin));
		register(plugin, new FireballEffect(plugin));
		register(plugin, new ProjectileEffect(plugin));
		register(plugin, new FlyEffect(plugin));
		register(plugin, new FlySpeedEffect(plugin));
		register(plugin, new FreezeEffect(plugin));
		register(plugin, new GiveItemEffect(plugin));
		register(plugin, new HalfDamageEffect(plugin));
		register(plugin, new IgnoreArmorDamageEffect(plugin));
		register(plugin, new IgnoreArmorProtectionEffect(plugin));
		register(plugin, new IncreaseDamageEffect(plugin));
		register(plugin, new InvincibleEffect(plugin));
		register(plugin, new InvertVariableEffect(plugin));
		register(plugin, new KillEffect(plugin));
		register(plugin, new LightningEffect(plugin));
		register(plugin, new MessageEffect(plugin));
		register(plugin, new MoreDropsEffect(plugin));
		register(plugin, new NegateDamageEffect(plugin));
		register(plugin, new ParticleEffect(plugin));
		register(plugin, new PermissionEffect(plugin));
		register(plugin, new PlantSeedsEffect(plugin));
		register(plugin, new PlayerCommandEffect(plugin));
		register(plugin, new PlaySoundEffect(plugin));
		register(plugin, new PlaySoundOutloudEffect(plugin));
		register(plugin, new ApplyPotionEffect(plugin));
		register(plugin, new PotionOverrideEffect(plugin));
		register(plugin, new PullAwayEffect(plugin));
		register(plugin, new PullCloserEffect(plugin));
		register(plugin, new PumpkinEffect(plugin));
		register(plugin, new RemoveArmorEffect(plugin));
		register(plugin, new RemoveHealthDamageEffect(plugin));
		register(plugin, new RemoveHealthDamageTotemEffect(plugin));
		register(plugin, new RemoveHealthEffect(plugin));
		register(plugin, new RemoveHealthTotemEffect(plugin));
		register(plugin, new RemoveRandomArmorEffect(plugin));
		register(plugin, new RepairEffect(plugin));
		register(plugin, new ReviveEffect(plugin));
		register(plugin, new SetAirEffect(plugin));
		register(plugin, new SetBlockEffect(plugin));
		register(plugin, new SetMaxCatchTimeEffect(plugin));
		register(plugin, new SetMinCatchTimeEffect(plugin));
		register(plugin, new ShuffleHotbarEffect(plugin));
		register(plugin, new SmeltEffect(plugin));
		register(plugin, new SnowblindEffect(plugin));
		register(plugin, new SpawnArrowsEffect(plugin));
		register(plugin, new SpawnBlocksEffect(plugin));
		register(plugin, new SpawnEntityEffect(plugin));
		register(plugin, new StealExpEffect(plugin));
		register(plugin, new StealHealthEffect(plugin));
		register(plugin, new StealMoneyEffect(plugin));
		register(plugin, new StopKnockbackEffect(plugin));
		register(plugin, new SubtitleEffect(plugin));
		register(plugin, new TakeAwayEffect(plugin));
		register(plugin, new TeleportBehindEffect(plugin));
		register(plugin, new TeleportEffect(plugin));
		register(plugin, new TitleEffect(plugin));
		register(plugin, new TntEffect(plugin));
		register(plugin, new TotemEffect(plugin));
		register(plugin, new TpDropsEffect(plugin));
		register(plugin, new SetVariableEffect(plugin));
		register(plugin, new GuardEffect(plugin));
		register(plugin, new StealGuardEffect(plugin));
		register(plugin, new WebWalkerEffect(plugin));
		register(plugin, new WalkSpeedEffect(plugin));
		register(plugin, new WaterWalkerEffect(plugin));
		register(plugin, new LavaWalkerEffect(plugin));
		register(plugin, new KeepOnDeathEffect(plugin));
		register(plugin, new ResetComboEffect(plugin));
		register(plugin, new ParticleLineEffect(plugin));

		// The plugin name checked here is the third entry of EFFECT_STRINGS. The check runs only
		// once, during construction, so if that plugin is enabled later these four effects are not
		// added by this constructor.
		if (Bukkit.getPluginManager().isPluginEnabled(EFFECT_STRINGS[2])) {
			register(plugin, new AddEnchantEffect(plugin));
			register(plugin, new RemoveEnchantEffect(plugin));
			register(plugin, new AddSoulsEffect(plugin));
			register(plugin, new RemoveSoulsEffect(plugin));
		}

		// The mcMMO effect depends on the hook handler reporting mcMMO as enabled at this moment,
		// the same one-time check as above.
		if (HooksHandler.isEnabled(HookPlugin.MCMMO)) {
			register(plugin, new AddExpMcmmoEffect(plugin));
		}

		// Runs after all registrations, so every effect constructed above has already seen
		// whatever AdvancedEffect held before this replacement.
		if (keys != null) {
			AdvancedEffect.setDecodeKeys(new int[1]);
		}
	}

    /**
     * Returns false without side effects when the name is taken, so the first registration of a
     * name wins; otherwise the effect is live for events and lookups before the method returns
     * true. Each successful call copies all existing entries into a new builder, so registering n
     * effects copies on the order of n squared entries in total.
     */
    public boolean register(JavaPlugin plugin, AdvancedEffect effect) {
        // This check is also what keeps the build below from failing, since ImmutableMap.Builder
        // throws on duplicate keys when it builds.
        if (this.effectMap.containsKey(effect.getName())) {
            // The warning text is the effect name wrapped between the second and first entries of
            // EFFECT_STRINGS, logged through the EffectsHandler instance's logger whichever plugin
            // made the call.
            EffectsHandler.getInstance().getLogger().warning(EFFECT_STRINGS[1] + effect.getName() + EFFECT_STRINGS[0]);

            return false;
        }

        // Registrations made by the EffectsHandler instance itself are silent; any other plugin
        // gets an info line with its name, the fourth string and the effect name.
        if (!plugin.equals(EffectsHandler.getInstance())) {
            EffectsHandler.getInstance().getLogger().info(plugin.getName() + EFFECT_STRINGS[3] + effect.getName());
        }

        // The listener is registered before the map is updated, so if this call throws, the name
        // is not added and a later attempt with the same name is not rejected as a duplicate.
        Bukkit.getPluginManager().registerEvents(effect, plugin);

        // The old entries are put first, so existing effects keep their positions and the new one
        // goes at the end of the iteration order.
        ImmutableMap.Builder<String, AdvancedEffect> builder = ImmutableMap.builder();
        this.effectMap = builder.putAll(this.effectMap)
                .put(effect.getName(), effect)
                .build();

        return true;
    }

	/**
	 * Only the two walker queues are cleared; the effect map and the event listeners registered by
	 * register are left as they are.
	 */
	public void unload() {
    	// clear up waterwalk/lavawalk queued blocks
		WaterWalkerEffect.clearQueue();
        LavaWalkerEffect.clearQueue();
	}

	/**
	 * Looks up the exact key produced by an effect's getName, so it is case-sensitive, and it
	 * returns null for any name that was never registered.
	 */
	public AdvancedEffect getEffect(String effect) {
        return this.effectMap.get(effect);
    }

    /**
     * The returned collection belongs to the current snapshot and does not grow when register is
     * called later.
     */
    public ImmutableCollection<AdvancedEffect> getEffects() {
        return this.effectMap.values();
    }

    /**
     * Names come back in registration order, as an immutable list taken from the current key set.
     */
    public List<String> getEffectsAsStringList() {
        return this.effectMap.keySet().asList();
    }
    /**
     * Set exactly once by the static block below; index 0 and 1 frame the duplicate warning, 2 is
     * the plugin name checked in the constructor and 3 joins the plugin and effect names in the
     * info log.
     */
    private static final String[] EFFECT_STRINGS;
    /**
     * Read by the constructor, which only acts on it when it is non-null; the static block also
     * resets it to null before filling EFFECT_STRINGS.
     */
    static private int[] decodeKeys = null;
    public static void setDecodeKeys(final int[] decodeKeys) {
        EffectStorage.decodeKeys = decodeKeys;
    }public static int[] getDecodeKeys() {
        return EffectStorage.decodeKeys;
    }

    /**
     * Works on a fresh char array from toCharArray, so the input string itself is untouched. Only
     * an input of length one is changed here, by flipping bits of its single char; longer inputs
     * come back as plain copies of their characters.
     */
    private static char[] toXorChars(final String b) {
        final char[] encodedChars = b.toCharArray();

        if (encodedChars.length < 2) {
            encodedChars[0] ^= 36;
        }

        return encodedChars;
    }
    /**
     * XORs each char in place with the table value for its position, combined with k; positions
     * cycle through the seven table values with period seven, so chars 0, 7 and 14 share one
     * value. Since XOR undoes itself, applying the same k to the output gives back the input. The
     * result is interned, so equal decoded strings share one instance.
     */
    private static String decodeString(int k, final char[] encodedChars) {

        for (int i = 0, l = encodedChars.length, t; l > i; i++) {

            // Only i modulo 7 picks the value, which is why the default branch covers position 6
            // alone.
            switch (i % 7) {
                case 0:
                    t = 94;
                    break;
                case 1:
                    t = 39;
                    break;
                case 2:
                    t = 45;
                    break;
                case 3:
                    t = 51;
                    break;
                case 4:
                    t = 26;
                    break;
                case 5:
                    t = 25;
                    break;
                default:
                    t = 36;
                    break;
            }
            encodedChars[i] ^= (t ^ k);
        }
        return new String(encodedChars).intern();
    }

    // Decodes the message strings from length-prefixed chunks
    static {
        // Four slots are allocated and each decoded chunk takes the next one, so the two passes
        // together must yield at most four chunks or the array index goes out of range.
        final String[] strings = new String[4];
        int index = 0;
        setDecodeKeys(null);
        String s = "";
        int ss = "".length();
        // The first chunk has no length char in front of it, so its length is preset here; every
        // later chunk's length is read from the char that comes just before it.
        char b = 17;
        // Starting at minus one lets the sf increment at the top of each round land on the chunk
        // start, which is index 0 for the very first chunk and one past the length char otherwise.
        int sf = -1;
        outer:
        while (true) {
            // The first pass decodes all its chunks with this key; the inner loop switches to the
            // second key once that pass runs out of input.
            int key = 121;
            sf++;
            String part = s.substring(sf, sf + b);
            // Minus one marks the first pass, zero the second; it decides whether running out of
            // input starts the second pass or finishes the whole block.
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, toXorChars(part));
                if (stage == 0) {
                    strings[index++] = decoded;
                    // After a chunk, sf points at the next length char; reading it into b and
                    // looping back skips that char and decodes the next chunk.
                    if ((sf += b) < ss) {
                        b = s.charAt(sf);
                    } else {
                        // The only way out of the outer loop, so the final array field is assigned
                        // exactly once, after the second pass has consumed its input.
                        EFFECT_STRINGS = strings;
                        break outer;
                    }
                } else {
                    strings[index++] = decoded;
                    // While the first pass still has input, control goes back to the outer loop,
                    // which resets the key and the stage for the next chunk.
                    if ((sf += b) < ss) {
                        b = s.charAt(sf);
                        continue outer;
                    }
                    // The first pass is done: the source, its length, the first chunk length and
                    // the position are reset for the second pass, with the same minus-one start as
                    // before.
                    s = "";
                    ss = "".length();
                    b = 20;
                    sf = -1;
                }
                // The second pass uses a different key, and setting the stage to zero here makes
                // the next round of the inner loop take the branch that can finish the block.
                key = 24;
                sf++;
                part = s.substring(sf, sf + b);
                stage = 0;
            }
        }
    }
}

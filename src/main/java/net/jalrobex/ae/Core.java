/*
 * Plug-in entry point: onEnable builds the shared handlers, registers the event listeners and
 * commands, and adds a loot populator to each loaded world, while onDisable unloads the effect
 * storage. The handlers that other code needs sit in static fields read through the static
 * getters, so they hold null until onEnable has assigned them, and getInstance returns null before
 * that. Setup runs as one fixed sequence: first handlers and helpers, then listener registration
 * with some listeners chosen by server type or version, then the commands. Later steps read state
 * from earlier ones, such as CheckEnabled.isWildTools after CheckEnabled.init and
 * GKitsCommand.getGkitCommand after GKitsCommand.init.
 */
package net.jalrobex.ae;

import net.jalrobex.ae.enchanthandler.effects.DisableKnockback;
import net.jalrobex.ae.enchanthandler.effects.FreezeEffect;
import net.jalrobex.ae.enchanthandler.effects.Homing;
import net.jalrobex.ae.enchanthandler.effects.InvincibleEffect;
import net.jalrobex.ae.enchanthandler.effects.KnockbackListener;
import net.jalrobex.ae.enchanthandler.effects.changearrow.ChangeArrow;
import net.jalrobex.ae.enchanthandler.effects.changearrow.PacketChangeArrow;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookRightClick;
import net.jalrobex.ae.enchanthandler.hooks.CheckAPI;
import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;
import net.jalrobex.ae.enchanthandler.regionHandling.DisabledRegionsHandler;
import net.jalrobex.ae.enchantmentTable.ETableHandler;
import net.jalrobex.ae.features.adminInventory.AdminInventory;
import net.jalrobex.ae.features.alchemist.AlchemistInventory;
import net.jalrobex.ae.features.alchemist.AlchemistInventoryClicks;
import net.jalrobex.ae.features.enchanter.ConfirmInventory;
import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.features.enchanter.paymentMethods.DiamondsPayment;
import net.jalrobex.ae.features.enchanter.paymentMethods.EmeraldsPayment;
import net.jalrobex.ae.features.enchanter.paymentMethods.GoldIngotsPayment;
import net.jalrobex.ae.features.enchanter.paymentMethods.LevelsPayment;
import net.jalrobex.ae.features.gkits.GClick;
import net.jalrobex.ae.features.gkits.editor.GListeners;
import net.jalrobex.ae.features.mobDrops.MobDrops;
import net.jalrobex.ae.features.orbs.Orb;
import net.jalrobex.ae.features.orbs.OrbApply;
import net.jalrobex.ae.features.sets.SetsManager;
import net.jalrobex.ae.features.sets.commands.SetsCommand;
import net.jalrobex.ae.features.sets.listeners.SkullPlace;
import net.jalrobex.ae.features.setsPreview.SetMenuClick;
import net.jalrobex.ae.features.setsPreview.SetSpecificPreviewClick;
import net.jalrobex.ae.features.setsPreview.SetsPreviewCommand;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulGemClick;
import net.jalrobex.ae.features.souls.SoulsEvents;
import net.jalrobex.ae.features.weapons.WeaponHandler;
import net.jalrobex.ae.globallisteners.InventoryClicks;
import net.jalrobex.ae.globallisteners.ItemInteraction;
import net.jalrobex.ae.globallisteners.items.BlackScrollListener;
import net.jalrobex.ae.globallisteners.items.EnchantBookListener;
import net.jalrobex.ae.globallisteners.items.MagicDustListener;
import net.jalrobex.ae.globallisteners.items.RandomizationScrollListener;
import net.jalrobex.ae.globallisteners.items.SoulTrackerListener;
import net.jalrobex.ae.globallisteners.items.WhiteScrollListener;
import net.jalrobex.ae.globallisteners.listeners.AdminChatListener;
import net.jalrobex.ae.globallisteners.listeners.AdminClickEvent;
import net.jalrobex.ae.globallisteners.listeners.ClearCommandEvent;
import net.jalrobex.ae.globallisteners.listeners.EnchantmentTableRightClick;
import net.jalrobex.ae.globallisteners.listeners.GrindstoneListener;
import net.jalrobex.ae.globallisteners.listeners.HatCommandEvent;
import net.jalrobex.ae.globallisteners.listeners.HealCommandEvent;
import net.jalrobex.ae.globallisteners.listeners.LeaveEvent;
import net.jalrobex.ae.globallisteners.listeners.UsedActionbarListener;
import net.jalrobex.ae.globallisteners.listeners.WorldFilter;
import net.jalrobex.ae.handlers.additionalFiles.EnumFiles;
import net.jalrobex.ae.handlers.antiglitch.BuilderToolEvent;
import net.jalrobex.ae.handlers.antiglitch.SoulgemCraftEvent;
import net.jalrobex.ae.handlers.anvil.AnvilEvent;
import net.jalrobex.ae.handlers.commands.AeCommand;
import net.jalrobex.ae.handlers.commands.AlchemistCommand;
import net.jalrobex.ae.handlers.commands.ApplyCommand;
import net.jalrobex.ae.handlers.commands.EnchanterCommand;
import net.jalrobex.ae.handlers.commands.GEditCommand;
import net.jalrobex.ae.handlers.commands.GKitsCommand;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.handlers.commands.TinkererCommand;
import net.jalrobex.ae.handlers.commands.WithdrawSouls;
import net.jalrobex.ae.handlers.lootPopulation.PopulationHandler;
import net.jalrobex.ae.handlers.lootPopulation.listeners.VillagerLootPopulator;
import net.jalrobex.ae.handlers.lootPopulation.listeners.WorldLootPopulator;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.utils.TridentShootHandler;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.items.HolyWhiteScroll;
import net.jalrobex.ae.items.ItemLoader;
import net.jalrobex.ae.items.StatTrak;
import net.jalrobex.ae.utils.EnchantsConverter;
import net.jalrobex.ae.utils.GlowEffect;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.lang.LangConverter;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandMap;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

    /**
     * Assigned as the first step of onEnable, before any handler is constructed, so code run
     * during setup already sees a non-null instance.
     */
    private static Core instance;
    private static SetsManager setsManager;
    private static WeaponHandler weaponHandler;
    private static PopulationHandler populationHandler;
    private static PaymentHandler paymentHandler;
    /**
     * Null when no Vault Economy provider was registered at enable time; callers of getEconomy
     * must allow for that.
     */
    private static Economy economy;
    /**
     * Only written through setWhiteScroll and null until that is called.
     */
    private static String whiteScrollName;
    private static AdvancedEffect[] effects;
    private static DisabledRegionsHandler disabledRegionsHandler;

    private ItemLoader itemHandler;

    public static Core getInstance() {
        return instance;
    }

    public static SetsManager getSetsManager() {
        return setsManager;
    }

    public static WeaponHandler getWeaponHandler() {
        return weaponHandler;
    }

    public static PopulationHandler getPopulationHandler() {
        return populationHandler;
    }

    public static PaymentHandler getPaymentHandler() {
        return paymentHandler;
    }

    public static Economy getEconomy() {
        return economy;
    }

    /**
     * Reads the version from the plug-in description, so it needs the instance set by onEnable;
     * called earlier it fails on the null instance.
     */
    public static String getPluginVersion() {
        return instance.getDescription().getVersion();
    }

    /** Whether the plug-in's items (scrolls, dusts, trackers, gems) may be used on this item: one with durability. */
    public static boolean canApplyTo(Material material, ItemStack item) {
        // Only the passed material decides and the item is just null-checked: a diamond sword
        // material (positive max durability) with a non-null item gives true, while any material
        // whose max durability is 0 gives false whatever the item is.
        return item != null && material.getMaxDurability() > 0;
    }

    public static String getWhiteScrollName() {
        return whiteScrollName;
    }

    /**
     * Replaces the stored name for every later getWhiteScrollName call; the value is not checked.
     */
    public static void setWhiteScroll(String name) {
        whiteScrollName = name;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }

    public static DisabledRegionsHandler getDisabledRegionsHandler() {
        return disabledRegionsHandler;
    }

    public ItemLoader getItemHandler() {
        return itemHandler;
    }

    @Override
    public void onEnable() {
        instance = this;
        // Creates the data folder and its parents when absent; when it already exists nothing
        // changes.
        getDataFolder().mkdirs();
        CommandMap commandMap = getServer().getCommandMap();
        commandMap.register(getName(), new AeCommand());
        PluginManager pluginManager = getServer().getPluginManager();
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        // getRegistration returns null when no Economy service is registered, and the ternary then
        // leaves economy null instead of failing.
        economy = economyProvider == null ? null : economyProvider.getProvider();

        // From here to CheckAPI.init the handlers are built one by one in this order;
        // CheckEnabled.init must stay ahead of the CheckEnabled.isWildTools check further down,
        // which is read only after this init has run.
        new EffectsHandler(this);
        EnchantsConverter.start(this);
        new AnvilEvent();
        new ETableHandler();
        setsManager = new SetsManager(this);
        weaponHandler = new WeaponHandler(this);
        MCI.reload();
        LangConverter.convert();
        Lang.reload();
        GlowEffect.register();
        itemHandler = new ItemLoader(this);
        paymentHandler = new PaymentHandler();
        new DiamondsPayment(this);
        new EmeraldsPayment(this);
        new GoldIngotsPayment(this);
        new LevelsPayment(this);
        new Orb();
        new SoulGem();
        populationHandler = new PopulationHandler(this);
        new WorldFilter(this);
        disabledRegionsHandler = new DisabledRegionsHandler(this);
        CheckEnabled.init(this);
        CheckAPI.init();

        // Registers the always-active listeners in one call; for GrindstoneListener and
        // FreezeEffect, MinecraftVersion.isPaper picks the Paper or the Spigot variant, so only
        // one of each pair is registered.
        register(pluginManager, new HolyWhiteScroll(), new StatTrak(), new InventoryClicks(), new ItemInteraction(),
                new AdminChatListener(), new AdminClickEvent(), new ClearCommandEvent(), new HatCommandEvent(),
                new HealCommandEvent(), new LeaveEvent(), new UsedActionbarListener(), new AdminInventory(),
                new AlchemistInventoryClicks(), new ConfirmInventory(), new GListeners(), new GClick(), new MobDrops(),
                new OrbApply(), new SkullPlace(), new SetMenuClick(), new SetSpecificPreviewClick(),
                new SetsPreviewCommand(), new SoulGemClick(), new SoulsEvents(), new SoulgemCraftEvent(),
                new GEditCommand(), new VillagerLootPopulator(), new BookRightClick(), new TridentShootHandler(),
                new Homing(), new ChangeArrow(), new PacketChangeArrow(), new InvincibleEffect(), new DisableKnockback(),
                MinecraftVersion.isPaper() ? new GrindstoneListener.PaperListener() : new GrindstoneListener.SpigotListener(),
                MinecraftVersion.isPaper() ? new FreezeEffect.PaperListener() : new FreezeEffect.SpigotListener());
        // KnockbackListener handles a Paper-only event class, so it is registered only when the
        // server is Paper.
        if (MinecraftVersion.isPaper()) {
            pluginManager.registerEvents(new KnockbackListener(), this);
        }
        // AnvilEvent.getInstance is read here, after new AnvilEvent() ran above, and is registered
        // for events only when getVersionNumber is at least 1120.
        if (MinecraftVersion.getVersionNumber() >= 1120) {
            pluginManager.registerEvents(AnvilEvent.getInstance(), this);
        }
        // When this option is off, the enchantment table right-click listener is never registered.
        if (Values.m_openEnchanterWithEnchantmentTable) {
            pluginManager.registerEvents(new EnchantmentTableRightClick(), this);
        }
        if (CheckEnabled.isWildTools) {
            pluginManager.registerEvents(new BuilderToolEvent(), this);
        }
        // These six are constructed without a registerEvents call in this method.
        new BlackScrollListener();
        new EnchantBookListener();
        new MagicDustListener();
        new RandomizationScrollListener();
        new SoulTrackerListener();
        new WhiteScrollListener();

        // Runs before the GKitsCommand registration below, which reads getGkitCommand: an empty
        // list gives the label "gkits", and a list such as [kits, kit] gives its first entry,
        // "kits".
        GKitsCommand.init();
        // Each command is registered with the plug-in's name as fallback prefix, so it also
        // answers as name:label.
        commandMap.register(getName(), new AlchemistCommand("alchemist"));
        commandMap.register(getName(), new ApplyCommand("apply"));
        commandMap.register(getName(), new EnchanterCommand("enchanter"));
        commandMap.register(getName(), new GKitsCommand(GKitsCommand.getGkitCommand().isEmpty() ? "gkits" : GKitsCommand.getGkitCommand().get(0)));
        commandMap.register(getName(), new TinkererCommand("tinkerer"));
        commandMap.register(getName(), new WithdrawSouls("withdrawsouls"));
        commandMap.register(getName(), new SetsCommand());

        // Only worlds loaded when onEnable runs get a WorldLootPopulator from this loop, and each
        // run of the loop adds one more to every such world.
        for (World world : Bukkit.getWorlds()) {
            world.getPopulators().add(new WorldLootPopulator());
        }
        // Generated last, after every handler, listener and command is set up.
        EnumFiles.generateFiles();
    }

    /**
     * Registers each listener with this plug-in as owner; an empty array registers nothing.
     */
    private void register(PluginManager pluginManager, Listener... listeners) {
        for (Listener listener : listeners) {
            pluginManager.registerEvents(listener, this);
        }
    }

    @Override
    public void onDisable() {
        // The effect storage can be null, so it is unloaded only when it exists.
        if (EffectsHandler.getEffectStorage() != null) {
            EffectsHandler.getEffectStorage().unload();
        }
    }
}

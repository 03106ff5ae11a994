package net.jalrobex.ae.impl.utils.hooks.factions;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;

import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.entity.Player;

public class FactionsPluginHook extends PluginHookInstance {

    public FactionsPluginHook(String pluginName) {
        super(pluginName);
    }

    /** The relation of the player to the faction that owns the land the player stands on, by its name. */
    public String getRelationOfLand(Player player) {
        FPlayer fPlayer = FPlayers.getInstance().getByPlayer(player);
        Faction owner = Board.getInstance().getFactionAt(new FLocation(player.getLocation()));
        return fPlayer.getRelationTo(owner).name();
    }
}

/*
 * Bukkit event carrying the player and the item produced by an alchemist trade. Listeners register
 * against the one static HandlerList, which getHandlerList and getHandlers both return, as
 * Bukkit's event system requires.
 */
package net.jalrobex.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AlchemistTradeEvent extends Event {
    
    private final Player player;
    private ItemStack result;

    private static final String nullResultMessage = decodeString(10,splitChars(""));

    private static final HandlerList handlers = new HandlerList();

	public AlchemistTradeEvent(Player player, ItemStack result) {
		this.player = player;
		this.result = result;
	}
	
	/**
	 * Leaves result unset, so getResult returns null for events built this way.
	 */
	@Deprecated
	public AlchemistTradeEvent(Player player) {
		this.player = player;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
	
	@NotNull
	public HandlerList getHandlers() {
		return handlers;
	}
	
	public Player getPlayer() {
		return player;
	}
	
    @Nullable
    public ItemStack getResult() {
        return result;
    }
	
	private static char[] splitChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 16);
		return chars;
	}
	
	/**
	 * Flips each character in place with the seed and a key value picked by the index modulo 7,
	 * then returns the interned string.
	 */
	private static String decodeString(int seed, char[] s) {
		for (int i = 0; i < s.length; i++)
			s[i] = (char) (s[i] ^ seed ^
					(i % 7 == 0 ? 31 :
					 i % 7 == 1 ? 103 :
					 i % 7 == 2 ? 111 :
					 i % 7 == 3 ? 21 :
					 i % 7 == 4 ? 50 :
					 i % 7 == 5 ? 38 :
					 16));
		return new String(s).intern();
		
	}
}

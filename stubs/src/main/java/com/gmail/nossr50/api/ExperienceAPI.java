// Stand-in for mcMMO's ExperienceAPI: the skill experience of each player.
package com.gmail.nossr50.api;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public final class ExperienceAPI {

    private static final Map<UUID, Map<String, Integer>> EXPERIENCE = new ConcurrentHashMap<>();

    public static void addXP(Player player, String skillType, int xp) {
        // Accepts any skill name; mcMMO throws for an unknown one.
        EXPERIENCE.computeIfAbsent(player.getUniqueId(), id -> new ConcurrentHashMap<>())
                .merge(skillType.toUpperCase(Locale.ROOT), xp, Integer::sum);
    }
}

// Stand-in for the Bukkit API's CommandSender.
package org.bukkit.command;

/**
 * Message target with permission checks.
 */
public interface CommandSender {

    void sendMessage(String message);

    default void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    String getName();

    boolean hasPermission(String permission);

    boolean isOp();
}

// The example host: stands in for a Minecraft server starting this plug-in. It reads plugin.yml from the
// class path, creates the main class, enables it, runs each argument as a console command and prints what the
// plug-in logs and sends. Usage: ExampleHost ["command line" ...]
package host;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.Bukkit;
import org.bukkit.PlainServer;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class ExampleHost {

    public static void main(String[] args) throws Exception {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        StreamHandler out = new StreamHandler(System.out, new Formatter() {
            @Override
            public String format(LogRecord record) {
                String text = "[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + formatMessage(record) + "\n";
                if (record.getThrown() != null) {
                    java.io.StringWriter trace = new java.io.StringWriter();
                    record.getThrown().printStackTrace(new java.io.PrintWriter(trace));
                    text += trace;
                }
                return text;
            }
        }) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        };
        root.addHandler(out);

        PlainServer server = new PlainServer();
        Bukkit.setServer(server);
        PluginDescriptionFile description;
        try (InputStream in = ExampleHost.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("plugin.yml is not on the class path: build the plug-in first");
            }
            description = new PluginDescriptionFile(in);
        }
        server.getLogger().info("Loading " + description.getName() + " v" + description.getVersion() + " (" + description.getMain() + ")");
        // Creates the main class from the class path, without the per-plug-in class loader a
        // Bukkit server uses.
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        // Data goes to target/example-host/plugins, not a server's plugins folder.
        plugin.init(server, description, new File("target/example-host/plugins", description.getName()));
        server.getPluginManager().addPlugin(plugin);
        server.getLogger().info("Enabling " + description.getName());
        server.getPluginManager().enablePlugin(plugin);
        runTicks(server);
        for (String commandLine : args) {
            server.getLogger().info("> " + commandLine);
            try {
                if (!server.dispatchCommand(server.getConsoleSender(), commandLine)) {
                    server.getLogger().info("Unknown command: " + commandLine);
                }
            } catch (Throwable t) {
                server.getLogger().log(Level.SEVERE, "Command failed: " + commandLine, t);
            }
            runTicks(server);
        }
        try {
            server.getLogger().info("Disabling " + description.getName());
            server.getPluginManager().disablePlugin(plugin);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + description.getName(), t);
        }
        out.flush();
        System.exit(0);
    }

    /**
     * Ticks back to back, while a running server spaces its 20 ticks over one second.
     */
    private static void runTicks(PlainServer server) {
        for (int i = 0; i < 20; i++) {
            server.getScheduler().tick();
        }
    }
}

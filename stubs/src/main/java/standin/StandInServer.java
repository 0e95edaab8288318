// Stand-in (stubs/) for a Minecraft server, not a real one: it loads the jars in plugins/, runs them in
// real time at 20 ticks a second, takes the input lines of the README and prints what players receive.
package standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.*;
import net.md_5.bungee.api.chat.hover.content.Text;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements CommandSender, PluginManager, BukkitScheduler {
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(2);
    private final World world = () -> "world";
    private final Map<String, StandInPlayer> players = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    public StandInServer(File folder) throws Exception {
        Bukkit.setServer(this);
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            load(jar, folder);
        }
        // onEnable runs on the calling thread, not the main executor, so a task it schedules with
        // runTask can start before onEnable returns. A plug-in that throws here aborts startup,
        // and later plug-ins are never enabled; a real server logs the error, disables that
        // plug-in and goes on.
        plugins.forEach(JavaPlugin::onEnable);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.run(line);
        }
        server.stop();
        System.exit(0);
    }

    /** Runs one input line on the main thread and returns once it has been handled. */
    public void run(String line) throws InterruptedException {
        try {
            main.submit(() -> handle(line.trim().split("\\s+"))).get();
        } catch (ExecutionException exception) {
            System.out.println("Error in '" + line + "': " + exception.getCause());
        }
    }

    public void stop() throws Exception {
        main.submit(() -> plugins.forEach(JavaPlugin::onDisable)).get();
        main.shutdownNow();
        async.shutdownNow();
    }

    @SuppressWarnings("unchecked")
    private void load(File jar, File folder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name));
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, spec) ->
                commands.put(command, new PluginCommand(command, plugin, String.valueOf(spec.get("usage")))));
        // The commands registered just above keep only their usage, which becomes the text "null"
        // when absent; a real server defaults it to /name and also applies aliases and
        // permissions.
        plugins.add(plugin);
    }

    private Void handle(String[] words) throws Exception {
        if (words[0].startsWith("/")) {
            command(this, words);
        } else if (words[0].equals("join")) {
            players.put(words[1].toLowerCase(), new StandInPlayer(words[1]));
        } else if (words[0].equals("quit")) {
            online(words[1]).online = false;
        } else {
            StandInPlayer player = online(words[0]);
            switch (words[1]) {
                case "click" -> click(player, Integer.parseInt(words[2]));
                case "move" -> player.location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                case "fly" -> player.flying = !player.flying;
                default -> command(player, Arrays.copyOfRange(words, 1, words.length));
            }
        }
        return null;
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = (StandInPlayer) getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player online named " + name);
        }
        return player;
    }

    private void command(CommandSender sender, String[] words) {
        String label = words[0].substring(1);
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!command.plugin().onCommand(sender, new Command(command.name()) {}, label, Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.usage().replace("<command>", label));
        }
    }

    private void click(StandInPlayer player, int slot) throws Exception {
        Chest chest = player.open;
        if (chest == null) {
            throw new IllegalStateException(player.name + " has no inventory open");
        }
        // A slot past the chest size still reaches the listeners and then throws
        // ArrayIndexOutOfBoundsException; on a real server, raw slots past the top inventory
        // belong to the player's own inventory.
        InventoryClickEvent event = new InventoryClickEvent(chest, player, slot);
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Only public methods are found, and every match runs in registration order; a
                // real server also finds non-public handlers and orders them by priority.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        // A click that no listener cancels picks the item up, as on a real server.
        if (!event.isCancelled() && chest.items()[slot] != null) {
            player.print("picked up: " + chest.items()[slot].getType());
            chest.items()[slot] = null;
        }
    }

    /** The console. */
    @Override
    public void sendMessage(String message) {
        System.out.println(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.online && player.uuid.equals(id)).findFirst().orElse(null);
    }

    public Player getPlayerExact(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null && player.online ? player : null;
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.values().stream().filter(player -> player.uuid.equals(id)).<OfflinePlayer>map(player -> player).findFirst().orElse(() -> null);
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size is accepted; a real server requires chests to have a multiple of 9 slots, from
        // 9 to 54.
        return new Chest(owner, title, new ItemStack[size]);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(main, task, 0, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(main, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(async, task, 0, 0);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(async, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(main, task, delay, period);
    }

    /** A tick is 50 ms; a task that throws is reported, as a real server does. */
    private static BukkitTask schedule(ScheduledExecutorService executor, Runnable task, long delay, long period) {
        Runnable logged = () -> {
            try {
                task.run();
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }
        };
        Future<?> future = period > 0 ? executor.scheduleAtFixedRate(logged, delay * 50, period * 50, TimeUnit.MILLISECONDS)
                : executor.schedule(logged, delay * 50, TimeUnit.MILLISECONDS);
        return () -> future.cancel(false);
    }

    private record PluginCommand(String name, JavaPlugin plugin, String usage) {
    }

    private record Chest(InventoryHolder getHolder, String title, ItemStack[] items) implements Inventory {
        @Override
        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }
    }

    private final class StandInPlayer extends Player.Spigot implements Player {
        private final String name;
        private final UUID uuid;
        private volatile Location location = new Location(world, 0, 64, 0);
        private volatile boolean online = true;
        private volatile boolean flying;
        private Chest open;

        private StandInPlayer(String name) {
            this.name = name;
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        private void print(String text) {
            System.out.println("[" + name + "] " + text);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public boolean isOnline() {
            return online;
        }

        @Override
        public boolean isFlying() {
            return flying;
        }

        @Override
        public boolean hasPermission(String permission) {
            // A fixed false; a real server checks the player's permissions.
            return false;
        }

        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public void sendMessage(BaseComponent component) {
            HoverEvent hover = component.getHoverEvent();
            Object hoverText = hover == null ? null : ((Text) hover.getContents().get(0)).getValue();
            print(component.toPlainText()
                    + (component.getClickEvent() == null ? "" : " [click: " + component.getClickEvent().getValue() + "]")
                    + (hoverText instanceof BaseComponent[] parts ? " [hover: " + BaseComponent.toPlainText(parts) + "]" : ""));
        }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            print((position == ChatMessageType.ACTION_BAR ? "action bar: " : "") + component.toPlainText());
        }

        @Override
        public void playSound(Location at, Sound sound, float volume, float pitch) {
            print("sound: " + sound + " " + volume + " " + pitch);
        }

        @Override
        public Player.Spigot spigot() {
            return this;
        }

        @Override
        public boolean teleport(Location to) {
            // Always succeeds and fires no PlayerTeleportEvent, unlike a real server.
            location = to.clone();
            print("teleported: " + to);
            return true;
        }

        @Override
        public EntityScheduler getScheduler() {
            // Throws; Paper and Folia servers return the entity's scheduler.
            throw new UnsupportedOperationException("not Folia");
        }

        @Override
        public InventoryView openInventory(Inventory inventory) {
            open = (Chest) inventory;
            StringBuilder text = new StringBuilder("inventory: " + open.title());
            for (int slot = 0; slot < open.items().length; slot++) {
                ItemStack item = open.items()[slot];
                if (item != null) {
                    text.append(" | ").append(slot).append(' ').append(item.getType()).append(' ').append(item.getItemMeta().getDisplayName());
                }
            }
            print(text.toString());
            // Returns null; a real server returns the opened InventoryView.
            return null;
        }

        @Override
        public void closeInventory() {
            if (open != null) {
                open = null;
                print("inventory closed");
            }
        }
    }
}

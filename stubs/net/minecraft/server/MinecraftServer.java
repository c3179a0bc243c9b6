// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: an in-process server for the host and tests.
// new MinecraftServer(worldDir) creates the overworld plus one level per data/<ns>/dimension/<path>.json on the classpath;
// start() loads the SERVER configs from <world>/serverconfig and every level's blocks, then posts RegisterCommandsEvent;
// tickServer() delivers queued serverbound payloads, then posts ServerTickEvent.Pre and .Post; stop() saves every
// level's SavedData and blocks; connect() adds a player.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.slf4j.Logger;
import standin.Link;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList();
    private final Map<UUID, Integer> permissions = new HashMap<>();
    private final Path worldDir;
    private int tickCount;
    private boolean running;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldDir.resolve("data")));
        // Only the overworld is added by default, so the nether and the end exist only when a JSON
        // for them is on the classpath, while Minecraft always has them.
        for (String id : findDimensionIds()) {
            ResourceLocation loc = ResourceLocation.parse(id);
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, loc);
            // Every other dimension, vanilla ones included, is stored under
            // dimensions/<ns>/<path>, while Minecraft keeps the nether and end in DIM-1 and DIM1.
            levels.putIfAbsent(key, new ServerLevel(this, key,
                    worldDir.resolve("dimensions").resolve(loc.getNamespace()).resolve(loc.getPath()).resolve("data")));
        }
    }

    /** "ns:path" for every data/<ns>/dimension/<path>.json in the classpath's directories and jars. */
    private static TreeSet<String> findDimensionIds() {
        TreeSet<String> ids = new TreeSet<>();
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
                Path root = jar != null ? jar.getPath("/data") : Path.of(uri);
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        Path rel = root.relativize(file); // <ns>/dimension/<path>.json
                        if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals("dimension") || !file.toString().endsWith(".json")) continue;
                        StringBuilder path = new StringBuilder();
                        for (Path part : rel.subpath(2, rel.getNameCount())) path.append(path.isEmpty() ? "" : "/").append(part);
                        ids.add(rel.getName(0) + ":" + path.substring(0, path.length() - 5));
                    }
                } finally {
                    if (jar != null) jar.close();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot scan the classpath for dimensions", e);
        }
        return ids;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        // Always the built-in registries, with no world or datapack registries as Minecraft has.
        return RegistryAccess.BUILT_IN;
    }

    public int getTickCount() {
        return tickCount;
    }

    public int getProfilePermissions(GameProfile profile) {
        // Levels come only from connect's argument, and unknown profiles get 0, where Minecraft
        // reads the ops list.
        return permissions.getOrDefault(profile.getId(), 0);
    }

    /** The console: permission level 4, feedback goes to the log. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), 4, this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        LOGGER.info(message.getString());
    }

    public void start() {
        try {
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
            for (ServerLevel level : levels.values()) level.loadBlocks();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot load the world " + worldDir, e);
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        running = true;
    }

    public void tickServer() {
        if (!running) throw new IllegalStateException("Server is not running");
        // Takes no time budget and ticks no level, entity or chunk, unlike Minecraft's tickServer.
        Link.deliverToServer(this);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stop() {
        for (ServerLevel level : levels.values()) {
            level.getDataStorage().save();
            try {
                level.saveBlocks();
            } catch (IOException e) {
                LOGGER.error("Cannot save the blocks of {}", level.dimension().location(), e);
            }
        }
        running = false;
    }

    /** Stand-in: a player joins, in the overworld at (0, 64, 0), with the given permission level. */
    public ServerPlayer connect(UUID id, String name, int permissionLevel) {
        if (playerList.getPlayer(id) != null) throw new IllegalStateException(name + " is already connected");
        permissions.put(id, permissionLevel);
        ServerPlayer player = new ServerPlayer(this, overworld(), new GameProfile(id, name));
        player.setPos(0, 64, 0);
        overworld().addNewPlayer(player);
        playerList.addPlayer(player);
        Link.playerConnected(player);
        return player;
    }
}

// Stand-in for the game launcher (no Minecraft counterpart): the example host. It starts the stand-in server and client
// in one process, loads the mod as NeoForge would, connects one player (permission level 4) in the overworld, runs
// ticks and reads that player's input, one line at a time, printing every chat message the player receives.
package standin;

import com.drarolia.DraroLiaMod;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class Host {
    private static final String HELP = "input: /command | click TEXT | clickat X Y | type TEXT | key backspace|enter|escape"
            + " | wait N | hold ITEM | use X Y Z | hit X Y Z | place X Y Z BLOCK | block X Y Z | goto X Y Z | where | drop"
            + " | xp N | screen FILE.png | quit";
    private static boolean modLoaded;

    public final MinecraftServer server;
    public final ServerPlayer player;
    private final PrintStream out;
    private int serverMessagesShown;
    private int clientMessagesShown;

    public static void main(String[] args) throws IOException {
        Host host = new Host(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && host.run(line); ) {
            System.out.flush();
        }
        host.stop();
    }

    /** Starts a server on {@code runDir}/world and the client with its game directory at {@code runDir}. */
    public Host(Path runDir, PrintStream out) {
        this.out = out;
        loadMod();
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.gameDirectory = runDir.toFile();
        server = new MinecraftServer(runDir.resolve("world"));
        server.start();
        UUID id = UUID.nameUUIDFromBytes("Dev".getBytes());
        player = server.connect(id, "Dev", 4);
        Link.setServerPlayer(player);
        mc.player = new LocalPlayer(new GameProfile(id, "Dev"));
        Link.setClientPlayer(mc.player);
        tick(1);
    }

    /** Constructs the @Mod class with its mod bus and container, then posts the registration events (once a JVM). */
    private static synchronized void loadMod() {
        if (modLoaded) {
            return;
        }
        IEventBus modBus = new EventBus();
        new DraroLiaMod(modBus, new ModContainer(DraroLiaMod.MOD_ID));
        modBus.post(new RegisterPayloadHandlersEvent());
        modLoaded = true;
    }

    /** Runs one input line, then one tick; false on quit. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        String arg = line.trim().contains(" ") ? line.trim().substring(line.trim().indexOf(' ') + 1) : "";
        try {
            switch (w[0]) {
                case "" -> { }
                case "quit" -> {
                    return false;
                }
                case "wait" -> tick(Integer.parseInt(w[1]) - 1);
                case "click" -> report(ScreenDriver.clickText(arg), "no widget shows: " + arg);
                case "clickat" -> ScreenDriver.clickAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                case "type" -> ScreenDriver.type(arg);
                case "key" -> ScreenDriver.key(switch (arg) {
                    case "backspace" -> 259;
                    case "enter" -> 257;
                    case "escape" -> 256;
                    default -> Integer.parseInt(arg);
                });
                case "hold" -> player.getInventory().setItem(player.getInventory().selected,
                        new ItemStack(lookup(BuiltInRegistries.ITEM, arg, "item")));
                case "use" -> report(!Interactions.useItemOn(player, pos(w)), "right-click refused");
                case "hit" -> report(!Interactions.attack(player, pos(w)), "left-click refused");
                case "place" -> report(Interactions.placeBlock(player, pos(w),
                        lookup(BuiltInRegistries.BLOCK, w[4], "block").defaultBlockState()), "placement refused");
                case "block" -> out.println(BuiltInRegistries.BLOCK.getKey(player.level().getBlockState(pos(w)).getBlock())
                        + " in " + player.level().dimension().location());
                case "goto" -> {
                    BlockPos to = pos(w);
                    player.setPos(to.getX() + 0.5, to.getY(), to.getZ() + 0.5);
                }
                case "where" -> {
                    BlockPos at = player.blockPosition();
                    out.println("at " + at.getX() + " " + at.getY() + " " + at.getZ()
                            + " in " + player.level().dimension().location());
                }
                case "drop" -> {
                    player.drop(player.getInventory().getSelected(), false);
                    player.getInventory().setItem(player.getInventory().selected, ItemStack.EMPTY);
                }
                case "xp" -> player.giveExperiencePoints(Integer.parseInt(w[1]));
                case "screen" -> {
                    ScreenDriver.savePng(Path.of(arg));
                    ScreenDriver.describe().forEach(out::println);
                }
                default -> {
                    if (!w[0].startsWith("/")) {
                        out.println(HELP);
                        return true;
                    }
                    server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.trim());
                }
            }
        } catch (NoSuchElementException e) {
            out.println(e.getMessage());
        } catch (IOException | RuntimeException e) {
            out.println("error: " + e);
        }
        tick(1);
        return true;
    }

    /** Runs {@code n} server ticks, delivering payloads to the client and ticking its screen after each. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            Link.deliverToClient();
            Minecraft.getInstance().tick();
            printMessages();
        }
    }

    /** Stops the server, saving its data. */
    public void stop() {
        server.stop();
        Minecraft.getInstance().setScreen(null);
    }

    private void printMessages() {
        List<Component> fromServer = player.receivedMessages();
        for (; serverMessagesShown < fromServer.size(); serverMessagesShown++) {
            out.println("[chat] " + fromServer.get(serverMessagesShown).getString());
        }
        List<Component> onClient = Minecraft.getInstance().player.receivedMessages();
        for (; clientMessagesShown < onClient.size(); clientMessagesShown++) {
            out.println("[client] " + onClient.get(clientMessagesShown).getString());
        }
    }

    private void report(boolean ok, String otherwise) {
        if (!ok) {
            out.println(otherwise);
        }
    }

    /** The registry's entry for the id; one it doesn't hold is refused as "unknown KIND: ID". */
    private static <T> T lookup(DefaultedRegistry<T> registry, String id, String kind) {
        ResourceLocation key = ResourceLocation.parse(id);
        if (!registry.containsKey(key)) throw new NoSuchElementException("unknown " + kind + ": " + id);
        return registry.get(key);
    }

    private static BlockPos pos(String[] w) {
        return new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }
}

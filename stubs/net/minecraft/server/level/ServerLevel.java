// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: blocks kept in memory (a map keyed by
// BlockPos.asLong(), air where nothing is stored) and saved to <level folder>/blocks.dat in place of region files,
// entities and players in lists, force-loaded chunks recorded, and its own DimensionDataStorage.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Long2ObjectOpenHashMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
    private final LongSet forcedChunks = new LongOpenHashSet();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;
    private final Path blocksFile;

    /** Stand-in constructor: vanilla builds a level from the world's storage and dimension settings. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder, registryAccess());
        this.blocksFile = dataFolder.resolveSibling("blocks.dat");
    }

    /** Stand-in for the region files: writes every stored block, its position listed under its block id. */
    public void saveBlocks() throws IOException {
        CompoundTag root = new CompoundTag();
        for (Long2ObjectMap.Entry<BlockState> e : blocks.long2ObjectEntrySet()) {
            String id = BuiltInRegistries.BLOCK.getKey(e.getValue().getBlock()).toString();
            if (!root.contains(id)) root.put(id, new ListTag());
            ((ListTag) root.get(id)).add(LongTag.valueOf(e.getLongKey()));
        }
        Files.createDirectories(blocksFile.getParent());
        NbtIo.writeCompressed(root, blocksFile);
    }

    /** Stand-in: reads back what saveBlocks wrote, if anything. */
    public void loadBlocks() throws IOException {
        if (Files.notExists(blocksFile)) return;
        CompoundTag root = NbtIo.readCompressed(blocksFile, NbtAccounter.unlimitedHeap());
        for (String id : root.getAllKeys()) {
            BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id)).defaultBlockState();
            for (Tag pos : root.getList(id, Tag.TAG_LONG)) blocks.put(((LongTag) pos).getAsLong(), state);
        }
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos.asLong());
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /** Stores the state (air removes the entry); false when outside the build height (-64..319) or nothing changed. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < -64 || pos.getY() >= 320) return false;
        BlockState old = state.isAir() ? blocks.remove(pos.asLong()) : blocks.put(pos.asLong(), state);
        return old == null ? !state.isAir() : old != state;
    }

    public boolean setChunkForced(int chunkX, int chunkZ, boolean add) {
        long key = (chunkX & 0xFFFFFFFFL) | (chunkZ & 0xFFFFFFFFL) << 32;
        return add ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** Force-loaded chunks as ChunkPos longs (x in the low 32 bits, z in the high 32 bits). */
    public LongSet getForcedChunks() {
        return LongSets.unmodifiable(forcedChunks);
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entity.level() != this) return false;
        if (entity instanceof ServerPlayer player) {
            addNewPlayer(player);
        } else if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    public void addNewPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayerImmediately(ServerPlayer player) {
        players.remove(player);
    }

    public List<ServerPlayer> players() {
        return Collections.unmodifiableList(players);
    }

    /** Entities (players included) whose position lies inside the box. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        entities.removeIf(Entity::isRemoved);
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && box.contains(e.getX(), e.getY(), e.getZ())) out.add(type.cast(e));
        }
        for (ServerPlayer p : players) {
            if (type.isInstance(p) && box.contains(p.getX(), p.getY(), p.getZ())) out.add(type.cast(p));
        }
        return out;
    }
}

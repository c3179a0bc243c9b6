/*
 * Defines the mod's NeoForge config spec: the plot grid, floor heights, generation pacing,
 * selection editing, admin tool visibility, block and command restrictions, and the spawn location
 * used when a plot is removed. One static block defines every value on a shared builder. Each
 * group sits between a push and a pop, so its keys land in a TOML section such as [grid] or
 * [restrictions]. SERVER_SPEC is built only after every value has been defined. Other code reads
 * settings through the public static value handles.
 */
package com.drarolia.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static config handles; the private constructor prevents instances.
 */
public final class DraroLiaConfig {
    private DraroLiaConfig() {}

    /**
     * Every definition must happen on this builder before build() runs at the end of the static
     * block, or it would not be part of SERVER_SPEC.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Grid size in chunk units; with the defaults there are 5 plots per row and 5 rows, 25 plots
     * in all.
     */
    public static final ModConfigSpec.IntValue PLOT_CHUNK_SIZE;
    public static final ModConfigSpec.IntValue GAP_CHUNK_SIZE;
    public static final ModConfigSpec.IntValue PLOTS_PER_ROW;
    public static final ModConfigSpec.IntValue PREBUILD_ROWS;

    /**
     * Y levels for the plot floor stack, the teleport arrival height and the top of allowed
     * non-air writes.
     */
    public static final ModConfigSpec.IntValue BEDROCK_Y;
    public static final ModConfigSpec.IntValue FLOOR_TOP_Y;
    public static final ModConfigSpec.IntValue TELEPORT_Y;
    public static final ModConfigSpec.IntValue BUILD_MAX_Y;

    public static final ModConfigSpec.IntValue PLOTGEN_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue BLOCKS_PER_TICK;

    public static final ModConfigSpec.IntValue MAX_SELECTION_BLOCKS;
    public static final ModConfigSpec.ConfigValue<String> SPAWN_DIMENSION;
    public static final ModConfigSpec.IntValue SPAWN_X;
    public static final ModConfigSpec.IntValue SPAWN_Y;
    public static final ModConfigSpec.IntValue SPAWN_Z;

    public static final ModConfigSpec.ConfigValue<String> SELECTION_TOOL;

    public static final ModConfigSpec.BooleanValue ALLOW_PLOT_ADMIN_TOOLS;

    /**
     * Lists of ids kept as strings; the element validators only require String, so the modid:path
     * format is not checked here.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_BLOCK_PLACEMENTS;

    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_BLOCK_RIGHT_CLICKS;

    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_COMMANDS;

    public static final ModConfigSpec.BooleanValue BLOCKED_COMMANDS_ONLY_IN_BUILD_DIMENSION;

    public static final ModConfigSpec SERVER_SPEC;

    static {
        // Each push opens a TOML section and must be matched by a pop before the next group is
        // pushed.
        BUILDER.push("grid");
        // The default of 5 chunks makes a plot 80 blocks on each side; the range allows 1 to 32
        // chunks.
        PLOT_CHUNK_SIZE = BUILDER.comment(
                        "Width/depth of each plot in chunk units (northwest-aligned).")
                .defineInRange("plot_chunk_size", 5, 1, 32);
        // A value of 0 is in range, so the gap between plots can be turned off entirely.
        GAP_CHUNK_SIZE = BUILDER.comment("Air/strip gap between plots in chunk units.")
                .defineInRange("gap_chunk_size", 1, 0, 8);
        PLOTS_PER_ROW = BUILDER.comment("Plots along +X before advancing +Z.")
                .defineInRange("plots_per_row", 5, 1, 256);
        PREBUILD_ROWS = BUILDER.comment("Number of plot rows along +Z.")
                .defineInRange("prebuild_rows", 5, 1, 256);
        BUILDER.pop();

        BUILDER.push("heights");
        // Each height is only range-checked on its own; nothing here enforces floor_top_y =
        // bedrock_y + 4, even though the defaults 55 and 59 follow that layout.
        BEDROCK_Y = BUILDER.comment(
                        "Single bedrock layer under each plot column (inter-plot gaps are air only\u2014no bedrock slab there).",
                        "Together with floor_top_y this forms a 5-block stack: one bedrock + four floor layers (default 55\u201359).")
                .defineInRange("bedrock_y", 55, -64, 320);
        FLOOR_TOP_Y = BUILDER.comment(
                        "Top Y (inclusive) of the floor slab stack above bedrock_y \u2014 typically bedrock_y + 4 for four floor layers.")
                .defineInRange("floor_top_y", 59, -64, 320);
        // Has no TOML comment; the default of 63 is four blocks above the default floor top of 59.
        TELEPORT_Y = BUILDER.defineInRange("teleport_y", 63, -64, 320);
        // The upper bound is 319, the highest block in a world that spans -64 to 319, while the
        // other height values allow up to 320.
        BUILD_MAX_Y = BUILDER.comment(
                        "Top Y (inclusive) for non-air block writes in the build dimension. Must cover the full dimension slice for tall structures",
                        "(Create, Create Aeronautics / Sable sub-levels, etc.); otherwise assembly can fail and Sable may remove sub-levels with \"extreme Y coordinate range\".")
                .defineInRange("build_max_y", 319, -64, 319);
        BUILDER.pop();

        BUILDER.push("performance");
        // At the usual 20 ticks per second, 1 means every tick and 200 means every 10 seconds.
        PLOTGEN_INTERVAL_TICKS = BUILDER.comment("How often the generator advances work (in ticks).")
                .defineInRange("plotgen_interval_ticks", 1, 1, 200);
        // The range keeps the per-tick budget between 1024 and one million block writes.
        BLOCKS_PER_TICK = BUILDER.comment("Soft budget for native block writes per server tick while generating.")
                .defineInRange("blocks_per_tick", 65536, 1024, 1_000_000);
        BUILDER.pop();

        BUILDER.push("editing");
        MAX_SELECTION_BLOCKS = BUILDER.comment("Maximum blocks changed by selection fill/clear per request.")
                .defineInRange("max_selection_blocks", 2048, 1, 1_000_000);
        // Defined without a validator, so any string is accepted at load time.
        SELECTION_TOOL = BUILDER.comment(
                        "Item id used like a WorldEdit axe for two-corner selection inside your plot.")
                .define("selection_tool", "minecraft:wooden_axe");
        BUILDER.pop();

        BUILDER.push("admin");
        // Defaults to false, so unless an admin enables it the extra operator tools appear only in
        // a development environment.
        ALLOW_PLOT_ADMIN_TOOLS = BUILDER.comment(
                        "If true, operators (permission level 4+) see extra tools on the normal /plot screen "
                                + "(e.g. regen unclaimed) on dedicated servers.",
                        "When false, those buttons only appear in a development (IDE) environment.",
                        "The dedicated /plot admin GUI and command require permission level 4+ regardless of this flag.")
                .define("allow_plot_admin_tools", false);
        BUILDER.pop();

        BUILDER.push("restrictions");
        // defineListAllowEmpty accepts an empty list, and the predicate rejects any element that
        // is not a String.
        BLOCKED_BLOCK_PLACEMENTS = BUILDER.comment(
                        "Block IDs (modid:path) that cannot exist in the build dimension (any write path, including schematics).",
                        "Non-air blocks above build_max_y are also rejected (air is still allowed so illegal blocks can be cleared).",
                        "Ender chest placement is always allowed in code (even if an old serverconfig still lists minecraft:ender_chest here); use blocked_block_right_clicks to block opening it in the build dim.",
                        "Edit the live list in saves/<world>/serverconfig/build_dim-server.toml under [restrictions] -> blocked_block_placements.",
                        "If you upgraded from an older DraroLia, that file may still have an old list \u2014 add new IDs there manually; defaults are not merged into existing configs.")
                .defineListAllowEmpty(
                        "blocked_block_placements",
                        List.of(
                                "minecraft:end_portal",
                                "minecraft:end_portal_frame",
                                "minecraft:end_gateway",
                                "numismatics:bank_terminal",
                                "nts:sell_station"),
                        o -> o instanceof String);
        BLOCKED_BLOCK_RIGHT_CLICKS = BUILDER.comment(
                        "Block IDs (modid:path) that cannot be right-clicked (use) in the build dimension.",
                        "Applies to the clicked block; cancel is server-side and runs before plot selection tool handling.",
                        "Create: Northstar Redux uses mod id northstar \u2014 rocket controls are northstar:rocket_controls.",
                        "Edit in serverconfig under [restrictions] -> blocked_block_right_clicks.")
                .defineListAllowEmpty(
                        "blocked_block_right_clicks",
                        List.of(
                                "minecraft:ender_chest",
                                "northstar:rocket_controls"),
                        o -> o instanceof String);
        // Defaults to an empty list, so no commands are blocked until one is configured.
        BLOCKED_COMMANDS = BUILDER.comment(
                        "Root command literals to block (NeoForge CommandEvent). Each entry must be a TOML string in double quotes.",
                        "Example: blocked_commands = [\"enderchest\", \"ftbchunks\", \"ftbteams\"] \u2014 invalid TOML (e.g. [enderchest] without quotes) fails to load and NeoForge may reset this file to defaults.",
                        "One word: matches the first token (/foo -> foo). Multiple words: matches that prefix (/ender chest -> use \"ender chest\" or block only \"ender\").",
                        "Comparison is case-insensitive. When blocked_commands_only_in_build_dimension is true, only players in the build dimension are affected.",
                        "Does not affect the console or command blocks (player chat/commands only).",
                        "FTB Chunks: blocking /ftbchunks here does not stop the map GUI from claiming or force-loading chunks.",
                        "Add dimension build_dim:build to FTB Chunks' serverconfig denylist / no-claim list for your pack (key names depend on FTB Chunks version; check ftbchunks-world.snbt after first boot).",
                        "FTB Quests: progression is not dimension-scoped; players can complete tasks in the build dimension and claim rewards elsewhere.",
                        "Use pack design (task types), KubeJS, or stages \u2014 DraroLia does not integrate FTB Quests APIs.")
                .defineListAllowEmpty("blocked_commands", List.of(), o -> o instanceof String);
        // Has no TOML comment; the default of true limits command blocking to players in the build
        // dimension.
        BLOCKED_COMMANDS_ONLY_IN_BUILD_DIMENSION = BUILDER.define(
                "blocked_commands_only_in_build_dimension",
                true);
        BUILDER.pop();

        BUILDER.push("spawn");
        // The coordinate ranges of plus or minus 30,000,000 match Minecraft's world coordinate
        // limit, and the Y range matches the height values above.
        SPAWN_DIMENSION = BUILDER.comment("Dimension to send players when they remove their plot.")
                .define("dimension", "minecraft:overworld");
        SPAWN_X = BUILDER.defineInRange("x", 0, -30_000_000, 30_000_000);
        SPAWN_Y = BUILDER.defineInRange("y", 64, -64, 320);
        SPAWN_Z = BUILDER.defineInRange("z", 0, -30_000_000, 30_000_000);
        BUILDER.pop();

        // Built last, so the spec contains every section and value defined above.
        SERVER_SPEC = BUILDER.build();
    }
}

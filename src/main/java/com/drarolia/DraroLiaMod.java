/*
 * Mod entry point. The loader constructs it with the mod event bus, and the constructor registers
 * three things: the server config spec, networking on the mod bus, and the plot server event
 * handlers on the global NeoForge bus.
 */
package com.drarolia;

import com.drarolia.config.DraroLiaConfig;
import com.drarolia.network.DraroLiaNetworking;
import com.drarolia.plot.PlotServerEvents;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(DraroLiaMod.MOD_ID)
public final class DraroLiaMod {
    public static final String MOD_ID = "build_dim";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DraroLiaMod(IEventBus modBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, DraroLiaConfig.SERVER_SPEC);
        DraroLiaNetworking.register(modBus);
        PlotServerEvents.register(NeoForge.EVENT_BUS);
    }
}

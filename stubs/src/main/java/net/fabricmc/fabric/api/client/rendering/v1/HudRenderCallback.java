package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Stand-in for Fabric's HudRenderCallback, fired when the client draws its HUD. */
@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(listeners -> (context, tickCounter) -> listeners.forEach(listener -> listener.onHudRender(context, tickCounter)));

    void onHudRender(GuiGraphicsExtractor context, DeltaTracker tickCounter);
}

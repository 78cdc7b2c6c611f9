package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.DeltaTracker;

/** Stand-in for Minecraft's Gui: drawing the HUD fires Fabric's HUD callback. */
public class Gui {
    public final Hud hud = new Hud();

    /**
     * Draws none of the game's own HUD elements; only Fabric's callback runs.
     */
    public void render(GuiGraphicsExtractor context) {
        if (!hud.isHidden()) {
            HudRenderCallback.EVENT.invoker().onHudRender(context, new DeltaTracker() {
            });
        }
    }

    public static class Hud {
        public boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }
}

package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's GUI drawing: records each text and texture it is asked to draw, at its place on screen. */
public class GuiGraphicsExtractor {
    public final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int guiHeight;

    public GuiGraphicsExtractor(int guiHeight) {
        this.guiHeight = guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        drawn.add(new Drawn(text.getString(), null, at.x, at.y, 0, 0, color));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        drawn.add(new Drawn(null, texture, at.x, at.y, u, v, color));
    }

    /** One draw: a text, or a region of a texture whose top left corner is at u, v. */
    public record Drawn(String text, Identifier texture, float x, float y, float u, float v, int color) {
    }
}

package com.mojang.blaze3d.pipeline;

/** Stand-in for Minecraft's RenderPipeline: named only. */
public record RenderPipeline(String name) {
}

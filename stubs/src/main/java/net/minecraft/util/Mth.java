package net.minecraft.util;

/** Stand-in for Minecraft's Mth. */
public final class Mth {
    private Mth() {
    }

    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}

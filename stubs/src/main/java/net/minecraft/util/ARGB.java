package net.minecraft.util;

/** Stand-in for Minecraft's ARGB colour helpers. */
public final class ARGB {
    private ARGB() {
    }

    public static int white(float alpha) {
        return Mth.floor(Mth.clamp(alpha, 0.0F, 1.0F) * 255.0F) << 24 | 0xFFFFFF;
    }
}

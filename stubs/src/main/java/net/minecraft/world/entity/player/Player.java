package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Player: an id, a name, health and experience points. */
public abstract class Player {
    public int totalExperience;
    private final UUID uuid;
    private final String name;
    private float health = 20.0F;

    protected Player(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    /** Kept between 0 and the maximum, as the game keeps it. */
    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public void giveExperiencePoints(int points) {
        totalExperience += points;
    }
}

package net.levelz.access;

/** Stand-in for LevelZ's ServerPlayerSyncAccess, which its mixin adds to every server player. */
public interface ServerPlayerSyncAccess {
    void addLevelExperience(int experience);
}

/*
 * Holds the client's copy of party state in static fields: who can be invited, starred players,
 * group members, the leader, invitations, member health and the group settings. Update and set
 * methods replace stored values as a whole, and getters return them unchanged. Lists are stored as
 * immutable copies, so later changes to a caller's list do not affect the stored state. reset
 * restores the initial empty state and re-reads the config defaults.
 */
package net.ralsarel.group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.ralsarel.init.ConfigInit;
import net.ralsarel.network.packet.MemberHealthPacket;

import org.jetbrains.annotations.Nullable;

/**
 * Stores the party state synchronized from the server (available players, stars, group, leader,
 * invitation, member health and settings).
 */
@Environment(EnvType.CLIENT)
public final class ClientParty {

    /**
     * Each list starts as an empty immutable list rather than null, so getters can be iterated
     * before any update arrives.
     */
    private static List<UUID> availablePlayerIds = List.of();
    private static List<UUID> starPlayerIds = List.of();
    private static List<UUID> groupPlayerIds = List.of();
    @Nullable
    private static UUID groupLeaderId = null;
    @Nullable
    private static UUID invitationPlayerId = null;
    /**
     * The players this client has invited who have not answered yet.
     */
    private static List<UUID> pendingInvitationPlayerIds = List.of();
    /**
     * Mutable map keyed by member UUID; its contents are replaced on every health update and
     * pruned when the group changes.
     */
    private static final Map<UUID, MemberHealthPacket.MemberHealth> MEMBER_HEALTH = new HashMap<>();

    /**
     * These start from the local config and stay there until updateSettings overwrites them.
     */
    private static int groupSize = ConfigInit.CONFIG.groupSize;
    private static float groupXpBonus = ConfigInit.CONFIG.groupXpBonus;
    private static float fullGroupBonus = ConfigInit.CONFIG.fullGroupBonus;

    private ClientParty() {
    }

    /**
     * Matches the field initializers, but reads the config again, so a config changed since class
     * load becomes the new default.
     */
    public static void reset() {
        availablePlayerIds = List.of();
        starPlayerIds = List.of();
        groupPlayerIds = List.of();
        groupLeaderId = null;
        invitationPlayerId = null;
        pendingInvitationPlayerIds = List.of();
        MEMBER_HEALTH.clear();
        groupSize = ConfigInit.CONFIG.groupSize;
        groupXpBonus = ConfigInit.CONFIG.groupXpBonus;
        fullGroupBonus = ConfigInit.CONFIG.fullGroupBonus;
    }

    public static void updateGroup(List<UUID> availablePlayerIds, List<UUID> starPlayerIds, List<UUID> groupPlayerIds,
                                   @Nullable UUID groupLeaderId) {
        // List.copyOf throws NullPointerException if a list or any element is null.
        ClientParty.availablePlayerIds = List.copyOf(availablePlayerIds);
        ClientParty.starPlayerIds = List.copyOf(starPlayerIds);
        ClientParty.groupPlayerIds = List.copyOf(groupPlayerIds);
        ClientParty.groupLeaderId = groupLeaderId;
        // Drops health entries for players no longer in the group; for a group [A, B] with entries
        // for A, B and C, only A and B remain.
        MEMBER_HEALTH.keySet().retainAll(ClientParty.groupPlayerIds);
    }

    /**
     * Replaces only the stars; the group, leader and health are left as they are.
     */
    public static void updateStars(List<UUID> starPlayerIds) {
        ClientParty.starPlayerIds = List.copyOf(starPlayerIds);
    }

    public static void updateMemberHealth(List<MemberHealthPacket.MemberHealth> memberHealths) {
        // Clearing first means a member missing from the new list loses their old entry instead of
        // keeping a stale value; a repeated UUID keeps its last entry.
        MEMBER_HEALTH.clear();
        for (MemberHealthPacket.MemberHealth memberHealth : memberHealths) {
            MEMBER_HEALTH.put(memberHealth.uuid(), memberHealth);
        }
    }

    /**
     * Values are stored exactly as given, with no range checks.
     */
    public static void updateSettings(int groupSize, float groupXpBonus, float fullGroupBonus) {
        ClientParty.groupSize = groupSize;
        ClientParty.groupXpBonus = groupXpBonus;
        ClientParty.fullGroupBonus = fullGroupBonus;
    }

    /**
     * Passing null clears the current invitation.
     */
    public static void setInvitationPlayerId(@Nullable UUID invitationPlayerId) {
        ClientParty.invitationPlayerId = invitationPlayerId;
    }

    public static void setPendingInvitationPlayerIds(List<UUID> pendingInvitationPlayerIds) {
        ClientParty.pendingInvitationPlayerIds = List.copyOf(pendingInvitationPlayerIds);
    }

    public static List<UUID> getPendingInvitationPlayerIds() {
        return pendingInvitationPlayerIds;
    }

    public static List<UUID> getAvailablePlayerIds() {
        return availablePlayerIds;
    }

    public static List<UUID> getStarPlayerIds() {
        return starPlayerIds;
    }

    public static List<UUID> getGroupPlayerIds() {
        return groupPlayerIds;
    }

    @Nullable
    public static UUID getGroupLeaderId() {
        return groupLeaderId;
    }

    @Nullable
    public static UUID getInvitationPlayerId() {
        return invitationPlayerId;
    }

    /**
     * Returns null for any player without a health entry, such as a non-member or before the first
     * health update.
     */
    @Nullable
    public static MemberHealthPacket.MemberHealth getMemberHealth(UUID playerId) {
        return MEMBER_HEALTH.get(playerId);
    }

    public static boolean isGroupLeader(Minecraft client) {
        // Returns false when there is no leader or when client.player is null.
        return groupLeaderId != null && client.player != null && groupLeaderId.equals(client.player.getUUID());
    }

    /**
     * Returns false when there is no leader, and for a null playerId, because equals(null) is
     * false.
     */
    public static boolean isGroupLeader(UUID playerId) {
        return groupLeaderId != null && groupLeaderId.equals(playerId);
    }

    public static int getGroupSize() {
        return groupSize;
    }

    public static float getGroupXpBonus() {
        return groupXpBonus;
    }

    public static float getFullGroupBonus() {
        return fullGroupBonus;
    }
}

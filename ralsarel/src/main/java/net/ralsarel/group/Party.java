package net.ralsarel.group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.ralsarel.network.packet.MemberHealthPacket;

/**
 * Represents a group of players with a single leader.
 */
public class Party {

    /**
     * The list holds no duplicates, because addMember skips existing ids. The constructor puts the
     * leader in first.
     */
    private final List<UUID> memberIds = new ArrayList<>();
    private UUID leaderId;
    private double vanillaExperiencePool = 0.0;
    private double levelZExperiencePool = 0.0;
    private List<MemberHealthPacket.MemberHealth> lastSentMemberHealths = List.of();

    public Party(UUID leaderId) {
        this.leaderId = leaderId;
        this.memberIds.add(leaderId);
    }

    public UUID getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(UUID leaderId) {
        // The leader must be a member. Ids of non-members are ignored without error.
        if (this.memberIds.contains(leaderId)) {
            this.leaderId = leaderId;
        }
    }

    public boolean isLeader(UUID playerId) {
        return leaderId.equals(playerId);
    }

    /**
     * All members in insertion order. The leader is not guaranteed to be first.
     */
    public List<UUID> getMemberIds() {
        return Collections.unmodifiableList(memberIds);
    }

    /**
     * The given viewer first, followed by all other members in insertion order.
     */
    public List<UUID> getMemberIdsFor(UUID viewerId) {
        List<UUID> members = new ArrayList<>(this.memberIds.size());
        // The viewer is always first, even if not a member, so the result can be one longer than
        // size().
        members.add(viewerId);
        for (UUID memberId : this.memberIds) {
            if (!memberId.equals(viewerId)) {
                members.add(memberId);
            }
        }
        return members;
    }

    /**
     * Currently online members of this party.
     */
    public List<ServerPlayer> getOnlineMembers(MinecraftServer server) {
        List<ServerPlayer> members = new ArrayList<>(this.memberIds.size());
        for (UUID memberId : this.memberIds) {
            ServerPlayer member = server.getPlayerList().getPlayer(memberId);
            if (member != null) {
                members.add(member);
            }
        }
        return members;
    }

    public boolean contains(UUID playerId) {
        return this.memberIds.contains(playerId);
    }

    public int size() {
        return this.memberIds.size();
    }

    public void addMember(UUID playerId) {
        if (!this.memberIds.contains(playerId)) {
            this.memberIds.add(playerId);
        }
    }

    public void removeMember(UUID playerId) {
        this.memberIds.remove(playerId);
    }

    /**
     * Distributes experience across group members with a fractional remainder that carries to the next gain.
     *
     * @param experience the raw experience gain
     * @param recipients number of party members receiving experience
     * @return the whole experience points to award to each member
     */
    public int takeVanillaExperienceShare(double experience, int recipients) {
        // Example: pool 0.5, gain 7, 3 recipients gives a pool of 7.5 and a share of 2, and 1.5
        // carries over to the next gain. recipients must be positive.
        this.vanillaExperiencePool += experience;
        int share = (int) (this.vanillaExperiencePool / recipients);
        this.vanillaExperiencePool -= (double) share * recipients;
        return share;
    }

    /**
     * This pool is kept apart from the vanilla one, so leftovers of the two kinds never mix.
     */
    public int takeLevelZExperienceShare(double experience, int recipients) {
        this.levelZExperiencePool += experience;
        int share = (int) (this.levelZExperiencePool / recipients);
        this.levelZExperiencePool -= (double) share * recipients;
        return share;
    }

    public boolean updateSentMemberHealths(List<MemberHealthPacket.MemberHealth> memberHealths) {
        // Returns true only on a change, so health is sent only when it differs from the last
        // send.
        if (this.lastSentMemberHealths.equals(memberHealths)) {
            return false;
        }
        // The list is copied so later edits by the caller cannot make the next comparison falsely
        // equal.
        this.lastSentMemberHealths = List.copyOf(memberHealths);
        return true;
    }

    public void resetSentMemberHealths() {
        // After a reset, any non-empty list counts as changed. An empty list still compares equal.
        this.lastSentMemberHealths = List.of();
    }

    /**
     * Experience bonus multiplier for a party of the given size.
     */
    public static double getExperienceMultiplier(int partySize, int groupSize, float groupXpBonus, float fullGroupBonus) {
        // Negative bonuses are clamped to 0, so the multiplier is never below 1.0. Example: bonus
        // 0.1, size 3 of 3, full bonus 0.2 gives 1.0 + 0.3 + 0.2 = 1.5.
        double multiplier = 1.0 + Math.max(0.0F, groupXpBonus) * partySize;
        if (partySize >= groupSize) {
            multiplier += Math.max(0.0F, fullGroupBonus);
        }
        return multiplier;
    }
}

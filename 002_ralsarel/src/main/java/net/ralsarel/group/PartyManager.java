package net.ralsarel.group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.levelz.access.ServerPlayerSyncAccess;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;
import net.ralsarel.init.ConfigInit;
import net.ralsarel.network.RalsaRelServerPacket;
import net.ralsarel.network.packet.MemberHealthPacket;

import org.jetbrains.annotations.Nullable;

public final class PartyManager {
	private static final int HEALTH_SYNC_INTERVAL = 10;
	/**
	 * Every member's id maps to the same shared Party object, so one party appears under several
	 * keys.
	 */
	private static final Map<UUID, Party> PARTIES = new HashMap<>();
	/**
	 * Keyed by the invited player, so each player holds at most one pending invitation and a newer
	 * invite replaces the older one.
	 */
	private static final Map<UUID, Invitation> INVITATIONS = new HashMap<>();
	private static final Map<UUID, Set<UUID>> STARS = new HashMap<>();

	private PartyManager() {
	}

	@Nullable
	public static Party getParty(UUID playerId) {
		return PARTIES.get(playerId);
	}

	public static void clear() {
		PARTIES.clear();
		INVITATIONS.clear();
		STARS.clear();
	}

	/**
	 * Only a leader may invite from an existing party; a player with no party may invite, and the
	 * party is created on acceptance.
	 */
	public static void invite(class_3222 inviter, class_3222 invited) {
		if (inviter.method_5667().equals(invited.method_5667())) {
			inviter.method_43496(class_2561.method_43471("text.ralsarel.cannot_invite_self"));
			return;
		}
		Party party = getParty(inviter.method_5667());
		if (party != null) {
			if (!party.isLeader(inviter.method_5667())) {
				inviter.method_43496(class_2561.method_43471("text.ralsarel.not_leader"));
				return;
			}
			if (party.contains(invited.method_5667())) {
				inviter.method_43496(class_2561.method_43469("text.ralsarel.already_in_your_group", invited.method_5477().getString()));
				return;
			}
			if (party.size() >= ConfigInit.CONFIG.groupSize) {
				inviter.method_43496(class_2561.method_43469("text.ralsarel.group_is_full", inviter.method_5477().getString()));
				return;
			}
		}

		// The expiry is at least one tick ahead even when invitationTime is zero or negative, e.g.
		// counter 1000 and invitationTime 0 gives expirationTick 1001.
		INVITATIONS.put(invited.method_5667(), new Invitation(inviter.method_5667(), inviter.method_5682().method_3780() + Math.max(1, ConfigInit.CONFIG.invitationTime)));
		invited.method_43496(class_2561.method_43469("text.ralsarel.invitation", inviter.method_5477().getString()));
		inviter.method_43496(class_2561.method_43469("text.ralsarel.invitation_sent", invited.method_5477().getString()));
		RalsaRelServerPacket.writeS2CSyncInvitationPacket(invited, inviter.method_5667());
	}

	public static void acceptInvitation(class_3222 player, @Nullable UUID expectedInviterId) {
		Invitation invitation = INVITATIONS.get(player.method_5667());
		if (invitation == null || expectedInviterId != null && !expectedInviterId.equals(invitation.inviterId())) {
			player.method_43496(class_2561.method_43471("text.ralsarel.no_invitation"));
			return;
		}

		// The invitation is consumed before the remaining checks, so a failed accept (inviter
		// offline, group full) cannot be retried.
		INVITATIONS.remove(player.method_5667());
		RalsaRelServerPacket.writeS2CSyncDeclinePacket(player, null);
		MinecraftServer server = player.method_5682();
		class_3222 inviter = server.method_3760().method_14602(invitation.inviterId());
		if (inviter == null) {
			player.method_43496(class_2561.method_43471("text.ralsarel.no_invitation"));
			return;
		}

		Party party = getParty(inviter.method_5667());
		if (party != null) {
			if (party.contains(player.method_5667())) {
				player.method_43496(class_2561.method_43471("text.ralsarel.already_member"));
				return;
			}
			if (party.size() >= ConfigInit.CONFIG.groupSize) {
				player.method_43496(class_2561.method_43469("text.ralsarel.group_is_full", getName(server, party.getLeaderId())));
				return;
			}
		}

		// The old party is left before joining, so the player is never listed in two parties.
		if (getParty(player.method_5667()) != null) {
			removeMember(player, LeaveReason.LEFT);
		}

		if (party == null) {
			party = new Party(inviter.method_5667());
			PARTIES.put(inviter.method_5667(), party);
		}
		// Members are told before addMember, so the joining player does not receive the accepted
		// message about themself.
		for (class_3222 member : party.getOnlineMembers(server)) {
			member.method_43496(class_2561.method_43469("text.ralsarel.accepted_invitation", player.method_5477().getString()));
		}
		party.addMember(player.method_5667());
		PARTIES.put(player.method_5667(), party);
		player.method_43496(class_2561.method_43469("text.ralsarel.joined_group", getName(server, party.getLeaderId())));
		syncParty(server, party);
	}

	public static void declineInvitation(class_3222 player, @Nullable UUID expectedInviterId) {
		Invitation invitation = INVITATIONS.get(player.method_5667());
		// The decline packet is sent even with no matching invitation, so the client's invitation
		// state is cleared either way.
		RalsaRelServerPacket.writeS2CSyncDeclinePacket(player, null);
		if (invitation == null || expectedInviterId != null && !expectedInviterId.equals(invitation.inviterId())) {
			player.method_43496(class_2561.method_43471("text.ralsarel.no_invitation"));
			return;
		}
		INVITATIONS.remove(player.method_5667());
		MinecraftServer server = player.method_5682();
		class_3222 inviter = server.method_3760().method_14602(invitation.inviterId());
		if (inviter != null) {
			inviter.method_43496(class_2561.method_43469("text.ralsarel.declined_invitation", player.method_5477().getString()));
		}
		player.method_43496(class_2561.method_43469("text.ralsarel.invitation_declined", getName(server, invitation.inviterId())));
	}

	public static void leave(class_3222 player) {
		if (getParty(player.method_5667()) == null) {
			player.method_43496(class_2561.method_43471("text.ralsarel.no_group"));
			return;
		}
		removeMember(player, LeaveReason.LEFT);
	}

	public static void kick(class_3222 leader, UUID targetId) {
		Party party = getLeaderParty(leader);
		if (party == null) {
			return;
		}
		if (leader.method_5667().equals(targetId)) {
			leader.method_43496(class_2561.method_43471("text.ralsarel.cannot_kick_self"));
			return;
		}
		// removeMember needs the player object, so only online members can be kicked here.
		class_3222 target = leader.method_5682().method_3760().method_14602(targetId);
		if (target == null || !party.contains(targetId)) {
			leader.method_43496(class_2561.method_43471("text.ralsarel.not_in_group"));
			return;
		}
		removeMember(target, LeaveReason.KICKED);
	}

	public static void promote(class_3222 leader, UUID targetId) {
		Party party = getLeaderParty(leader);
		if (party == null) {
			return;
		}
		if (leader.method_5667().equals(targetId)) {
			leader.method_43496(class_2561.method_43471("text.ralsarel.already_leader"));
			return;
		}
		if (!party.contains(targetId)) {
			leader.method_43496(class_2561.method_43471("text.ralsarel.not_in_group"));
			return;
		}
		MinecraftServer server = leader.method_5682();
		party.setLeaderId(targetId);
		for (class_3222 member : party.getOnlineMembers(server)) {
			member.method_43496(class_2561.method_43469("text.ralsarel.new_leader", getName(server, targetId)));
		}
		syncParty(server, party);
	}

	public static void list(class_3222 player) {
		Party party = getParty(player.method_5667());
		if (party == null) {
			player.method_43496(class_2561.method_43471("text.ralsarel.no_group"));
			return;
		}

		MinecraftServer server = player.method_5682();
		class_5250 members = class_2561.method_43473();
		for (int i = 0; i < party.size(); i++) {
			UUID memberId = party.getMemberIds().get(i);
			if (i > 0) {
				members.method_27693(", ");
			}
			if (party.isLeader(memberId)) {
				members.method_10852(class_2561.method_43469("text.ralsarel.leader_suffix", getName(server, memberId)));
			} else {
				members.method_27693(getName(server, memberId));
			}
		}
		player.method_43496(class_2561.method_43469("text.ralsarel.group_list", party.size(), ConfigInit.CONFIG.groupSize, members));
	}

	/**
	 * Calling this on a starred id unstars it; otherwise the id is starred only if it is not the
	 * caller and is online. The list is always resent.
	 */
	public static void toggleStar(class_3222 player, UUID targetId) {
		Set<UUID> stars = STARS.computeIfAbsent(player.method_5667(), id -> new LinkedHashSet<>());
		if (!stars.remove(targetId) && !targetId.equals(player.method_5667()) && player.method_5682().method_3760().method_14602(targetId) != null) {
			stars.add(targetId);
		}
		RalsaRelServerPacket.writeS2CSyncStarPlayerListPacket(player, getStarIds(player.method_5667()));
	}

	public static List<UUID> getStarIds(UUID playerId) {
		Set<UUID> stars = STARS.get(playerId);
		return stars == null ? List.of() : List.copyOf(stars);
	}

	/**
	 * Returns false when there is no party or no online member, and true otherwise, even if the
	 * share rounds down to zero.
	 */
	public static boolean shareVanillaExperience(class_3222 collector, int experience) {
		Party party = getParty(collector.method_5667());
		if (party == null || experience <= 0) {
			return false;
		}
		List<class_3222> members = party.getOnlineMembers(collector.method_5682());
		if (members.isEmpty()) {
			return false;
		}
		// The bonus multiplier is applied before splitting across online members only.
		int share = party.takeVanillaExperienceShare(experience * getExperienceMultiplier(party), members.size());
		if (share > 0) {
			for (class_3222 member : members) {
				member.method_7255(share);
			}
		}
		return true;
	}

	public static boolean shareLevelZExperience(class_3222 collector, int experience) {
		Party party = getParty(collector.method_5667());
		if (party == null || experience <= 0) {
			return false;
		}
		List<class_3222> members = party.getOnlineMembers(collector.method_5682());
		if (members.isEmpty()) {
			return false;
		}
		int share = party.takeLevelZExperienceShare(experience * getExperienceMultiplier(party), members.size());
		if (share > 0) {
			for (class_3222 member : members) {
				((ServerPlayerSyncAccess) member).addLevelExperience(share);
			}
		}
		return true;
	}

	private static double getExperienceMultiplier(Party party) {
		return Party.getExperienceMultiplier(party.size(), ConfigInit.CONFIG.groupSize,
				ConfigInit.CONFIG.groupXpBonus, ConfigInit.CONFIG.fullGroupBonus);
	}

	public static void onJoin(class_3222 player) {
		RalsaRelServerPacket.writeS2CSyncSettingsPacket(player);
		syncPlayer(player);
	}

	/**
	 * Drops the invitation addressed to this player and every invitation this player sent, telling
	 * each still-online invited player.
	 */
	public static void onDisconnect(class_3222 player) {
		MinecraftServer server = player.method_5682();
		INVITATIONS.remove(player.method_5667());
		Iterator<Map.Entry<UUID, Invitation>> invitationIterator = INVITATIONS.entrySet().iterator();
		while (invitationIterator.hasNext()) {
			Map.Entry<UUID, Invitation> invitation = invitationIterator.next();
			if (!invitation.getValue().inviterId().equals(player.method_5667())) {
				continue;
			}
			invitationIterator.remove();
			class_3222 invited = server.method_3760().method_14602(invitation.getKey());
			if (invited != null) {
				invited.method_43496(class_2561.method_43469("text.ralsarel.invitation_expired", player.method_5477().getString()));
				RalsaRelServerPacket.writeS2CSyncDeclinePacket(invited, null);
			}
		}
		// DISCONNECTED skips messaging and resyncing the leaving player.
		removeMember(player, LeaveReason.DISCONNECTED);
	}

	public static void tick(MinecraftServer server) {
		if (!INVITATIONS.isEmpty()) {
			int ticks = server.method_3780();
			Iterator<Map.Entry<UUID, Invitation>> invitationIterator = INVITATIONS.entrySet().iterator();
			while (invitationIterator.hasNext()) {
				Map.Entry<UUID, Invitation> invitation = invitationIterator.next();
				// Expiry is inclusive: an invitation made at counter 1000 with invitationTime 200
				// expires when the counter reaches 1200.
				if (invitation.getValue().expirationTick() <= ticks) {
					invitationIterator.remove();
					class_3222 invited = server.method_3760().method_14602(invitation.getKey());
					class_3222 inviter = server.method_3760().method_14602(invitation.getValue().inviterId());
					if (invited != null) {
						invited.method_43496(class_2561.method_43469("text.ralsarel.invitation_expired", getName(server, invitation.getValue().inviterId())));
						RalsaRelServerPacket.writeS2CSyncDeclinePacket(invited, null);
						// The inviter is told only when the invited player is still online.
						if (inviter != null) {
							inviter.method_43496(class_2561.method_43469("text.ralsarel.invitation_not_answered", invited.method_5477().getString()));
						}
					}
				}
			}
		}

		// Health is sent at most once every HEALTH_SYNC_INTERVAL ticks.
		if (!PARTIES.isEmpty() && server.method_3780() % HEALTH_SYNC_INTERVAL == 0) {
			// An identity set visits each shared Party once, however many member keys map to it.
			Set<Party> parties = Collections.newSetFromMap(new IdentityHashMap<>());
			parties.addAll(PARTIES.values());
			for (Party party : parties) {
				List<class_3222> members = party.getOnlineMembers(server);
				List<MemberHealthPacket.MemberHealth> memberHealths = new ArrayList<>(members.size());
				for (class_3222 member : members) {
					memberHealths.add(new MemberHealthPacket.MemberHealth(member.method_5667(), member.method_6032(), member.method_6063()));
				}
				// Nothing is sent when updateSentMemberHealths returns false.
				if (!party.updateSentMemberHealths(memberHealths)) {
					continue;
				}
				for (class_3222 member : members) {
					RalsaRelServerPacket.writeS2CMemberHealthPacket(member, memberHealths);
				}
			}
		}
	}

	/**
	 * The available list holds every other online player, never the player itself.
	 */
	public static void syncPlayer(class_3222 player) {
		Party party = getParty(player.method_5667());
		List<UUID> availablePlayerIds = new ArrayList<>();
		for (class_3222 serverPlayerEntity : player.method_5682().method_3760().method_14571()) {
			if (!serverPlayerEntity.method_5667().equals(player.method_5667())) {
				availablePlayerIds.add(serverPlayerEntity.method_5667());
			}
		}
		List<UUID> groupPlayerIds = party == null ? List.of() : party.getMemberIdsFor(player.method_5667());
		RalsaRelServerPacket.writeS2CSyncGroupPacket(player, availablePlayerIds, getStarIds(player.method_5667()), groupPlayerIds, party == null ? null : party.getLeaderId());
	}

	private static void syncParty(MinecraftServer server, Party party) {
		// Clearing the last sent healths makes the next health tick send to the changed roster
		// even if no value changed.
		party.resetSentMemberHealths();
		for (class_3222 member : party.getOnlineMembers(server)) {
			syncPlayer(member);
		}
	}

	/**
	 * The leaver's key is removed first, so a second call for the same player returns early.
	 */
	private static void removeMember(class_3222 player, LeaveReason reason) {
		Party party = PARTIES.remove(player.method_5667());
		if (party == null) {
			return;
		}

		MinecraftServer server = player.method_5682();
		boolean wasLeader = party.isLeader(player.method_5667());
		party.removeMember(player.method_5667());
		if (reason != LeaveReason.DISCONNECTED) {
			player.method_43496(class_2561.method_43471(reason == LeaveReason.KICKED ? "text.ralsarel.kicked" : "text.ralsarel.leave_group"));
			syncPlayer(player);
		}

		// Built before disbanding, so remaining members see why the party ended; a disconnect uses
		// the left-group message.
		class_2561 memberMessage = class_2561.method_43469(reason == LeaveReason.KICKED ? "text.ralsarel.kicked_member" : "text.ralsarel.left_group", player.method_5477().getString());
		// A party left with one member or none is disbanded, and every remaining key is removed.
		if (party.size() <= 1) {
			for (UUID memberId : party.getMemberIds()) {
				PARTIES.remove(memberId);
				class_3222 member = server.method_3760().method_14602(memberId);
				if (member != null) {
					member.method_43496(memberMessage);
					member.method_43496(class_2561.method_43471("text.ralsarel.group_disbanded"));
					syncPlayer(member);
				}
			}
			return;
		}

		if (wasLeader) {
			// The first remaining member id becomes leader when the leader leaves.
			party.setLeaderId(party.getMemberIds().get(0));
		}
		for (class_3222 member : party.getOnlineMembers(server)) {
			member.method_43496(memberMessage);
			if (wasLeader) {
				member.method_43496(class_2561.method_43469("text.ralsarel.new_leader", getName(server, party.getLeaderId())));
			}
		}
		syncParty(server, party);
	}

	@Nullable
	private static Party getLeaderParty(class_3222 player) {
		Party party = getParty(player.method_5667());
		if (party == null) {
			player.method_43496(class_2561.method_43471("text.ralsarel.no_group"));
			return null;
		}
		if (!party.isLeader(player.method_5667())) {
			player.method_43496(class_2561.method_43471("text.ralsarel.not_leader"));
			return null;
		}
		return party;
	}

	private static String getName(MinecraftServer server, UUID playerId) {
		class_3222 player = server.method_3760().method_14602(playerId);
		// Offline players are shown as "?".
		return player != null ? player.method_5477().getString() : "?";
	}

	private enum LeaveReason {
		LEFT,
		KICKED,
		DISCONNECTED
	}

	private record Invitation(UUID inviterId, int expirationTick) {
	}

}

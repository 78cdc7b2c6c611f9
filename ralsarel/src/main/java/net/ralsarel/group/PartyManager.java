/*
 * Keeps server-side party state in static maps keyed by player id: party membership, pending
 * invitations and starred players. Each command (invite, accept, decline, leave, kick, promote,
 * list, star) checks these maps, changes them, messages the players involved and pushes fresh
 * state to clients through the RalsaRelServerPacket sync packets. One Party object is shared by
 * every member's entry in PARTIES, so a membership change must update both the Party and the map
 * keys. tick expires invitations by server tick and periodically sends member health to each
 * party, and the experience methods split collected XP among online members.
 */
package net.ralsarel.group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.levelz.access.ServerPlayerSyncAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.ralsarel.init.ConfigInit;
import net.ralsarel.network.RalsaRelServerPacket;
import net.ralsarel.network.packet.MemberHealthPacket;

import org.jetbrains.annotations.Nullable;

public final class PartyManager {
	/**
	 * tick sends health only on ticks where getTickCount() % 10 == 0, which is twice per second at
	 * the standard 20 ticks per second.
	 */
	private static final int HEALTH_SYNC_INTERVAL = 10;
	/**
	 * A party with n members appears here under n keys that all point to the same object;
	 * disbanding removes every key.
	 */
	private static final Map<UUID, Party> PARTIES = new HashMap<>();
	/**
	 * Keyed by the invited player, so each player holds at most one pending invitation, and a new
	 * invitation from another inviter overwrites the older one.
	 */
	private static final Map<UUID, Invitation> INVITATIONS = new HashMap<>();
	/**
	 * LinkedHashSet keeps stars in the order they were added, and that order is what the client
	 * receives.
	 */
	private static final Map<UUID, Set<UUID>> STARS = new HashMap<>();

	/**
	 * expirationTick is an absolute server tick count; tick() drops the invitation once the
	 * current tick reaches it.
	 */
	private record Invitation(UUID inviterId, int expirationTick) {
	}

	private enum LeaveReason {
		LEFT, KICKED, DISCONNECTED
	}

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
	 * The inviter's outgoing list is resynced even when sendInvitation rejects the request.
	 */
	public static void invite(ServerPlayer inviter, ServerPlayer invited) {
		sendInvitation(inviter, invited);
		syncOutgoingInvitations(inviter);
	}

	private static void sendInvitation(ServerPlayer inviter, ServerPlayer invited) {

		if (inviter.getUUID().equals(invited.getUUID())) {
			inviter.sendSystemMessage(Component.translatable("text.ralsarel.cannot_invite_self"));
			return;
		}

		// A player without a party may still invite; the party is created only when the invitation
		// is accepted.
		Party party = getParty(inviter.getUUID());
		if (party != null) {
			if (!party.isLeader(inviter.getUUID())) {
				inviter.sendSystemMessage(Component.translatable("text.ralsarel.not_leader"));
				return;
			}
			if (party.contains(invited.getUUID())) {
				inviter.sendSystemMessage(
						Component.translatable("text.ralsarel.already_in_your_group", invited.getName().getString()));
				return;
			}
			// With groupSize 4, a party of 4 rejects the invite; acceptInvitation checks again
			// because the party can fill while the invitation waits.
			if (party.size() >= ConfigInit.CONFIG.groupSize) {
				inviter.sendSystemMessage(
						Component.translatable("text.ralsarel.group_is_full", inviter.getName().getString()));
				return;
			}
		}

		// Only a repeat from the same inviter is refused; an invitation from anyone else replaces
		// the pending one below.
		Invitation pending = INVITATIONS.get(invited.getUUID());
		if (pending != null && pending.inviterId().equals(inviter.getUUID())) {
			inviter.sendSystemMessage(Component.translatable("text.ralsarel.already_invited", invited.getName().getString()));
			return;
		}

		MinecraftServer server = inviter.level().getServer();
		// Math.max keeps the lifetime at least one tick. For example, at tick 1000 with
		// invitationTime 600 the invitation expires when the tick count reaches 1600.
		INVITATIONS.put(invited.getUUID(), new Invitation(inviter.getUUID(),
				server.getTickCount() + Math.max(1, ConfigInit.CONFIG.invitationTime)));

		// The overwritten invitation's inviter is told and resynced, since its outgoing list just
		// lost an entry.
		if (pending != null) {
			ServerPlayer previousInviter = server.getPlayerList().getPlayer(pending.inviterId());
			if (previousInviter != null) {
				previousInviter.sendSystemMessage(
						Component.translatable("text.ralsarel.invitation_replaced", invited.getName().getString()));
				syncOutgoingInvitations(previousInviter);
			}
		}

		invited.sendSystemMessage(Component.translatable("text.ralsarel.invitation", inviter.getName().getString()));
		inviter.sendSystemMessage(Component.translatable("text.ralsarel.invitation_sent", invited.getName().getString()));
		RalsaRelServerPacket.writeS2CSyncInvitationPacket(invited, inviter.getUUID());
	}

	/**
	 * A null expectedInviterId accepts whatever invitation is pending; a non-null id must match
	 * it, so a client answering an invitation that was since replaced is refused.
	 */
	public static void acceptInvitation(ServerPlayer player, @Nullable UUID expectedInviterId) {
		Invitation invitation = INVITATIONS.get(player.getUUID());
		if (invitation == null || (expectedInviterId != null && !expectedInviterId.equals(invitation.inviterId()))) {
			player.sendSystemMessage(Component.translatable("text.ralsarel.no_invitation"));
			return;
		}

		// The invitation is consumed before the checks below, so it is gone even if joining then
		// fails; the decline packet clears the client prompt.
		INVITATIONS.remove(player.getUUID());
		RalsaRelServerPacket.writeS2CSyncDeclinePacket(player, null);

		MinecraftServer server = player.level().getServer();
		ServerPlayer inviter = server.getPlayerList().getPlayer(invitation.inviterId());
		if (inviter == null) {
			player.sendSystemMessage(Component.translatable("text.ralsarel.no_invitation"));
			return;
		}

		syncOutgoingInvitations(inviter);

		// The inviter's party may have changed since the invitation was sent, so leadership,
		// membership and size are checked again here.
		Party party = getParty(inviter.getUUID());
		if (party != null) {
			if (!party.isLeader(inviter.getUUID())) {
				player.sendSystemMessage(Component.translatable("text.ralsarel.invitation_invalid"));
				return;
			}
			if (party.contains(player.getUUID())) {
				player.sendSystemMessage(Component.translatable("text.ralsarel.already_member"));
				return;
			}
			if (party.size() >= ConfigInit.CONFIG.groupSize) {
				player.sendSystemMessage(
						Component.translatable("text.ralsarel.group_is_full", getName(server, party.getLeaderId())));
				return;
			}
		}

		// A player already in another party leaves it first, which may disband that party.
		if (getParty(player.getUUID()) != null) {
			removeMember(player, LeaveReason.LEFT);
		}

		// The inviter had no party, so one is created with the inviter as leader and registered
		// under the inviter's id.
		if (party == null) {
			party = new Party(inviter.getUUID());
			PARTIES.put(inviter.getUUID(), party);
		}

		// Existing members are messaged before the add, so the joining player gets only the
		// joined_group message.
		for (ServerPlayer member : party.getOnlineMembers(server)) {
			member.sendSystemMessage(
					Component.translatable("text.ralsarel.accepted_invitation", player.getName().getString()));
		}
		party.addMember(player.getUUID());
		PARTIES.put(player.getUUID(), party);

		player.sendSystemMessage(Component.translatable("text.ralsarel.joined_group", getName(server, party.getLeaderId())));
		syncParty(server, party);
	}

	/**
	 * The decline packet goes out before the check, so the client prompt is cleared even when no
	 * matching invitation exists.
	 */
	public static void declineInvitation(ServerPlayer player, @Nullable UUID expectedInviterId) {
		Invitation invitation = INVITATIONS.get(player.getUUID());
		RalsaRelServerPacket.writeS2CSyncDeclinePacket(player, null);
		if (invitation == null || (expectedInviterId != null && !expectedInviterId.equals(invitation.inviterId()))) {
			player.sendSystemMessage(Component.translatable("text.ralsarel.no_invitation"));
			return;
		}

		INVITATIONS.remove(player.getUUID());
		MinecraftServer server = player.level().getServer();
		ServerPlayer inviter = server.getPlayerList().getPlayer(invitation.inviterId());
		if (inviter != null) {
			inviter.sendSystemMessage(Component.translatable("text.ralsarel.declined_invitation", player.getName().getString()));
			syncOutgoingInvitations(inviter);
		}
		// getName yields "?" if the inviter has gone offline.
		player.sendSystemMessage(Component.translatable("text.ralsarel.invitation_declined", getName(server, invitation.inviterId())));
	}

	public static void leave(ServerPlayer player) {
		if (getParty(player.getUUID()) == null) {
			player.sendSystemMessage(Component.translatable("text.ralsarel.no_group"));
			return;
		}
		removeMember(player, LeaveReason.LEFT);
	}

	/**
	 * Only an online member can be kicked, because removeMember needs the ServerPlayer to message
	 * and resync.
	 */
	public static void kick(ServerPlayer leader, UUID targetId) {
		Party party = getLeaderParty(leader);
		if (party == null) {
			return;
		}
		if (leader.getUUID().equals(targetId)) {
			leader.sendSystemMessage(Component.translatable("text.ralsarel.cannot_kick_self"));
			return;
		}
		ServerPlayer target = leader.level().getServer().getPlayerList().getPlayer(targetId);
		if (target == null || !party.contains(targetId)) {
			leader.sendSystemMessage(Component.translatable("text.ralsarel.not_in_group"));
			return;
		}
		removeMember(target, LeaveReason.KICKED);
	}

	/**
	 * Unlike kick, the target does not need to be online, only to be a member.
	 */
	public static void promote(ServerPlayer leader, UUID targetId) {
		Party party = getLeaderParty(leader);
		if (party == null) {
			return;
		}
		if (leader.getUUID().equals(targetId)) {
			leader.sendSystemMessage(Component.translatable("text.ralsarel.already_leader"));
			return;
		}
		if (!party.contains(targetId)) {
			leader.sendSystemMessage(Component.translatable("text.ralsarel.not_in_group"));
			return;
		}
		MinecraftServer server = leader.level().getServer();
		party.setLeaderId(targetId);
		for (ServerPlayer member : party.getOnlineMembers(server)) {
			member.sendSystemMessage(
					Component.translatable("text.ralsarel.new_leader", getName(server, targetId)));
		}
		syncParty(server, party);
	}

	public static void list(ServerPlayer player) {
		Party party = getParty(player.getUUID());
		if (party == null) {
			player.sendSystemMessage(Component.translatable("text.ralsarel.no_group"));
			return;
		}
		MinecraftServer server = player.level().getServer();
		MutableComponent members = Component.empty();
		// Members are listed in getMemberIds order, and the leader's name is wrapped in the
		// leader_suffix text.
		for (int index = 0; index < party.size(); index++) {
			UUID memberId = party.getMemberIds().get(index);
			if (index > 0) {
				members.append(", ");
			}
			if (party.isLeader(memberId)) {
				members.append(
						Component.translatable("text.ralsarel.leader_suffix", getName(server, memberId)));
			} else {
				members.append(getName(server, memberId));
			}
		}
		player.sendSystemMessage(Component.translatable("text.ralsarel.group_list", party.size(),
				ConfigInit.CONFIG.groupSize, members));
	}

	/**
	 * Toggles a star: a present id is removed; otherwise it is added only when it is not the
	 * player's own id and that player is online. Unstarring therefore works for offline players,
	 * starring does not.
	 */
	public static void toggleStar(ServerPlayer player, UUID targetId) {
		Set<UUID> stars = STARS.computeIfAbsent(player.getUUID(), ignored -> new LinkedHashSet<>());
		if (!stars.remove(targetId) && !targetId.equals(player.getUUID())
				&& player.level().getServer().getPlayerList().getPlayer(targetId) != null) {
			stars.add(targetId);
		}
		RalsaRelServerPacket.writeS2CSyncStarPlayerListPacket(player, getStarIds(player.getUUID()));
	}

	public static List<UUID> getStarIds(UUID playerId) {
		Set<UUID> stars = STARS.get(playerId);
		return stars == null ? List.of() : List.copyOf(stars);
	}

	/**
	 * Only server players are handled, and only when distributeVanillaXP is enabled; otherwise
	 * false is returned.
	 */
	public static boolean shareClumpsExperience(Player player, int experience) {
		return ConfigInit.CONFIG.distributeVanillaXP && player instanceof ServerPlayer serverPlayer
				&& shareVanillaExperience(serverPlayer, experience);
	}

	/**
	 * A true result means the party took the XP, even when the computed share is 0; false (no
	 * party, non-positive XP or no online members) leaves the XP unhandled.
	 */
	public static boolean shareVanillaExperience(ServerPlayer collector, int experience) {
		Party party = getParty(collector.getUUID());
		if (party == null || experience <= 0) {
			return false;
		}
		List<ServerPlayer> members = party.getOnlineMembers(collector.level().getServer());
		if (members.isEmpty()) {
			return false;
		}
		// The XP is scaled by the party's multiplier before Party computes the per-member share
		// from the online member count.
		int share = party.takeVanillaExperienceShare(experience * getExperienceMultiplier(party), members.size());
		if (share > 0) {
			for (ServerPlayer member : members) {
				member.giveExperiencePoints(share);
			}
		}
		return true;
	}

	/**
	 * Mirrors shareVanillaExperience but awards the share as LevelZ level experience through the
	 * ServerPlayerSyncAccess cast.
	 */
	public static boolean shareLevelZExperience(ServerPlayer collector, int experience) {
		Party party = getParty(collector.getUUID());
		if (party == null || experience <= 0) {
			return false;
		}
		List<ServerPlayer> members = party.getOnlineMembers(collector.level().getServer());
		if (members.isEmpty()) {
			return false;
		}
		int share = party.takeLevelZExperienceShare(experience * getExperienceMultiplier(party), members.size());
		if (share > 0) {
			for (ServerPlayer member : members) {
				((ServerPlayerSyncAccess) member).addLevelExperience(share);
			}
		}
		return true;
	}

	/**
	 * The multiplier depends on current party size against the configured group size and on the
	 * group and full-group bonus settings.
	 */
	private static double getExperienceMultiplier(Party party) {
		return Party.getExperienceMultiplier(party.size(), ConfigInit.CONFIG.groupSize, ConfigInit.CONFIG.groupXpBonus,
				ConfigInit.CONFIG.fullGroupBonus);
	}

	public static void onJoin(ServerPlayer player) {
		RalsaRelServerPacket.writeS2CSyncSettingsPacket(player);
		syncPlayer(player);
	}

	/**
	 * Cleans up in three steps: the invitation addressed to this player (resyncing its inviter),
	 * then invitations this player sent (notifying and clearing each invited player), then party
	 * membership with no message to the leaving player.
	 */
	public static void onDisconnect(ServerPlayer player) {
		MinecraftServer server = player.level().getServer();
		Invitation ownInvitation = INVITATIONS.remove(player.getUUID());
		if (ownInvitation != null) {
			syncOutgoingInvitations(server, ownInvitation.inviterId());
		}
		Iterator<Map.Entry<UUID, Invitation>> iterator = INVITATIONS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, Invitation> entry = iterator.next();
			if (!entry.getValue().inviterId().equals(player.getUUID())) {
				continue;
			}
			iterator.remove();
			ServerPlayer invited = server.getPlayerList().getPlayer(entry.getKey());
			if (invited != null) {
				invited.sendSystemMessage(Component.translatable("text.ralsarel.invitation_expired", player.getName().getString()));
				RalsaRelServerPacket.writeS2CSyncDeclinePacket(invited, null);
			}
		}
		removeMember(player, LeaveReason.DISCONNECTED);
	}

	/**
	 * Expires invitations every tick, then handles the periodic party health sync.
	 */
	public static void tick(MinecraftServer server) {
		if (!INVITATIONS.isEmpty()) {
			int ticks = server.getTickCount();
			Set<UUID> invitersToSync = null;
			Iterator<Map.Entry<UUID, Invitation>> iterator = INVITATIONS.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<UUID, Invitation> entry = iterator.next();
				// Entries whose expirationTick is still ahead are kept; an entry expires on the
				// tick equal to its expirationTick.
				if (entry.getValue().expirationTick() > ticks) {
					continue;
				}
				iterator.remove();
				ServerPlayer invited = server.getPlayerList().getPlayer(entry.getKey());
				ServerPlayer inviter = server.getPlayerList().getPlayer(entry.getValue().inviterId());
				// The inviter hears that the invitation went unanswered only when the invited
				// player is still online to name.
				if (invited != null) {
					invited.sendSystemMessage(Component.translatable("text.ralsarel.invitation_expired", getName(server, entry.getValue().inviterId())));
					RalsaRelServerPacket.writeS2CSyncDeclinePacket(invited, null);
					if (inviter != null) {
						inviter.sendSystemMessage(Component.translatable("text.ralsarel.invitation_not_answered",
								invited.getName().getString()));
					}
				}
				if (inviter != null) {
					// Inviters are collected and synced after the loop, so each gets one packet
					// reflecting all removals from this tick.
					if (invitersToSync == null) {
						invitersToSync = new HashSet<>();
					}
					invitersToSync.add(inviter.getUUID());
				}
			}
			if (invitersToSync != null) {
				for (UUID inviterId : invitersToSync) {
					syncOutgoingInvitations(server, inviterId);
				}
			}
		}
		if (!PARTIES.isEmpty() && server.getTickCount() % HEALTH_SYNC_INTERVAL == 0) {
			// Several member ids map to the same party, so deduplicate by identity
			Set<Party> parties = Collections.newSetFromMap(new IdentityHashMap<>());
			parties.addAll(PARTIES.values());
			for (Party party : parties) {
				List<ServerPlayer> members = party.getOnlineMembers(server);
				List<MemberHealthPacket.MemberHealth> memberHealths = new ArrayList<>(members.size());
				for (ServerPlayer member : members) {
					memberHealths.add(new MemberHealthPacket.MemberHealth(member.getUUID(), member.getHealth(),
							member.getMaxHealth()));
				}
				// Party decides through updateSentMemberHealths whether this health list needs to
				// be sent; when it returns false no packet goes out.
				if (!party.updateSentMemberHealths(memberHealths)) {
					continue;
				}
				for (ServerPlayer member : members) {
					RalsaRelServerPacket.writeS2CMemberHealthPacket(member, memberHealths);
				}
			}
		}
	}

	/**
	 * Sends the player everyone else online, their stars, their party's member ids as Party
	 * reports them for this player, and the leader id or null.
	 */
	public static void syncPlayer(ServerPlayer player) {
		Party party = getParty(player.getUUID());
		List<UUID> availablePlayerIds = new ArrayList<>();
		for (ServerPlayer onlinePlayer : player.level().getServer().getPlayerList().getPlayers()) {
			if (!onlinePlayer.getUUID().equals(player.getUUID())) {
				availablePlayerIds.add(onlinePlayer.getUUID());
			}
		}
		List<UUID> groupPlayerIds = party == null ? List.of() : party.getMemberIdsFor(player.getUUID());
		RalsaRelServerPacket.writeS2CSyncGroupPacket(player, availablePlayerIds, getStarIds(player.getUUID()),
				groupPlayerIds, party == null ? null : party.getLeaderId());
	}

	public static void syncOutgoingInvitations(ServerPlayer inviter) {
		List<UUID> invitedIds = new ArrayList<>();
		for (Map.Entry<UUID, Invitation> entry : INVITATIONS.entrySet()) {
			if (entry.getValue().inviterId().equals(inviter.getUUID())) {
				invitedIds.add(entry.getKey());
			}
		}
		RalsaRelServerPacket.writeS2CSyncPendingInvitationsPacket(inviter, invitedIds);
	}

	private static void syncOutgoingInvitations(MinecraftServer server, UUID inviterId) {
		ServerPlayer inviter = server.getPlayerList().getPlayer(inviterId);
		if (inviter != null) {
			syncOutgoingInvitations(inviter);
		}
	}

	/**
	 * The party's sent-health record is reset before each online member is resynced.
	 */
	private static void syncParty(MinecraftServer server, Party party) {
		party.resetSentMemberHealths();
		for (ServerPlayer member : party.getOnlineMembers(server)) {
			syncPlayer(member);
		}
	}

	private static void removeMember(ServerPlayer player, LeaveReason reason) {
		// The leaving player's own key is removed first; if there was none the player was in no
		// party and nothing happens.
		Party party = PARTIES.remove(player.getUUID());
		if (party == null) {
			return;
		}

		MinecraftServer server = player.level().getServer();
		// Leadership is read before removal, because afterwards the player is no longer a member.
		boolean wasLeader = party.isLeader(player.getUUID());
		party.removeMember(player.getUUID());

		// A disconnected player is not messaged or resynced, since they are leaving the server.
		if (reason != LeaveReason.DISCONNECTED) {
			player.sendSystemMessage(Component.translatable(
					reason == LeaveReason.KICKED ? "text.ralsarel.kicked" : "text.ralsarel.leave_group"));
			syncPlayer(player);
		}

		Component memberMessage = Component.translatable(
				reason == LeaveReason.KICKED ? "text.ralsarel.kicked_member" : "text.ralsarel.left_group",
				player.getName().getString());
		// A party with a single remaining member is disbanded
		if (party.size() <= 1) {
			for (UUID memberId : party.getMemberIds()) {
				PARTIES.remove(memberId);
				ServerPlayer member = server.getPlayerList().getPlayer(memberId);
				if (member != null) {
					member.sendSystemMessage(memberMessage);
					member.sendSystemMessage(Component.translatable("text.ralsarel.group_disbanded"));
					syncPlayer(member);
				}
			}
			return;
		}

		// Leadership passes to the first id in getMemberIds after the departing leader is removed.
		if (wasLeader) {
			party.setLeaderId(party.getMemberIds().get(0));
		}
		for (ServerPlayer member : party.getOnlineMembers(server)) {
			member.sendSystemMessage(memberMessage);
			if (wasLeader) {
				member.sendSystemMessage(Component.translatable("text.ralsarel.new_leader",
						getName(server, party.getLeaderId())));
			}
		}
		// Remaining online members receive the new membership and leader through the full resync.
		syncParty(server, party);
	}

	@Nullable
	private static Party getLeaderParty(ServerPlayer player) {
		Party party = getParty(player.getUUID());
		if (party == null) {
			player.sendSystemMessage(Component.translatable("text.ralsarel.no_group"));
			return null;
		}
		if (!party.isLeader(player.getUUID())) {
			player.sendSystemMessage(Component.translatable("text.ralsarel.not_leader"));
			return null;
		}
		return party;
	}

	/**
	 * Names offline players as "?", since only online players are looked up.
	 */
	private static String getName(MinecraftServer server, UUID playerId) {
		ServerPlayer player = server.getPlayerList().getPlayer(playerId);
		return player != null ? player.getName().getString() : "?";
	}
}

/*
 * Server half of the party protocol. init registers each payload codec for the direction it
 * travels and must run before any of them is sent or received. InvitePlayer, DeclineInvite and
 * PartyScreen packets go both ways, so they appear in both lists. Each request handler gives
 * PartyManager context.player(), the sender, as the acting player. The writeS2C helpers build one
 * payload for one player and turn nullable ids into Optionals for the codecs.
 */
package net.ralsarel.network;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.ralsarel.group.PartyManager;
import net.ralsarel.init.ConfigInit;
import net.ralsarel.network.packet.AcceptInvitePacket;
import net.ralsarel.network.packet.ChangeStarPacket;
import net.ralsarel.network.packet.DeclineInvitePacket;
import net.ralsarel.network.packet.InvitePlayerPacket;
import net.ralsarel.network.packet.KickPlayerPacket;
import net.ralsarel.network.packet.LeaveGroupPacket;
import net.ralsarel.network.packet.MemberHealthPacket;
import net.ralsarel.network.packet.PartyScreenPacket;
import net.ralsarel.network.packet.PromotePlayerPacket;
import net.ralsarel.network.packet.SyncGroupPacket;
import net.ralsarel.network.packet.SyncPendingInvitationsPacket;
import net.ralsarel.network.packet.SyncSettingsPacket;
import net.ralsarel.network.packet.SyncStarsPacket;

import org.jetbrains.annotations.Nullable;

/**
 * Registers every payload type for the direction(s) it travels, and the server's receivers, which hand each request
 * to PartyManager with the player who sent it.
 */
public class RalsaRelServerPacket {

    public static void init() {
        // Requests from the client.
        PayloadTypeRegistry.playC2S().register(InvitePlayerPacket.PACKET_ID, InvitePlayerPacket.PACKET_CODEC);
        PayloadTypeRegistry.playC2S().register(AcceptInvitePacket.PACKET_ID, AcceptInvitePacket.PACKET_CODEC);
        PayloadTypeRegistry.playC2S().register(DeclineInvitePacket.PACKET_ID, DeclineInvitePacket.PACKET_CODEC);
        PayloadTypeRegistry.playC2S().register(LeaveGroupPacket.PACKET_ID, LeaveGroupPacket.PACKET_CODEC);
        PayloadTypeRegistry.playC2S().register(KickPlayerPacket.PACKET_ID, KickPlayerPacket.PACKET_CODEC);
        PayloadTypeRegistry.playC2S().register(PromotePlayerPacket.PACKET_ID, PromotePlayerPacket.PACKET_CODEC);
        PayloadTypeRegistry.playC2S().register(ChangeStarPacket.PACKET_ID, ChangeStarPacket.PACKET_CODEC);
        PayloadTypeRegistry.playC2S().register(PartyScreenPacket.PACKET_ID, PartyScreenPacket.PACKET_CODEC);

        // State pushed to the client; each type needs its own entry here even when it is already
        // registered above.
        PayloadTypeRegistry.playS2C().register(InvitePlayerPacket.PACKET_ID, InvitePlayerPacket.PACKET_CODEC);
        PayloadTypeRegistry.playS2C().register(DeclineInvitePacket.PACKET_ID, DeclineInvitePacket.PACKET_CODEC);
        PayloadTypeRegistry.playS2C().register(PartyScreenPacket.PACKET_ID, PartyScreenPacket.PACKET_CODEC);
        PayloadTypeRegistry.playS2C().register(SyncGroupPacket.PACKET_ID, SyncGroupPacket.PACKET_CODEC);
        PayloadTypeRegistry.playS2C().register(SyncStarsPacket.PACKET_ID, SyncStarsPacket.PACKET_CODEC);
        PayloadTypeRegistry.playS2C().register(SyncSettingsPacket.PACKET_ID, SyncSettingsPacket.PACKET_CODEC);
        PayloadTypeRegistry.playS2C().register(SyncPendingInvitationsPacket.PACKET_ID, SyncPendingInvitationsPacket.PACKET_CODEC);
        PayloadTypeRegistry.playS2C().register(MemberHealthPacket.PACKET_ID, MemberHealthPacket.PACKET_CODEC);

        ServerPlayNetworking.registerGlobalReceiver(InvitePlayerPacket.PACKET_ID, (payload, context) -> {
            // Only an online player can be invited.
            ServerPlayer invited = context.server().getPlayerList().getPlayer(payload.uuid());
            // An unknown or offline UUID makes getPlayer return null, and the request is dropped
            // without any reply to the sender.
            if (invited != null) {
                PartyManager.invite(context.player(), invited);
            }
        });
        // The inviter's UUID is passed on as sent, without an online lookup, so any check of that
        // id is left to PartyManager.
        ServerPlayNetworking.registerGlobalReceiver(AcceptInvitePacket.PACKET_ID, (payload, context) -> PartyManager.acceptInvitation(context.player(), payload.uuid()));
        // An empty Optional becomes null, the same value the /party decline command passes.
        ServerPlayNetworking.registerGlobalReceiver(DeclineInvitePacket.PACKET_ID, (payload, context) -> PartyManager.declineInvitation(context.player(), payload.uuid().orElse(null)));
        ServerPlayNetworking.registerGlobalReceiver(LeaveGroupPacket.PACKET_ID, (payload, context) -> PartyManager.leave(context.player()));
        // Only the target UUID is passed; the sender is given as the acting player.
        ServerPlayNetworking.registerGlobalReceiver(KickPlayerPacket.PACKET_ID, (payload, context) -> PartyManager.kick(context.player(), payload.kickPlayerUuid()));
        ServerPlayNetworking.registerGlobalReceiver(PromotePlayerPacket.PACKET_ID, (payload, context) -> PartyManager.promote(context.player(), payload.uuid()));
        ServerPlayNetworking.registerGlobalReceiver(ChangeStarPacket.PACKET_ID, (payload, context) -> PartyManager.toggleStar(context.player(), payload.uuid()));
        ServerPlayNetworking.registerGlobalReceiver(PartyScreenPacket.PACKET_ID, (payload, context) -> {
            // The screen opens on fresh state.
            PartyManager.syncPlayer(context.player());
            PartyManager.syncOutgoingInvitations(context.player());
            // Sent after both sync calls, so anything they send to this player reaches the client
            // ahead of the screen.
            ServerPlayNetworking.send(context.player(), new PartyScreenPacket());
        });
    }

    public static void writeS2CSyncInvitationPacket(ServerPlayer player, UUID inviterId) {
        ServerPlayNetworking.send(player, new InvitePlayerPacket(inviterId));
    }

    /**
     * A null inviter goes out as an empty Optional; the client clears its prompt whatever the id
     * is.
     */
    public static void writeS2CSyncDeclinePacket(ServerPlayer player, @Nullable UUID inviterId) {
        ServerPlayNetworking.send(player, new DeclineInvitePacket(Optional.ofNullable(inviterId)));
    }

    public static void writeS2CSyncStarPlayerListPacket(ServerPlayer player, List<UUID> starIds) {
        ServerPlayNetworking.send(player, new SyncStarsPacket(starIds));
    }

    /**
     * Reads CONFIG at send time, so the client computes the XP multiplier with the server's
     * settings instead of its own file.
     */
    public static void writeS2CSyncSettingsPacket(ServerPlayer player) {
        ServerPlayNetworking.send(player, new SyncSettingsPacket(ConfigInit.CONFIG.groupSize, ConfigInit.CONFIG.groupXpBonus,
                ConfigInit.CONFIG.fullGroupBonus));
    }

    public static void writeS2CMemberHealthPacket(ServerPlayer player, List<MemberHealthPacket.MemberHealth> memberHealths) {
        ServerPlayNetworking.send(player, new MemberHealthPacket(memberHealths));
    }

    /**
     * groupLeaderId may be null, sent as an empty Optional that the client turns back into null.
     */
    public static void writeS2CSyncGroupPacket(ServerPlayer player, List<UUID> availablePlayerIds, List<UUID> starPlayerIds,
                                               List<UUID> groupPlayerIds, @Nullable UUID groupLeaderId) {
        ServerPlayNetworking.send(player, new SyncGroupPacket(availablePlayerIds, starPlayerIds, groupPlayerIds,
                Optional.ofNullable(groupLeaderId)));
    }

    public static void writeS2CSyncPendingInvitationsPacket(ServerPlayer player, List<UUID> invitedIds) {
        ServerPlayNetworking.send(player, new SyncPendingInvitationsPacket(invitedIds));
    }
}

/*
 * Client half of the party protocol. Every server-to-client payload but PartyScreenPacket goes
 * through update, which first applies the payload to ClientParty and then rebuilds any open
 * PartyScreen, so the screen never draws stale state. PartyScreenPacket instead opens a new
 * screen, whose init reads ClientParty directly. Each writeC2S method wraps at most one id in a
 * payload and sends it; the client changes nothing locally and waits for the server's sync packets
 * to come back through these receivers.
 */
package net.ralsarel.network;

import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.ralsarel.group.ClientParty;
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
import net.ralsarel.screen.PartyScreen;

/**
 * The client's receivers, which keep ClientParty in step with the server, and the requests the client sends.
 */
@Environment(EnvType.CLIENT)
public class RalsaRelClientPacket {

    public static void init() {
        // The screen shows only this one inviter, so a new invitation replaces the one shown
        // before.
        ClientPlayNetworking.registerGlobalReceiver(InvitePlayerPacket.PACKET_ID, (payload, context) -> update(context.client(),
                () -> ClientParty.setInvitationPlayerId(payload.uuid())));
        // The server sends a decline to clear the invitation prompt.
        ClientPlayNetworking.registerGlobalReceiver(DeclineInvitePacket.PACKET_ID, (payload, context) -> update(context.client(),
                () -> ClientParty.setInvitationPlayerId(null)));
        // The leader travels as an Optional; orElse(null) passes null when the group has no
        // leader.
        ClientPlayNetworking.registerGlobalReceiver(SyncGroupPacket.PACKET_ID, (payload, context) -> update(context.client(),
                () -> ClientParty.updateGroup(payload.availablePlayerIdList(), payload.starPlayerIdList(), payload.groupPlayerIdList(),
                        payload.groupLeaderId().orElse(null))));
        ClientPlayNetworking.registerGlobalReceiver(SyncStarsPacket.PACKET_ID, (payload, context) -> update(context.client(),
                () -> ClientParty.updateStars(payload.uuids())));
        ClientPlayNetworking.registerGlobalReceiver(SyncSettingsPacket.PACKET_ID, (payload, context) -> update(context.client(),
                () -> ClientParty.updateSettings(payload.groupSize(), payload.groupXpBonus(), payload.fullGroupBonus())));
        ClientPlayNetworking.registerGlobalReceiver(SyncPendingInvitationsPacket.PACKET_ID, (payload, context) -> update(context.client(),
                () -> ClientParty.setPendingInvitationPlayerIds(payload.uuids())));
        ClientPlayNetworking.registerGlobalReceiver(MemberHealthPacket.PACKET_ID, (payload, context) -> update(context.client(),
                () -> ClientParty.updateMemberHealth(payload.members())));
        // This is the reply to writeC2SOpenPartyScreenPacket; the server calls its sync methods
        // before sending it, so anything they send arrives first.
        ClientPlayNetworking.registerGlobalReceiver(PartyScreenPacket.PACKET_ID, (payload, context) -> context.client().setScreen(new PartyScreen()));
    }

    /**
     * change runs before refresh so the rebuilt screen reads the new values; refresh calls
     * rebuildWidgets, which clears the widgets and reruns PartyScreen.init.
     */
    private static void update(Minecraft client, Runnable change) {
        change.run();
        // An open party screen is rebuilt, so it shows the new state at once.
        if (client.screen instanceof PartyScreen partyScreen) {
            partyScreen.refresh();
        }
    }

    /**
     * client is not used; the request carries no data.
     */
    public static void writeC2SOpenPartyScreenPacket(Minecraft client) {
        ClientPlayNetworking.send(new PartyScreenPacket());
    }

    public static void writeC2SInvitePlayerPacket(UUID playerId) {
        ClientPlayNetworking.send(new InvitePlayerPacket(playerId));
    }

    /**
     * Names the inviter, so the server accepts that invitation; the /party accept command passes
     * null instead.
     */
    public static void writeC2SAcceptInvitePacket(UUID inviterId) {
        ClientPlayNetworking.send(new AcceptInvitePacket(inviterId));
    }

    public static void writeC2SDeclineInvitePacket(UUID inviterId) {
        // Optional.of throws on null, so inviterId must be set; the screen only calls this with
        // the inviter it shows.
        ClientPlayNetworking.send(new DeclineInvitePacket(Optional.of(inviterId)));
    }

    public static void writeC2SLeaveGroupPacket() {
        ClientPlayNetworking.send(new LeaveGroupPacket());
    }

    public static void writeC2SKickPlayerPacket(UUID playerId) {
        ClientPlayNetworking.send(new KickPlayerPacket(playerId));
    }

    public static void writeC2SPromotePlayerPacket(UUID playerId) {
        ClientPlayNetworking.send(new PromotePlayerPacket(playerId));
    }

    /**
     * One packet both stars and unstars, because the server handler toggles the star.
     */
    public static void writeC2SChangeStarPacket(UUID playerId) {
        ClientPlayNetworking.send(new ChangeStarPacket(playerId));
    }
}

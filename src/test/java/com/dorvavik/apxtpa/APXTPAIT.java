package com.dorvavik.apxtpa;

import static com.dorvavik.apxtpa.StandIn.CONFIG;
import static com.dorvavik.apxtpa.StandIn.has;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The packaged plug-in in the stand-in server, with a 2 s expiry, 30 s cooldowns and a 1 s warm-up.
 */
class APXTPAIT {
    @TempDir
    Path folder;
    StandIn server;

    StandIn start(String playerData) throws Exception {
        server = new StandIn(folder, CONFIG, playerData);
        server.run("join Alice", "join Bob", "join Carol");
        return server;
    }

    @AfterEach
    void stop() throws Exception {
        // Runs even after log has stopped the server, because StandIn.close stops it only once and
        // restores System.out each time.
        server.close();
    }

    @Test
    void enablesWithItsDefaultFilesAndReloadsEditedMessages() throws Exception {
        // No config or player data is written, so the plugin must produce its own default
        // config.yml and messages.yml.
        server = new StandIn(folder, null, null);
        assertTrue(Files.readString(server.data.resolve("config.yml")).contains("expiration-seconds: 60"));
        Path messages = server.data.resolve("messages.yml");
        Files.writeString(messages, Files.readString(messages).replaceAll("reloaded: .*", "reloaded: Edited"));
        // The bare reload comes from the console and prints the edited text. Alice lacks
        // apxtpa.reload, and /apxtpa with no argument prints the usage line.
        has(server.run("/apxtpa reload", "join Alice", "Alice /apxtpa reload", "/apxtpa"), "Edited", "[Alice] §cYou do not", "/apxtpa reload");
    }

    @Test
    void tpaConfirmedAndAcceptedTeleportsTheSenderAfterTheWarmup() throws Exception {
        has(start(null).run("Bob move 10 64 10", "Alice /tpa Bob"), "[Alice] inventory: Send TPA to Bob? | 11 LIME_WOOL §aConfirm | 15 RED_WOOL");
        has(server.run("Alice click 11"), "[Bob] §eAlice wants", "[click: /tpaccept Alice] [hover: §aClick", "[Bob] sound: BLOCK_NOTE_BLOCK_PLING 1.0 1.0");
        has(server.run("Bob /tpaccept"), "[Bob] inventory: TPA from Alice | 11 LIME_WOOL §aAccept | 15 RED_WOOL §cDeny");
        String accepted = server.run("Bob click 11");
        has(accepted, "[Alice] action bar: §eTeleporting in 1s");
        // Nothing may move yet: with a 1 s warm-up, the teleport only shows up in the later await.
        assertFalse(accepted.contains("teleported") || accepted.contains("picked up"), accepted);
        has(server.await("Teleported."), "[Alice] teleported: world 10.0 64.0 10.0");
        assertEquals(List.of("TPA ACCEPTED"), server.log());
    }

    @Test
    void tpahereAcceptedMovesTheTarget() throws Exception {
        start(null).run("Alice move 5 64 5", "Alice /tpahere Bob", "Alice click 11", "Bob /tpaccept Alice", "Bob click 11");
        has(server.await("Teleported."), "[Bob] teleported: world 5.0 64.0 5.0");
    }

    @Test
    void denyTellsBothAndPlaysNoUnknownSound() throws Exception {
        String denied = start(null).run("Alice /tpa Bob", "Alice click 11", "Bob /tpdeny", "Bob click 15");
        has(denied, "[Alice] §cBob denied", "[Bob] §eYou denied");
        // request-denied is set to an unknown sound, which must be skipped rather than played.
        assertFalse(denied.contains("NO_SUCH_SOUND"), denied);
        assertEquals(List.of("TPA DENIED"), server.log());
    }

    @Test
    void cancelDropsOutgoingRequests() throws Exception {
        // After the first cancel, Bob has nothing to accept, and a second cancel finds no outgoing
        // request.
        has(start(null).run("Alice /tpa Bob", "Alice click 11", "Alice /tpcancel", "Bob /tpaccept", "Alice /tpcancel"),
                "[Alice] §eYour requests were cancelled", "[Bob] §cYou have no pending", "[Alice] §cYou have no outgoing");
        assertEquals(List.of("TPA CANCELLED"), server.log());
    }

    @Test
    void listAndAcceptByNameWithTwoRequestsAtOnce() throws Exception {
        // Both requests show 2s left because of the 2 s expiry. They end CANCELLED because log
        // stops the server while they are still pending.
        has(start(null).run("Bob /tpa Alice", "Bob click 11", "Carol /tpahere Alice", "Carol click 11", "Alice /tplist", "Alice /tpaccept Carol"),
                "Pending requests:\n[Alice] §e- Bob (TPA), 2s left\n[Alice] §e- Carol (TPAHERE), 2s left", "[Alice] inventory: TPAHERE from Carol");
        assertEquals(List.of("TPA CANCELLED", "TPAHERE CANCELLED"), server.log());
    }

    @Test
    void tpautoTeleportsAtOnceUnlessFlyingAndTurnsOff() throws Exception {
        has(start(null).run("Bob move 7 64 7", "Bob /tpauto", "Alice /tpa Bob"), "[Bob] §aTpauto is on", "[Alice] teleported: world 7.0", "[Bob] §eAlice teleported");
        // Carol is flying, so her request is not auto-accepted. Once Bob turns tpauto off, Dan
        // gets the normal confirmation chest.
        has(server.run("Carol fly", "Carol /tpa Bob", "Bob /tpauto", "join Dan", "Dan /tpa Bob"), "[Carol] §cNo one may be flying",
                "[Bob] §eTpauto is off", "[Dan] inventory:");
        // Turning tpauto off is written to disk straight away.
        assertTrue(Files.readString(server.data.resolve("playerdata.yml")).contains("auto-accept: false"));
    }

    @Test
    void expiryTellsBothAndTheOpenChestAnswersExpired() throws Exception {
        start(null).run("Alice /tpa Bob", "Alice click 11", "Bob /tpaccept");
        has(server.await("Your request to Bob expired."), "[Bob] §eThe request from Alice expired.");
        // Bob's chest stayed open past the expiry, and its stored request id now answers that the
        // request is no longer pending.
        has(server.run("Bob click 11"), "[Bob] §cThat request is no longer pending.");
        assertEquals(List.of("TPA EXPIRED"), server.log());
    }

    @Test
    void cancelledConfirmationSendsNothing() throws Exception {
        // The chest closes a tick after the click, so the output is awaited until it has closed.
        String cancelled = start(null).run("Alice /tpa Bob", "Alice click 15") + server.await("[Alice] inventory closed");
        assertFalse(cancelled.contains("[Bob]") || cancelled.contains("picked up"), cancelled);
        assertEquals(List.of(), server.log());
    }

    @Test
    void refusedCommandsAndRequests() throws Exception {
        // Bob refuses tpa and Carol refuses tpahere; the keys are the UUIDs these names get when
        // they join.
        String playerData = uuid("Bob") + ":\n  tpa-enabled: false\n" + uuid("Carol") + ":\n  tpahere-enabled: false\n";
        // has looks for each text anywhere in the output, so the expected messages need not follow
        // the order of the lines.
        has(start(playerData).run("/tpa Bob", "Alice /tpa", "Alice /tpa Nobody", "Alice /tpa Alice", "Bob /tpaccept", "Alice /tpa Bob",
                        "Alice /tpahere Carol", "Carol /tpa Alice", "Carol /tpa Bob", "Alice /tpahere Bob", "Alice click 11", "Alice /tpahere Bob"),
                "§cOnly players", "[Alice] /tpa <player>", "[Alice] §cThat player is not online.", "[Alice] §cYou cannot send",
                "[Bob] §cYou have no pending", "does not take tpa requests", "does not take tpahere requests",
                "[Carol] §cWait 30s before another tpa.", "[Alice] §cWait 30s before another tpahere.");
    }

    @Test
    void flyingBlocksAcceptWithoutDroppingTheRequest() throws Exception {
        // The request survives the refused accept: after Alice's second fly line, Bob's /tpaccept
        // opens its chest again.
        has(start(null).run("Alice /tpa Bob", "Alice click 11", "Alice fly", "Bob /tpaccept", "Bob click 11", "Alice fly", "Bob /tpaccept"),
                "[Bob] §cNo one may be flying for a tpa.", "[Alice] §cNo one", "[Bob] inventory: TPA from Alice");
    }

    @Test
    void movingDuringTheWarmupCancelsIt() throws Exception {
        start(null).run("Bob move 9 64 9", "Alice /tpa Bob", "Alice click 11", "Bob /tpaccept", "Bob click 11", "Alice move 1 64 0");
        // Alice moves during the 1 s warm-up, so the cancel message arrives and no teleport is
        // printed.
        assertFalse(server.await("Teleport cancelled: you moved.").contains("teleported"));
    }

    @Test
    void acceptAfterTheSenderQuitCancelsTheRequest() throws Exception {
        has(start(null).run("Alice /tpa Bob", "Alice click 11", "Bob /tpaccept", "quit Alice", "Bob click 11"), "[Bob] §cThat player is not online.");
        assertEquals(List.of("TPA CANCELLED"), server.log());
    }

    private static UUID uuid(String name) {
        // This is the derivation offline-mode servers use: a name-based UUID of OfflinePlayer:
        // followed by the name.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
    }
}

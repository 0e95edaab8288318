package com.dorvavik.apxtpa;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The stand-in server on a fresh folder, with the packaged plug-in in plugins/ and what it prints.
 */
final class StandIn implements AutoCloseable {
    /**
     * Short times keep the tests quick: requests expire after 2 s and the warm-up lasts 1 s.
     * request-denied names a sound that does not exist.
     */
    static final String CONFIG = """
            request:
              expiration-seconds: 2
            cooldowns:
              tpa-seconds: 30
              tpahere-seconds: 30
            teleport:
              warmup-seconds: 1
            sounds:
              request-received:
                sound: BLOCK_NOTE_BLOCK_PLING
              request-denied:
                sound: NO_SUCH_SOUND
            """;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream console = System.out;
    private final StandInServer server;
    /**
     * Lets close be called twice, first by log and then by the test's AfterEach.
     */
    private boolean running = true;
    private int read;
    final Path data;

    StandIn(Path folder, String config, String playerData) throws Exception {
        data = Files.createDirectories(folder.resolve("plugins/APXTPA"));
        // The jar must already be built under target; Files.copy throws if it is missing.
        Files.copy(Path.of("target/apxtpa-1.0.0.jar"), folder.resolve("plugins/apxtpa.jar"));
        if (config != null) Files.writeString(data.resolve("config.yml"), config);
        if (playerData != null) Files.writeString(data.resolve("playerdata.yml"), playerData);
        // Redirected before the server starts, so the messages printed while enabling the plugin
        // are captured too.
        System.setOut(new PrintStream(out, true, UTF_8));
        server = new StandInServer(folder.toFile());
    }

    /**
     * Runs the lines; gives what was printed since the last look.
     */
    String run(String... lines) throws Exception {
        for (String line : lines) server.run(line);
        return unread();
    }

    /**
     * Waits up to 5 s for the text; gives what was printed since the last look.
     */
    String await(String text) throws Exception {
        // 100 checks 50 ms apart give about 5 s. If the text never appears, the unread output is
        // still returned, and the caller's has then fails and shows it.
        for (int i = 0; i < 100 && !out.toString(UTF_8).substring(read).contains(text); i++) Thread.sleep(50);
        return unread();
    }

    private String unread() {
        String all = out.toString(UTF_8);
        String unread = all.substring(read);
        read = all.length();
        return unread;
    }

    static void has(String output, String... parts) {
        for (String part : parts) assertTrue(output.contains(part), () -> "no '" + part + "' in:\n" + output);
    }

    /**
     * Stops the server and gives each logged request as "TYPE STATUS", oldest first.
     */
    List<String> log() throws Exception {
        // Stopping first lets the plugin's onDisable write the final statuses and close its
        // connection before the file is read.
        close();
        List<String> log = new ArrayList<>();
        try (Connection database = DriverManager.getConnection("jdbc:sqlite:" + data.resolve("requests.db"));
             ResultSet rows = database.createStatement().executeQuery("SELECT type, status FROM requests ORDER BY created_at")) {
            while (rows.next()) log.add(rows.getString(1) + " " + rows.getString(2));
        }
        return log;
    }

    @Override
    public void close() throws Exception {
        if (running) server.stop();
        running = false;
        System.setOut(console);
    }
}

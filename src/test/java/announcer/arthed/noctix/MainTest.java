package announcer.arthed.noctix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;
import org.bukkit.Server;
import org.junit.jupiter.api.*;

class MainTest {
    static final Path CONFIG = Path.of("plugins", "Announcer", "config.yml");
    static final String DONE = "[Steve] §7[§cAnnouncer§f+§7] §f";
    /**
     * This collects everything players are sent; type and ticks reset it first, so each returns
     * only what its own step printed.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;
    Object plugin;

    @BeforeEach
    void start() throws Exception {
        Files.deleteIfExists(CONFIG);
        System.setOut(new PrintStream(out, true, UTF_8));
        restart();
    }

    // The stand-in server loads Main by plugin.yml, as from the jar.
    void restart() throws Exception {
        server = new Server();
        plugin = server.load(getClass().getClassLoader());
        // Steve is made operator, which gives him every permission, while Alex is only created, so
        // broadcasts reach Steve first and then Alex.
        server.console("op Steve");
        server.getPlayer("Alex");
    }

    String type(String line) {
        out.reset();
        server.console(line);
        return out.toString(UTF_8);
    }

    String ticks(int count) {
        out.reset();
        for (int i = 0; i < count; i++) server.tick();
        return out.toString(UTF_8);
    }

    static String toAll(String message) {
        return "[Steve] " + message + "\n[Alex] " + message + "\n";
    }

    @Test
    void startWritesConfigRegistersAndLogs() throws Exception {
        List<String> log = new ArrayList<>();
        Logger logger = Logger.getLogger("Announcer");
        logger.addHandler(new StreamHandler() {
            public void publish(LogRecord record) { log.add(record.getMessage()); }
        });
        // This fails if the file is missing, so it also shows that the start in start() wrote it.
        Files.delete(CONFIG);
        restart();
        assertTrue(Files.exists(CONFIG));
        assertEquals(List.of(plugin), server.listeners);
        server.stop();
        assertEquals(List.of("Announcer version 1.0 is activated!", "Announcer This plugin was made by Velmorn.",
                "Announcer1.0 is now deactivated!"), log);
    }

    @Test
    void autoBroadcastsEveryIntervalFromLastToFirst() {
        // The first message comes on the very first tick, then 1199 silent ticks pass before each
        // next one, so the interval is 1200 ticks, and the fourth broadcast repeats the first.
        assertEquals(toAll("§6[Info] Have fun!"), ticks(1));
        for (String message : List.of("§eType /announcer help", "§aWelcome!", "Have fun!")) {
            assertEquals("", ticks(1199));
            assertEquals(toAll("§6[Info] " + message), ticks(1));
        }
    }

    @Test
    void broadcastNeedsPermissionAndWords() {
        assertEquals(toAll("§c[Broadcast] §fHello all"), type("Steve /broadcast Hello all"));
        assertEquals("[Alex] §cInsufficient permissions!\n", type("Alex /broadcast hi"));
        assertEquals("[Steve] §cUse /broadcast <message>\n", type("Steve /broadcast"));
    }

    @Test
    void broadcastThenPerformsCommand() {
        // The words after | run as Steve's own command, so the expected text is the broadcast
        // followed by what /announcer help prints alone.
        assertEquals(toAll("§c[Broadcast] §fLook") + type("Steve /announcer help"), type("Steve /broadcast Look | announcer help"));
    }

    @Test
    void announcerShowsHelp() {
        String help = type("Steve /announcer");
        assertTrue(help.startsWith("[Steve] §4=-=-=-=-=-= §cAnnouncer Plus") && help.lines().count() == 7);
        assertEquals(help, type("Steve /announcer help"));
    }

    @Test
    void reloadReadsEditedConfig() throws Exception {
        // This uses up the first default broadcast, so the checks after reload see only the new
        // config.
        ticks(1);
        Files.writeString(CONFIG, "AutoBroadcast: {Prefix: '&e* ', Interval: 1, Messages: [a]}\nBroadcast: {Prefix: '&e! '}");
        assertEquals(DONE + "Reloaded!\n", type("Steve /announcer reload"));
        assertEquals(toAll("§e! hi"), type("Steve /broadcast hi"));
        assertEquals(toAll("§e* a"), ticks(1));
        // With Interval 1, a broadcast comes every 20 ticks, so 1200 / 20 = 60 broadcasts.
        assertEquals(toAll("§e* a").repeat(60), ticks(1200));
        Files.writeString(CONFIG, "AutoBroadcast: {Messages: []}");
        type("Steve /announcer reload");
        assertEquals("", ticks(1));
    }

    @Test
    void autobroadcastSettingsAreSavedAndFollowed() throws Exception {
        assertTrue(type("Steve /announcer autobroadcast").contains("autobroadcast enable §4"));
        assertTrue(type("Steve /announcer autobroadcast setPrefix").startsWith("[Steve] §cError"));
        assertEquals(DONE + "AutoBroadcast`s prefix was set to §e>>!\n", type("Steve /announcer autobroadcast setPrefix &e>>"));
        assertEquals(toAll("§e>> Have fun!"), ticks(1));
        assertEquals(DONE + "AutoBroadcast was disabled!\n", type("Steve /announcer autobroadcast disable"));
        // A fresh plug-in reads only config.yml, so silence afterwards shows that the disabled
        // flag was saved.
        restart();
        assertEquals("", ticks(1200));
        type("Steve /announcer autobroadcast enable");
        assertEquals(toAll("§e>> §eType /announcer help"), ticks(1));
    }

    @Test
    void broadcastSettingsAreSavedAndFollowed() throws Exception {
        assertTrue(type("Steve /announcer broadcast").contains("broadcast disable §4"));
        assertEquals(DONE + "Broadcast was disabled!\n", type("Steve /announcer broadcast disable"));
        restart();
        // A disabled /broadcast sends nothing back, not even an error.
        assertEquals("", type("Steve /broadcast hi"));
        type("Steve /announcer broadcast enable");
        assertTrue(type("Steve /announcer broadcast setPrefix").startsWith("[Steve] §cError"));
        type("Steve /announcer broadcast setPrefix &e>>");
        restart();
        assertEquals(toAll("§e>> hi"), type("Steve /broadcast hi"));
    }
}

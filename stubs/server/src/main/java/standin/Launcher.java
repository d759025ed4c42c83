// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Starts the stand-in server in the current folder: loads and enables the jars in plugins/, runs
 * scheduled tasks every 50 ms, and on "stop" (or the end of standard input) disables them and exits.
 */
public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%1$tT %4$s]: %5$s%6$s%n");
        Logger log = Logger.getLogger("StandIn");
        StandInServer server = new StandInServer(new File(".").getAbsoluteFile());
        server.createWorld("world");
        server.loadPlugins();
        log.info("Done: type \"stop\" to stop the server");
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) commands.add(line.trim());
            } catch (Exception ignored) {
                // the console is gone: stop as at its end
            }
            commands.add("stop");
        });
        console.setDaemon(true);
        console.start();
        while (true) {
            String command = commands.poll(50, TimeUnit.MILLISECONDS);
            server.tick(1);
            if ("stop".equals(command)) break;
            if (command != null && !command.isEmpty()) log.info("Unknown command: " + command);
        }
        log.info("Stopping the server");
        server.stop();
        System.exit(0);
    }
}

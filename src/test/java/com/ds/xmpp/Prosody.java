/*
 * Runs prosody as a child process for tests. start picks the port by binding port 0 and reading
 * back the one the OS gave. The constructor then launches the server and polls that port until it
 * accepts a connection. Every command goes through command(), which hands the config the port and
 * the data folder as the environment variables XMPP_PORT and XMPP_DATA and writes the program's
 * output to a log named after it in that folder. As a result, register and the server share the
 * same settings.
 */
package com.ds.xmpp;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Debian's prosody with stubs/xmpp/prosody.cfg.lua, on a free port of 127.0.0.1 and a fresh data
 * folder under target/. stop() ends this process only.
 */
public class Prosody {
    public static final String HOST = "127.0.0.1";
    public final int port;
    private final File data;
    private final Process process;

    private Prosody(int port) throws Exception {
        this.port = port;
        // The folder is named after the port, so servers started in one run on different ports
        // keep separate data and logs.
        data = new File("target/prosody-" + port).getAbsoluteFile();
        data.mkdirs();
        process = command("prosody", "-F").start();
        // Waits up to 15 seconds, trying to connect every 100 ms. It gives up early if the process
        // has already exited, pointing at its log.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // A successful connect is the only sign of readiness, so the socket is closed straight
            // away.
            try (Socket socket = new Socket(HOST, port)) {
                return;
            } catch (IOException e) {
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("prosody did not start, see " + data + "/prosody.log", e);
                }
                Thread.sleep(100);
            }
        }
    }

    public static Prosody start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        return new Prosody(port);
    }

    /**
     * Adds an account on the host "localhost".
     */
    public void register(String user, String password) throws Exception {
        // waitFor blocks until prosodyctl exits. Any exit code other than 0 counts as a failed
        // registration.
        if (command("prosodyctl", "register", user, "localhost", password).start().waitFor() != 0) {
            throw new IllegalStateException("prosodyctl register failed, see " + data + "/prosodyctl.log");
        }
    }

    public void stop() throws InterruptedException {
        process.destroy();
        // Waiting after destroy makes sure the server is gone before stop returns.
        process.waitFor();
    }

    private ProcessBuilder command(String program, String... args) {
        List<String> command = new ArrayList<>(Arrays.asList(program, "--config",
                new File("stubs/xmpp/prosody.cfg.lua").getAbsolutePath()));
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(data, program + ".log"));
        builder.environment().put("XMPP_PORT", String.valueOf(port));
        builder.environment().put("XMPP_DATA", data.getPath());
        return builder;
    }
}

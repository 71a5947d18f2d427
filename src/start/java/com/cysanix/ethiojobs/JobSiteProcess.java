package com.cysanix.ethiojobs;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Path;

/**
 * Runs the job-site replacement (stubs/jobsite/JobSite.java) as its own process on 127.0.0.1:443,
 * for the app's start and the tests. Its pid is kept in a system property, which every Robolectric
 * sandbox of the JVM shares.
 */
public final class JobSiteProcess {
    public static final String DEFAULT_DATA = "stubs/jobsite/jobs.tsv";
    private static final String PID = "jobsite.pid";

    private JobSiteProcess() {
    }

    /** Starts the site with the given jobs file, after stopping one that this JVM started. */
    public static void start(String dataFile) throws Exception {
        // The previous server is stopped first, so two servers do not compete for port 443.
        stop();
        // The site runs on the same Java as this JVM, launched straight from its source file.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/jobsite/JobSite.java", "target/jobsite/server.jks", dataFile).inheritIO().start();
        System.setProperty(PID, String.valueOf(process.pid()));
        // The process is killed if the JVM exits without stop being called.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long deadline = System.currentTimeMillis() + 60_000;
        while (true) {
            // A connection that succeeds means the server is listening. The socket is closed at
            // once.
            try (Socket ignored = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException e) {
                // The wait ends early if the process has died, and otherwise after 60 seconds.
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("the job site did not start", e);
                }
                Thread.sleep(100);
            }
        }
    }

    public static void stop() {
        String pid = System.getProperty(PID);
        if (pid != null) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(process -> {
                process.destroy();
                // stop waits for the exit, so the port is free before the next start.
                process.onExit().join();
            });
            System.clearProperty(PID);
        }
    }
}

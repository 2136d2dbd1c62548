package com.lanvitro.ishow;

import com.lanvitro.ishow.host.AppServer;
import com.lanvitro.ishow.util.ChangeConstants;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import api.ImageUriProvider;

/** Starts the app-server stand-in for a test, with a fresh copy of stubs/sample-data, and points the app at it. */
public final class TestServer {
    /**
     * The port is picked once per JVM and kept, so repeated starts in one run keep the same
     * BASE_URL.
     */
    private static int port;

    /** Returns the server's data folder: change its files to change the answers (layout: stubs/sample-data/README.md). */
    public static File start() throws IOException {
        File target = new File("target");
        // Uses the build's target folder when it exists, otherwise the system temp folder.
        Path dir = target.isDirectory() ? Files.createTempDirectory(target.toPath(), "server-data")
                : Files.createTempDirectory("server-data");
        Path sample = new File("stubs/sample-data").toPath();
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = dir.resolve(sample.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return start(dir.toFile());
    }

    /** Starts it answering from the given folder instead, on a free port the app is pointed at. */
    public static File start(File dir) throws IOException {
        if (port == 0) {
            // Port 0 lets the system choose a free port. The socket is closed at once so AppServer
            // can bind that port.
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        ImageUriProvider.BASE_URL = "http://127.0.0.1:" + port + "/";
        // The zip URLs are stored ready-made, so they are rebuilt after BASE_URL changes.
        for (int i = 0; i < ChangeConstants.Sticker_zipUrl.length; i++) {
            ChangeConstants.Sticker_zipUrl[i] = ImageUriProvider.getStickerZipUrl(i);
        }
        ChangeConstants.Frames_zipUrl = ImageUriProvider.getFramesZipUrl();
        AppServer.start(dir, port);
        return dir;
    }
}

package com.valrerex.activity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A collection server on 127.0.0.1 that keeps each body it is posted, for the tests. */
class CollectionRecorder {
    static final String DATA = "/shm_video_interface/dataCollectionService";
    static final String LAUNCH = "/shm_video_interface/deviceCollectionService";
    private static CollectionRecorder recorder;
    final String address;
    private final List<String[]> received = new ArrayList<>();

    private CollectionRecorder() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (received) {
                received.add(new String[] {exchange.getRequestURI().getPath(), body});
                received.notifyAll();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the recorder once and points the SDK at it. */
    static synchronized CollectionRecorder start() throws IOException {
        if (recorder == null) {
            recorder = new CollectionRecorder();
        }
        System.setProperty("nordetra.server", recorder.address);
        return recorder;
    }

    void clear() {
        synchronized (received) {
            received.clear();
        }
    }

    /** Waits up to 20 s for a body posted on path that holds every given text, and returns it. */
    String await(String path, String... texts) throws InterruptedException {
        synchronized (received) {
            for (int wait = 0; wait < 200; wait++) {
                for (String[] r : received) {
                    if (r[0].equals(path) && containsAll(r[1], texts)) {
                        return r[1];
                    }
                }
                received.wait(100);
            }
        }
        throw new AssertionError("nothing on " + path + " with " + String.join(", ", texts) + " in " + bodies(path));
    }

    /** The bodies posted on path so far. */
    List<String> bodies(String path) {
        List<String> bodies = new ArrayList<>();
        synchronized (received) {
            for (String[] r : received) {
                if (r[0].equals(path)) {
                    bodies.add(r[1]);
                }
            }
        }
        return bodies;
    }

    private static boolean containsAll(String body, String[] texts) {
        for (String text : texts) {
            if (!body.contains(text)) {
                return false;
            }
        }
        return true;
    }
}

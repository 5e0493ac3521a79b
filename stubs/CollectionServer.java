/*
 * Stand-in for the SDK's collection server (SdkUtil.HTTP_DESTINATE and SdkUtil.HTTP_LAUNCHINFO),
 * which can't be had here. It takes POSTs on the two collection paths, answers 200, and prints each
 * body it received after its path, one line each.
 *
 * Run: java stubs/CollectionServer.java [port]     (port 7090 unless given)
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CollectionServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String path : new String[] {"/shm_video_interface/dataCollectionService",
                "/shm_video_interface/deviceCollectionService"}) {
            server.createContext(path, exchange -> {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                } else {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    System.out.println(exchange.getRequestURI().getPath() + " " + body.replace('\n', ' '));
                    exchange.sendResponseHeaders(200, -1);
                }
                exchange.close();
            });
        }
        server.start();
        System.out.println("collection server on http://127.0.0.1:" + port);
    }
}

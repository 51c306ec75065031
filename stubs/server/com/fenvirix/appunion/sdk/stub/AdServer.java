// Stand-in for the ad server that NativeAdLoader asks (an ad service, not rebuilt): a small file
// server on this machine for stubs/server/data, one JSON ad list per placement, the images and a
// file to download. Tests and the example start it in-process.
package com.fenvirix.appunion.sdk.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {
    private static final Path DATA = Paths.get("stubs/server/data").toAbsolutePath();

    /** Serves the data folder at baseUrl's host and port. */
    public static HttpServer start(String baseUrl) throws IOException {
        URI base = URI.create(baseUrl);
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", exchange -> {
            Path file = DATA.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(DATA) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}

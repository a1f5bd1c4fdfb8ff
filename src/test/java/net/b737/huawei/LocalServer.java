package net.b737.huawei;

import com.sun.net.httpserver.HttpServer;

import net.norronex.huawei.util.ApiClient;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * For tests: serves the files of stubs/server (the local replacement for the revision service and
 * the edition host) on a free loopback port, and points both URL settings at it.
 */
public final class LocalServer implements AutoCloseable {
    private final HttpServer server;

    public LocalServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File("stubs/server", new File(exchange.getRequestURI().getPath()).getName());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/";
        System.setProperty(ApiClient.BASE_URL_SETTING, url);
        System.setProperty("b737mrg.downloadUrl", url);
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(ApiClient.BASE_URL_SETTING);
        System.clearProperty("b737mrg.downloadUrl");
    }
}

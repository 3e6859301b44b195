/*
 * Gives each test class one running server: before any test it reserves a free port and starts the
 * server on stubs/data with the GlobalGeocodeDB database, and it stops the server after the last
 * test. Tests reach it through get and post, which send requests to the server's base URL with one
 * shared HttpClient and read each body as a string. component builds and initializes a component
 * directly, without going through the server.
 */
package com.pb.spectrum.platform.server;

import com.pb.spectrum.globalgeocode.remote.RemoteGlobalGeocode;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** Base of the tests that run through the start: the server stand-in on the sample data, on a free port. */
public abstract class StartedServer {

    protected static final String DATABASE = "GlobalGeocodeDB";
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    protected static SpectrumServer server;

    @BeforeAll
    static void startServer() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port, and the try block closes the socket so
        // the server can bind that port next.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = SpectrumServer.start(port, "stubs/data", DATABASE);
    }

    /** The component as the server creates and initializes it, on a data folder. */
    public static RemoteGlobalGeocode component(String dataFolder, Properties properties) {
        // This writes into the caller's Properties and replaces any BASE_DB_PATH already there.
        properties.setProperty("BASE_DB_PATH", dataFolder);
        RemoteGlobalGeocode component = new RemoteGlobalGeocode(properties);
        component.initialize();
        return component;
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    protected static HttpResponse<String> get(String path) throws Exception {
        // The path is appended to the base URL as given, with no separator added.
        return send(HttpRequest.newBuilder(URI.create(server.getBaseUrl() + path)).GET());
    }

    protected static HttpResponse<String> post(String path, String contentType, String body) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(server.getBaseUrl() + path)).header("Content-Type", contentType)
                .POST(HttpRequest.BodyPublishers.ofString(body)));
    }

    private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}

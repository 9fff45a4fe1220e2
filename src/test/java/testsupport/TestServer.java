package testsupport;

import app.network.ApiClientFactory;
import app.network.ApiRepository;

import server.StubServer;

/** The stub server, started once; the app's clients are made again so that they reach it. */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static StubServer get() {
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty(ApiClientFactory.SERVER_URL_PROPERTY, server.baseUrl());
        ApiClientFactory.instance = null;
        ApiRepository.instance = null;
        return server;
    }

    /** Registers a user of that name (password "secret") under a login of its own; gives the id. */
    public static String newUser(String name) {
        return server.registerUser(name, name.toLowerCase() + System.nanoTime() + "@example.com", "secret");
    }
}

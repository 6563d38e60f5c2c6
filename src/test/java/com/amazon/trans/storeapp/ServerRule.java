package com.amazon.trans.storeapp;

import com.amazon.trans.storeapp.server.ReplacementServer;
import com.amazon.trans.storeapp.server.ServerState;

import org.junit.rules.ExternalResource;

import java.io.File;

/**
 * Runs the replacement server (stubs/) for one test: started with the state seeded from
 * stubs/server-data.json before the test, stopped after it.
 */
public class ServerRule extends ExternalResource {

    private ReplacementServer server;

    @Override
    protected void before() throws Throwable {
        server = ReplacementServer.start(new File("stubs"));
        // the outside services' fixed hosts point at the server (read by the weblab and crash manager stand-ins)
        System.setProperty("weblab.endpoint.prod", "https://localhost:" + ReplacementServer.PORT + "/weblab");
        System.setProperty("crashmanager.endpoint.prod", "https://localhost:" + ReplacementServer.PORT + "/crashes");
    }

    @Override
    protected void after() {
        server.stop();
    }

    public ServerState state() {
        return server.state();
    }
}

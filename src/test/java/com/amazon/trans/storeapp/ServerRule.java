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
    }

    @Override
    protected void after() {
        server.stop();
    }

    public ServerState state() {
        return server.state();
    }
}

package com.nortalor.plugins;

import java.net.BindException;

import stubserver.StubServer;

/** Starts the server stand-in on the app's server URL port, waiting while another run holds it. */
final class StubServerWhenFree {

    static StubServer start() throws Exception {
        long end = System.currentTimeMillis() + 300000;
        while (true) {
            try {
                return StubServer.startForApp();
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }
}

/*
 * Test helper of the server stand-in: a JUnit rule that runs it on the port of the app's server
 * URL setting (StubServer.startForApp) around each test, and stops it after the test's @After.
 */
package stubserver;

import org.junit.rules.ExternalResource;

public class StubServerRule extends ExternalResource {
    private StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.startForApp();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The running server, for a test that reads or seeds its data. */
    public StubServer get() {
        return server;
    }
}

/*
 * Starts the stand-in server (StubServer) once in the JVM that runs the app under Robolectric,
 * before the first test class, from JUnit's run listener hook.
 */
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
    }
}

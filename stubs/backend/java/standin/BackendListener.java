/*
 * Stand-in backend: starts the stand-in servers once per test run, in the test JVM but outside
 * Robolectric's sandbox (surefire loads run listeners with its own class loader).
 */
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		Backend.start();
	}
}

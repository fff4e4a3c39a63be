/*
 * Launches main and checks that exactly the three sync services were asked to start, in order, and
 * that the process globals ran.
 */
package cl.tordelix.passline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends SyncTestBase {
    @Test
    public void launchingMainRunsProcessGlobalsAndStartsTheThreeSyncServices() {
        // Zeroed first, so the values checked after the launch can only come from the process
        // globals that it ran.
        syncservice._evt_sync = 0;
        syncnewtckbolservice._evt_newtckbol = 0;
        Robolectric.buildActivity(main.class).create();
        assertEquals(syncservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(syncnewtckservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(syncnewtckbolservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // No fourth start is pending.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(2061, syncservice._evt_sync);
        assertEquals(2099, syncnewtckbolservice._evt_newtckbol);
    }
}

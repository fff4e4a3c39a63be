/*
 * Checks syncnewtckbolservice against the server. It covers which of the served records reach tc
 * and whether the service sets its next run. It also covers the toast for an event that the server
 * lacks, and how each alarm's receiver starts its sync service again. Each test feeds records to
 * the server with serve, fills pl.sqlite with database, starts a service with run and reads rows
 * whose columns are joined by "|".
 */
package cl.tordelix.passline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import example.Host;

public class SyncNewTckBolServiceTest extends SyncTestBase {
    /**
     * The eighth field names the kind: G1 is "General" and the others are "Caja (TB)". B1 and B3
     * carry an eleventh field with a rut.
     */
    static final String[] SERVER = {"E1;B1;Ana;100;1;;a@x;Caja (TB);;1;11111111-1", "E1;G1;Luis;100;0;;l@x;General;;2",
            "E1;B2;Ramón Díaz;100;0;;r@x;Caja (TB);;3", "E1;B3;Eva;100;1;;e@x;Caja (TB);;4;33333333-3"};

    @Test
    public void boxOfficeTicketsAreInsertedOnce() throws Exception {
        serve(SERVER);
        // With B2 already held, its row stays as inserted, with null name and rut, and only B3 is
        // added; the server records 1 ticket held and 2 sent.
        database("INSERT INTO evt VALUES ('E1', " + TODAY + ", 'v1', '1');INSERT INTO tc (hash, pnom, est, sync) VALUES ('B2', 'Caja (TB)', 0, 0);");
        run(syncnewtckbolservice.class);
        assertEquals(Arrays.asList("B2|null|0|0|null", "B3|Eva|1|1|33333333-3"), rows("SELECT hash, nom, est, sync, rut FROM tc"));
        assertEquals(Collections.singletonList("newtckbol_sync E1: device holds 1, sent 2"), server.takeRecorded());
        // With only the event row, B1, B2 and B3 all arrive and G1 never does; B2's record has no
        // eleventh field and stores rut 0.
        database("INSERT INTO evt VALUES ('E1', " + TODAY + ", 'v1', '1');");
        run(syncnewtckbolservice.class);
        assertEquals(Arrays.asList("B1|Ana|1|1|11111111-1", "B2|Ramón Díaz|0|0|0", "B3|Eva|1|1|33333333-3"), rows("SELECT hash, nom, est, sync, rut FROM tc"));
    }

    @Test
    public void aTicketWithTooFewFieldsIsSkippedAndTheNextOneInserted() throws Exception {
        // with com and idt empty, the record arrives with seven fields
        serve("E1;B0;Sin;100;0;;s@x;Caja (TB);;", SERVER[2]);
        database("INSERT INTO evt VALUES ('E1', " + TODAY + ", 'v1', '1');");
        run(syncnewtckbolservice.class);
        // The short record is skipped and B2, which follows it, is still inserted.
        assertEquals(Collections.singletonList("B2"), rows("SELECT hash FROM tc"));
    }

    @Test
    public void theNextRunIsSetOnlyForABoxOfficeEvent() throws Exception {
        serve(SERVER);
        // With the event's last field '0' the tickets still arrive, but no next run is set.
        database("INSERT INTO evt VALUES ('E1', " + TODAY + ", 'v1', '0');");
        run(syncnewtckbolservice.class);
        assertNull(nextRun(syncnewtckbolservice.class));
        assertEquals(3, rows("SELECT * FROM tc").size());
        assertNextRuns(syncnewtckbolservice.class, 240000, 10560000, 10800000);
    }

    @Test
    public void anUnknownEventGetsTheErrorToast() throws Exception {
        serve(SERVER);
        database("INSERT INTO evt VALUES ('E9', " + TODAY + ", 'v1', '1');");
        run(syncnewtckbolservice.class);
        assertEquals("Error en sincronización", ShadowToast.getTextOfLatestToast());
        // No ticket is inserted for the unknown event.
        assertEquals(Collections.emptyList(), rows("SELECT * FROM tc"));
    }

    @Test
    public void eachServiceIsStartedAgainThroughItsOwnReceiver() throws Exception {
        serve(SERVER);
        database("INSERT INTO evt VALUES ('E1', " + OTHER_DAY + ", 'v1', '1');");
        Class<?>[] services = {syncservice.class, syncnewtckservice.class, syncnewtckbolservice.class};
        for (Class<?> service : services)
            run(service);
        // Drops the requests of the first round, so the last check sees only those caused by the
        // fired alarms.
        server.takeRecorded();
        Host.fireAlarms();
        List<String> receivers = new ArrayList<String>();
        for (Intent start : Arrays.asList(shadowOf(app).getNextStartedService(), shadowOf(app).getNextStartedService(), shadowOf(app).getNextStartedService())) {
            // Each start intent carries the broadcast that caused it under "b4a_internal_intent".
            Intent broadcast = start.getParcelableExtra("b4a_internal_intent");
            receivers.add(broadcast.getComponent().getClassName());
            // The receiver is a nested class such as syncservice$syncservice_BR, and the part
            // before "$" is the service that was started.
            assertEquals(start.getComponent().getClassName(), broadcast.getComponent().getClassName().split("\\$")[0]);
            // Each service is run and settled one at a time, as Host.runStartedServices does.
            Robolectric.buildService(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start).create().startCommand(0, 1);
            Host.settle();
        }
        for (Class<?> service : services)
            assertTrue(receivers.contains(service.getName() + "$" + service.getSimpleName() + "_BR"));
        List<String> requests = server.takeRecorded();
        // Sorted, so the check does not rest on the order in which the three requests reached the
        // server.
        Collections.sort(requests);
        assertEquals(Arrays.asList("newtck_sync E1: device holds 1, sent 0", "newtckbol_sync E1: device holds 3, sent 0", "tck E1 from null: validated none"), requests);
    }
}

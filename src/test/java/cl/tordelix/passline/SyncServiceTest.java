/*
 * Checks syncservice against the server. Tickets validated on the device (est 1, sync 0) are sent
 * and marked synced, and tickets the server reports as validated are marked too. An unknown event,
 * a reply that is not OK or a dead server leave the rows as they were. tickets builds the tc
 * inserts that most of these tests start from.
 */
package cl.tordelix.passline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import example.Host;

public class SyncServiceTest extends SyncTestBase {
    /**
     * H3 and H5 are validated on the server, with fifth field 1; the others are not.
     */
    static final String[] SERVER = {"E1;H1;Ana;100;0;;a@x;General;;1", "E1;H2;Luis;100;0;;l@x;General;;2",
            "E1;H3;Eva;100;1;;e@x;General;;3", "E1;H4;Pia;100;0;;p@x;General;;4", "E1;H5;Ema;100;1;;m@x;General;;5"};

    /**
     * Each argument is "hash,est,sync". "H1,1,0" becomes an insert of H1 with nom 'n', pnom
     * 'General', est 1 and sync 0; est and sync go into the SQL unquoted.
     */
    static String tickets(String... hashEstSync) {
        StringBuilder rows = new StringBuilder();
        for (String t : hashEstSync) {
            String[] f = t.split(",");
            rows.append("INSERT INTO tc (hash, nom, pnom, est, sync) VALUES ('" + f[0] + "', 'n', 'General', " + f[1] + ", " + f[2] + ");");
        }
        return rows.toString();
    }

    @Test
    public void validatedTicketsAreUploadedAndMarked() throws Exception {
        serve(SERVER);
        database("INSERT INTO evt VALUES ('E1', " + TODAY + ", 'v1', '1');" + tickets("H1,1,0", "H2,1,0", "H3,0,0", "H4,0,0", "H5,0,0"));
        run(syncservice.class);
        // H1 and H2 are sent and marked, H3 and H5 take est 1 from the server, and H4 is left as
        // it was.
        assertEquals(Arrays.asList("H1|1|1", "H2|1|1", "H3|1|1", "H4|0|0", "H5|1|1"), rows("SELECT hash, est, sync FROM tc"));
        // Each sent hash is followed by "at" and two more words.
        assertTrue(server.takeRecorded().get(0).matches("tck E1 from null: validated H1 at \\S+ \\S+ H2 at \\S+ \\S+"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void withNoPendingTicketTheRequestStillMarksValidationsMadeElsewhere() throws Exception {
        serve(SERVER);
        database("INSERT INTO evt VALUES ('E1', " + TODAY + ", 'v1', '1');" + tickets("H3,0,0", "H4,0,0"));
        run(syncservice.class);
        // H3 is marked from the reply even though no ticket was sent.
        assertEquals(Arrays.asList("H3|1|1", "H4|0|0"), rows("SELECT hash, est, sync FROM tc"));
        assertEquals(Collections.singletonList("tck E1 from null: validated none"), server.takeRecorded());
    }

    @Test
    public void anOkReplyWithNoValidationElsewhereShowsNoError() throws Exception {
        serve("E1;H1;Ana;100;0;;a@x;General;;1");
        database("INSERT INTO evt VALUES ('E1', " + TODAY + ", 'v1', '1');" + tickets("H1,1,0"));
        run(syncservice.class);
        assertEquals(Collections.singletonList("H1|1|1"), rows("SELECT hash, est, sync FROM tc"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void theNextRunFollowsTheEventDate() throws Exception {
        serve(SERVER);
        assertNextRuns(syncservice.class, 180000, 10800000, 10800000);
        server.takeRecorded();
        // A run at this point sends no request.
        run(syncservice.class);
        assertEquals(Collections.emptyList(), server.takeRecorded());
    }

    @Test
    public void withoutTheDatabaseNothingIsSentNorScheduled() throws Exception {
        serve(SERVER);
        run(syncservice.class);
        // With no database, nothing is sent and no next run is set.
        assertNull(nextRun(syncservice.class));
        assertEquals(Collections.emptyList(), server.takeRecorded());
    }

    @Test
    public void anUnknownEventGetsTheErrorToastAndChangesNoRow() throws Exception {
        serve(SERVER);
        database("INSERT INTO evt VALUES ('E9', " + TODAY + ", 'v1', '1');" + tickets("H1,1,0", "H3,0,0"));
        run(syncservice.class);
        assertEquals("Error en sincronización", ShadowToast.getTextOfLatestToast());
        // Both rows keep their values.
        assertEquals(Arrays.asList("H1|1|0", "H3|0|0"), rows("SELECT hash, est, sync FROM tc"));
    }

    @Test
    public void aReplyThatIsNotOkGetsTheFailureToast() throws Exception {
        database(tickets("H1,1,0"));
        // The service is only created, not started; the reply handler is called directly with a
        // Base64 reply that is not OK, and no request is sent.
        Robolectric.buildService(syncservice.class).create();
        syncservice._http_responsesuccess(Base64.getEncoder().encodeToString("NO@!@0@!@NADA@!@".getBytes(StandardCharsets.UTF_8)), 2061);
        Host.settle();
        assertEquals("Fallo de sincronización _ 2", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("H1|1|0"), rows("SELECT hash, est, sync FROM tc"));
    }

    @Test
    public void aDeadServerEndsTheRunWithoutACrash() throws Exception {
        database("INSERT INTO evt VALUES ('E1', " + TODAY + ", 'v1', '1');" + tickets("H1,1,0"));
        run(syncservice.class);
        assertEquals(Collections.singletonList("H1|1|0"), rows("SELECT hash, est, sync FROM tc"));
        // No server was given records here, so the request fails and H1 stays unsynced, yet a next
        // run is still set.
        assertTrue(runsIn(syncservice.class, 180000));
    }
}

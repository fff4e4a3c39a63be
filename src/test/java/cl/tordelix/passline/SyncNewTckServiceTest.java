/*
 * Checks syncnewtckservice against the server. New tickets reach tc once, and "Cortesia (TF)" and
 * "Caja (TB)" records never do. Attendance rows in ast go to the server and come back from it. An
 * unreadable event date or an unknown event ends in a toast. EVENT holds event E1 for today with
 * its last field '0'.
 */
package cl.tordelix.passline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SyncNewTckServiceTest extends SyncTestBase {
    static final String EVENT = "INSERT INTO evt VALUES ('E1', " + TODAY + ", 'v1', '0');";

    @Test
    public void newTicketsAreInsertedOnce() throws Exception {
        serve("E1;N1;Ana;100;0;;a@x;General;;1", "E1;N2;Ramón;200;1;2026-01-01;r@x;Preferencial CamiÃ³n;c;2;22222222-2",
                "E1;N3;Luis;100;0;;l@x;General;;3", "E1;F1;Pia;0;0;;p@x;Cortesia (TF);;4", "E1;B1;Eva;0;0;;e@x;Caja (TB);;5");
        // N2 and the "Caja (TB)" row X9 are already held, so neither row is touched and only N3 is
        // added; the server records 1 held and 2 sent.
        database(EVENT + "INSERT INTO tc (hash, pnom, est, sync) VALUES ('N2', 'General', 0, 0), ('X9', 'Caja (TB)', 0, 0);");
        run(syncnewtckservice.class);
        assertEquals(Arrays.asList("N2|null|null|0|null|null|General|null|0|null|null", "X9|null|null|0|null|null|Caja (TB)|null|0|null|null",
                "N3|Luis|100|0||l@x|General||0|3|0"), rows("SELECT * FROM tc"));
        assertEquals(Collections.singletonList("newtck_sync E1: device holds 1, sent 2"), server.takeRecorded());
        // With only the event row, N1, N2 and N3 all arrive with every field filled, while F1 and
        // B1 never reach tc.
        database(EVENT);
        run(syncnewtckservice.class);
        assertEquals(Arrays.asList("N1|Ana|100|0||a@x|General||0|1|0", "N2|Ramón|200|1|2026-01-01|r@x|Preferencial Camion|c|1|2|22222222-2",
                "N3|Luis|100|0||l@x|General||0|3|0"), rows("SELECT * FROM tc"));
    }

    @Test
    public void anEventWhosePayloadHoldsAPlusGetsItsTickets() throws Exception {
        // "0||Jazz ~ Blues" in Base64 holds a "+", which a form reads as a space unless it is URL-encoded
        serve("Jazz ~ Blues;N1;Ana;100;0;;a@x;General;;1", "Jazz ~ Blues;B1;Eva;100;0;;e@x;Caja (TB);;2");
        database("INSERT INTO evt VALUES ('Jazz ~ Blues', " + TODAY + ", 'v1', '1');");
        run(syncnewtckservice.class);
        run(syncnewtckbolservice.class);
        // Both services insert their ticket for an event whose name holds spaces and a "~".
        assertEquals(Arrays.asList("N1", "B1"), rows("SELECT hash FROM tc"));
    }

    @Test
    public void attendanceIsExchangedBothWays() throws Exception {
        // A record with three fields is attendance: the event, a rut and a flag. "22222222-k"
        // differs from the ticket's rut only in case.
        serve("E1;N1;Ana;100;0;;a@x;General;;1;22222222-K", "E1;22222222-k;1", "E1;33333333-3;0", "E1;11111111-1;1");
        database(EVENT + "INSERT INTO tc (hash, pnom, nom, rut) VALUES ('N1', 'General', 'Ana', '22222222-K');"
                + "INSERT INTO ast VALUES ('11111111-1', 'Luis', '1', 0), ('44444444-4', 'Eva', '0', 0), ('55555555-5', 'Pia', '1', 1);");
        run(syncnewtckservice.class);
        // Every row ends with sync 1. The local rows keep their values, 22222222-K gets Ana's name
        // from tc, 33333333-3 is added with an empty name, and 11111111-1 is not doubled.
        assertEquals(Arrays.asList("11111111-1|Luis|1|1", "44444444-4|Eva|0|1", "55555555-5|Pia|1|1", "22222222-K|Ana|1|1", "33333333-3||0|1"),
                rows("SELECT * FROM ast"));
        // Only the two rows with sync 0 are sent, not Pia's; this request is the second one
        // recorded.
        assertEquals("101_sync E1 from null: 11111111-1, 44444444-4", server.takeRecorded().get(1));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void attendanceGoesOutOnlyWithUnsyncedRowsAndNeedsNoEntryFromOthers() throws Exception {
        serve("E1;N1;Ana;100;0;;a@x;General;;1");
        database(EVENT + "INSERT INTO ast VALUES ('11111111-1', 'Luis', '1', 1);");
        run(syncnewtckservice.class);
        // With every ast row already synced, no attendance request goes out.
        assertEquals(Collections.singletonList("newtck_sync E1: device holds 0, sent 1"), server.takeRecorded());
        database(EVENT + "INSERT INTO ast VALUES ('11111111-1', 'Luis', '1', 0);");
        run(syncnewtckservice.class);
        // An unsynced row is sent even though the server holds no attendance record for E1.
        assertEquals("101_sync E1 from null: 11111111-1", server.takeRecorded().get(1));
        assertEquals(Collections.singletonList("11111111-1|Luis|1|1"), rows("SELECT * FROM ast"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void theNextRunFollowsTheEventDateAndAFailedRequestRetriesSoon() throws Exception {
        serve("E1;N1;Ana;100;0;;a@x;General;;1");
        assertNextRuns(syncnewtckservice.class, 300030, 6660000, 300000);
        // With the server stopped the run's request fails, and runsIn checks the delay that the
        // service then sets.
        server.stop();
        server = null;
        database(EVENT);
        run(syncnewtckservice.class);
        assertTrue(runsIn(syncnewtckservice.class, 33000));
    }

    @Test
    public void anEventDateThatDoesNotParseIsShownAndTheSyncStillRuns() throws Exception {
        serve("E1;N1;Ana;100;0;;a@x;General;;1");
        // An event date in slash form does not parse; the parse error shows as a toast and the
        // tickets are still inserted.
        database("INSERT INTO evt VALUES ('E1', '2026/12/16', 'v1', '0');");
        run(syncnewtckservice.class);
        assertTrue(ShadowToast.showedToast("Error llamando al servicio: Unparseable date: \"2026/12/16\""));
        assertEquals(Collections.singletonList("N1"), rows("SELECT hash FROM tc"));
    }

    @Test
    public void anUnknownEventGetsTheErrorToastAndChangesNoRow() throws Exception {
        serve("E1;N1;Ana;100;0;;a@x;General;;1", "E1;22222222-2;1");
        database("INSERT INTO evt VALUES ('E9', " + TODAY + ", 'v1', '0');INSERT INTO ast VALUES ('11111111-1', 'Luis', '1', 0);");
        run(syncnewtckservice.class);
        List<String> toasts = Arrays.asList(ShadowToast.shownToastCount() + "", ShadowToast.getTextOfLatestToast());
        // Two toasts are shown, the last one the sync error; no ticket is added and the ast row
        // keeps sync 0.
        assertEquals(Arrays.asList("2", "Error en sincronización"), toasts);
        assertEquals(Collections.emptyList(), rows("SELECT * FROM tc"));
        assertEquals(Collections.singletonList("11111111-1|Luis|1|0"), rows("SELECT * FROM ast"));
    }
}

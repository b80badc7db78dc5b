/*
 * Checks that SapSenderTask posts readings to the local StubServer and reports back through its
 * listener. Each test renews the app singletons, starts the server and loads the demo readings. It
 * then runs a task on the thread pool, waits for the Outcome listener to be told, and checks both
 * what it was told and the readings the server kept. The cases are an order followed by a lone
 * reading, a reading the server refuses, and a server that is down.
 */
package at.bravalia.anyline.escan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import at.bravalia.anyline.escan.Await;
import at.bravalia.anyline.escan.model.Order;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.stubserver.StubServer;
import at.bravalia.anyline.modules.energy.EnergyScanView;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.http.HttpStatus;

@RunWith(RobolectricTestRunner.class)
public class SendingReadingsJobTest {

    /** What the sender reported: "success", or the status, message and exception of the error. */
    private static final class Outcome implements SapSenderTask.OnPostExecuteListener {
        /**
         * Both callbacks set this last, and send polls it, so a test reads the other fields only
         * after one callback has run.
         */
        boolean done;
        boolean success;
        HttpStatus status;
        String message;
        Exception exception;

        @Override
        public void onError(HttpStatus httpStatus, String message, Exception backgroundException) {
            this.status = httpStatus;
            this.message = message;
            this.exception = backgroundException;
            done = true;
        }

        @Override
        public void onSuccess(String message) {
            success = true;
            done = true;
        }
    }

    /**
     * Indexes follow the comment in startServer: 0 to 3 are the first order and 4 to 6 the second.
     * The tests use 0 (analog), 3 (gas) and 4 (electricity).
     */
    private List<Reading> demo;

    @Before
    public void startServer() throws Exception {
        AppSingletons.renew();
        // Starting clears the readings the server kept, so each test's counts begin at zero. The
        // port and keystore come from system properties.
        StubServer.start();
        // order 1: analog, digital, heat, gas; order 2: 6-digit electricity, water, analog
        demo = DemoDataProvider.getDemoReadingList(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void stopServer() throws Exception {
        // stop does nothing when the server is already down, as it is after
        // aFailedCallReachesOnError.
        StubServer.stop();
    }

    /**
     * Runs the task on the thread pool and blocks until a callback has set done. The outcome
     * passed in must be the task's listener, since that is the object being watched.
     */
    private static Outcome send(Outcome outcome, SapSenderTask task) throws Exception {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Await.until(() -> outcome.done);
        return outcome;
    }

    /**
     * Changes the reading inside demo itself, so any later use of the same index in the test also
     * sees it unsynced.
     */
    private Reading unsynced(int index) {
        Reading reading = demo.get(index);
        reading.setSynced(false);
        return reading;
    }

    @Test
    public void sendsEachUnsyncedReadingOfAnOrderAndOneReading() throws Exception {
        Reading gas = unsynced(3);
        // The gas reading gets the fallback analog full image and sends it as meterImage. The
        // electricity reading gets no image, so its meterImage arrives empty.
        gas.setFullImage(FallbackReading.getFallbackFullImage(RuntimeEnvironment.getApplication(), EnergyScanView.ScanMode.ANALOG_METER));
        // the synced analog reading is not sent (the server would refuse it, see below)
        Order order = new Order(new Date(), Arrays.asList(unsynced(4), demo.get(0), gas));
        Outcome listener = new Outcome();
        assertTrue(send(listener, new SapSenderTask(order, listener)).success);

        List<JsonNode> received = StubServer.readings();
        // Readings arrive in the order of the order's list, electricity before gas.
        assertEquals(2, received.size());
        assertEquals("05128374", received.get(0).get("meterID").asText());
        assertEquals("io.anyline.eScan.Power", received.get(0).get("messageID").asText());
        assertEquals("", received.get(0).get("meterImage").asText());
        assertEquals("04472913", received.get(1).get("meterID").asText());
        assertEquals("io.anyline.eScan.Gas", received.get(1).get("messageID").asText());
        assertEquals((int) gas.getLastReading().getValue(), received.get(1).get("meterReading").asInt());
        assertTrue(received.get(1).get("meterImage").asText().length() > 100);

        Outcome single = new Outcome();
        // The server keeps duplicates, so sending the electricity reading again on its own raises
        // the count from 2 to 3.
        assertTrue(send(single, new SapSenderTask(demo.get(4), single)).success);
        assertEquals(3, StubServer.readings().size());
    }

    @Test
    public void anIncompleteReadingStopsTheOrderWithTheServersReason() throws Exception {
        // an analog meter's reading goes without a messageID; the gas reading after it is not sent
        Order order = new Order(new Date(), Arrays.asList(unsynced(0), unsynced(3)));
        Outcome listener = new Outcome();
        Outcome outcome = send(listener, new SapSenderTask(order, listener));
        // The server refuses with HTTP 200 and respCode 02. The sender therefore reports onError
        // with status OK, the server's respLine as the message and no exception.
        assertEquals(HttpStatus.OK, outcome.status);
        assertEquals("messageID missing", outcome.message);
        assertNull(outcome.exception);
        // The server does not store the refused reading either.
        assertEquals(0, StubServer.readings().size());
    }

    @Test
    public void aFailedCallReachesOnError() throws Exception {
        // With the server down the call itself fails: onError gets no status, the thrown
        // exception, and that exception's message as the message.
        StubServer.stop();
        Outcome listener = new Outcome();
        Outcome outcome = send(listener, new SapSenderTask(demo.get(4), listener));
        assertFalse(outcome.success);
        assertNull(outcome.status);
        assertNotNull(outcome.exception);
        assertEquals(outcome.exception.getMessage(), outcome.message);
    }
}

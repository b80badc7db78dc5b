/*
 * Both constructors pass straight to SapSenderTask, so orders and single readings still go through
 * its request building; only sendReadingRequest, the step that would reach the network, is
 * replaced.
 */
package at.bravalia.anyline.escan.util;

import at.bravalia.anyline.escan.model.Order;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.model.SapRequest;
import at.bravalia.anyline.escan.model.SapResponse;

/**
 * The mock backend of this build (BuildConfig.USE_MOCK_BACKEND): every request is built as for
 * the real backend, but instead of being posted it is answered as the backend answers an accepted
 * reading (response code "01"), so the sender reports success without a network.
 */
public class MockSapSenderTask extends SapSenderTask {

    public MockSapSenderTask(final Order order, final OnPostExecuteListener listener) {
        super(order, listener);
    }

    public MockSapSenderTask(final Reading reading, final OnPostExecuteListener listener) {
        super(reading, listener);
    }

    @Override
    protected SapResponse sendReadingRequest(final SapRequest sapRequest) {
        // The response line carries the request's object and meter ids, so each reading's answer
        // can be told apart.
        SapResponse response = new SapResponse();
        response.setRespCode("01");
        response.setRespLine("Reading " + sapRequest.getObjectID() + " of meter " + sapRequest.getMeterID() + " received");
        return response;
    }
}

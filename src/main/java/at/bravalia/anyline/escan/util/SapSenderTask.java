/*
 * Sends readings as JSON POST requests on a background thread and reports the outcome to a
 * listener on the main thread. A task is built either from an Order, whose unsynced readings are
 * sent one by one, or from a single Reading. doInBackground calls sendReadingRequest for each
 * reading and checks each response with isErrorResponse. Fields set during the background work
 * (HTTP status, caught exception, message) are read in onPostExecute to build the onError call.
 */
package at.bravalia.anyline.escan.util;

import android.os.AsyncTask;

import at.bravalia.anyline.escan.model.Order;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.model.SapRequest;
import at.bravalia.anyline.escan.model.SapResponse;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class SapSenderTask extends AsyncTask<Void, Void, Boolean> {

    private final OnPostExecuteListener listener;

    /**
     * Only one of these is set by each constructor, and doInBackground checks order first.
     */
    private Order order;
    private Reading reading;

    /**
     * Last HTTP status seen, from a response or an HttpStatusCodeException; it stays null when no
     * status was received.
     */
    private HttpStatus responseHttpStatus;

    /**
     * Holds the last RestClientException caught in sendReadingRequest and is passed to onError.
     */
    private RestClientException backgroundException;
    private String message;

    public SapSenderTask(final Order order, final OnPostExecuteListener listener) {
        this.listener = listener;
        this.order = order;
    }

    public SapSenderTask(final Reading reading, final OnPostExecuteListener listener) {
        this.listener = listener;
        this.reading = reading;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        SapResponse sapResponse = null;

        if (order != null) {
            // send every reading of the order that is not synced yet, stop at the first error
            for (Reading reading : order.getReadings()) {
                if (reading.isSynced()) {
                    continue;
                }
                sapResponse = sendReadingRequest(new SapRequest(reading));

                // Readings sent before a failure stay sent, and the readings after it are not
                // attempted.
                if (isErrorResponse(sapResponse)) {
                    return false;
                }
            }
        } else {
            sapResponse = sendReadingRequest(new SapRequest(reading));

            if (isErrorResponse(sapResponse)) {
                return false;
            }
        }

        return true;

    }

    /**
     * A null response or any respCode other than "01" counts as an error. The message then takes
     * the response's respLine, or else the exception message, and keeps its earlier value if
     * neither exists.
     */
    private boolean isErrorResponse(final SapResponse sapResponse) {
        if (sapResponse == null || !"01".equals(sapResponse.getRespCode())) {
            if (sapResponse != null) {
                message = sapResponse.getRespLine();
            } else if (backgroundException != null) {
                message = backgroundException.getMessage();

            }
            return true;
        }

        return false;
    }


    /**
     * Builds a new RestTemplate for each call and returns the parsed body, or null when a
     * RestClientException is thrown. It is protected, so a subclass can override it.
     */
    protected SapResponse sendReadingRequest(final SapRequest sapRequest) {
        String url = "https://support.customer.example/api/readings";
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        requestHeaders.set("Content-Language", "de");

        RestTemplate restTemplate = new RestTemplate();

        MappingJackson2HttpMessageConverter jacksonConverter = new MappingJackson2HttpMessageConverter();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        jacksonConverter.setObjectMapper(objectMapper);

        ArrayList<MediaType> supportedMediaTypes = new ArrayList<>();
        supportedMediaTypes.add(MediaType.APPLICATION_JSON);
        // TEXT_HTML is accepted too, so a JSON body labelled as HTML is still parsed into
        // SapResponse.
        supportedMediaTypes.add(MediaType.TEXT_HTML);

        jacksonConverter.setSupportedMediaTypes(supportedMediaTypes);
        restTemplate.getMessageConverters().add(jacksonConverter);

        HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
        // Timeouts are in milliseconds: 30 s to connect and 60 s to read.
        requestFactory.setConnectTimeout(30000);
        requestFactory.setReadTimeout(60000);
        restTemplate.setRequestFactory(requestFactory);


        HttpEntity<SapRequest> httpEntity = new HttpEntity<>(sapRequest, requestHeaders);
        ResponseEntity<SapResponse> response;
        SapResponse returnObject = null;

        try {
            response = restTemplate.exchange(url, HttpMethod.POST, httpEntity, SapResponse.class);
            responseHttpStatus = response.getStatusCode();
            returnObject = response.getBody();

        } catch (RestClientException e) {
            // in case of an error set the backgroundException to the thrown error
            backgroundException = e;

            // Only HTTP error responses carry a status, so other failures leave the previous
            // responseHttpStatus in place.
            if (e instanceof HttpStatusCodeException) {
                responseHttpStatus = ((HttpStatusCodeException) e).getStatusCode();
            }
        }

        return returnObject;
    }

    /**
     * Runs on the main thread after doInBackground, and on success the listener receives null as
     * the message.
     */
    @Override
    protected void onPostExecute(final Boolean result) {
        if (listener != null) {
            if (!result) {
                listener.onError(responseHttpStatus, message, backgroundException);
            } else {
                listener.onSuccess(null);
            }
        }
    }


    public interface OnPostExecuteListener {
        void onError(HttpStatus httpStatus, String message, Exception backgroundException);

        void onSuccess(String message);
    }
}

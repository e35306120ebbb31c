/*
 * Sends POST requests through a Volley queue and reports each outcome to a two-method callback.
 * sendRequest first asks the App singleton whether a network is available and reports code 0
 * without queuing anything when it is not. Otherwise it builds a string request to the API base
 * plus the given path, sending the map as form parameters. Failures pass through onErrorResponse,
 * which reduces each Volley error to code 1, 2 or 3. The queue is created on the first send and
 * reused, and cancelAll drops every request this client tagged.
 */
package com.garnomex.cricpk.Helpers;

import android.content.Context;

import com.garnomex.cricpk.App;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class ApiClient implements Response.ErrorListener
{
    /**
     * On success the raw response body is passed unparsed. On failure the code is 0 for no
     * network, 1 for the connection-type cases, 3 for a certificate-path message, and 2 for
     * everything else.
     */
    public interface ApiCallback
    {
        void onSuccess(String responseObject);
        void onError(int code);
    }


    /**
     * Overwritten by every sendRequest call, so outside a request's own lambdas it refers to the
     * listener of the latest call; onErrorResponse reads it.
     */
    public ApiCallback          callback;
    public final Context context;
    public RequestQueue  requestQueue;



    public ApiClient(Context context)
    {
        this.context = context;
    }


    // maps the request error to the code passed to onError
    @Override
    public void onErrorResponse(VolleyError error)
    {
        // The message test runs before any type test, so a certificate-path failure yields 3
        // whatever error class wraps it.
        if (error.getMessage() != null && error.getMessage().contains("CertPathValidatorException"))
        {
            callback.onError(3);
        }
        else if (error instanceof NetworkError)
        {
            callback.onError(1);
        }
        else if (error instanceof NoConnectionError || error.getCause() instanceof ConnectException)
        {
            callback.onError(1);
        }
        else if (error.getCause() instanceof MalformedURLException)
        {
            callback.onError(1);
        }
        else if (error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException)
        {
            // Parse failures are grouped with server-side errors as code 2, not with connection
            // problems.
            callback.onError(2);
        }
        else if (error.getCause() instanceof OutOfMemoryError)
        {
            callback.onError(1);
        }
        else if (error instanceof AuthFailureError)
        {
            callback.onError(2);
        }
        else if (error instanceof ServerError || error.getCause() instanceof ServerError)
        {
            callback.onError(2);
        }
        else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                || error.getCause() instanceof ConnectTimeoutException
                || error.getCause() instanceof SocketException)
        {
            callback.onError(1);
        }
        else
        {
            // Any error matched by none of the branches above, such as a plain VolleyError, falls
            // through to 2.
            callback.onError(2);
        }
    }

    /**
     * The listener must be non-null, since it is called directly, including for the no-network
     * case before any request exists.
     */
    public void sendRequest (String url, final Map<String,String> headers, ApiCallback listener) {
        callback = listener;

        if (!App.getInstance().isNetworkAvailable(context)) {
            callback.onError(0);
            return;
        }


        // The bound method reference reads the callback field when the request is built, so
        // success goes to this call's listener even if a later call replaces the field.
        Request<String> stringRequest = new StringRequest(Request.Method.POST,  App.getInstance().apiBase + url ,
                callback::onSuccess, error -> {
                    // Each request's error goes to its own listener, even when another has started since.
                    callback = listener;
                    onErrorResponse(error);
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                // Null means no form parameters, so Volley sends the POST without a body.
                if (headers != null)
                    return headers;
                else
                return null;
            }
        };

        // The arguments are an initial timeout of 0 ms, at most one retry, and a backoff
        // multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1  , 1.0F));

        // cancelAll matches requests by this shared tag.
        stringRequest.setTag("apiCall");

        // Creating the queue lazily means a client that never sends never allocates one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        requestQueue.add(stringRequest);
    }


    /**
     * Before the first send there is no queue, so this does nothing; cancelled requests deliver no
     * response or error to their listener.
     */
    public void cancelAll() {
        if (requestQueue != null) {
            requestQueue.cancelAll("apiCall");
        }
    }
}

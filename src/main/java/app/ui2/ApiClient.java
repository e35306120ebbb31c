/*
 * Sends form-style POST requests through Volley and hands the string result to an ApiCallback.
 * sendRequest builds a StringRequest whose success and error paths both go to an
 * ApiResponseListener. It creates the shared RequestQueue the first time it is needed, reuses it
 * afterwards, and tags every request it adds.
 */
package app.ui2;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class ApiClient
{

    public final Context context;
    /**
     * Stays null until the first sendRequest call builds it from context.
     */
    public RequestQueue requestQueue;

    public ApiClient(Context context)
    {
        this.context = context;
    }

    public void sendRequest(String url, final Map<String, String> params, final Map<String, String> headers
            , final ApiCallback callback)
    {

        // POST request whose string response is delivered to the callback.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url
                , new ApiResponseListener(callback, 0)
                , new ApiResponseListener(callback, 1))
        {
            @Override
            public Map<String, String> getHeaders()
            {
                return headers;
            }

            @Override
            public Map<String, String> getParams()
            {
                return params;
            }

            @Override
            public String getBodyContentType()
            {
                // The check looks at the map's text form, so any key or value containing
                // "Content-Type" counts. For example, headers {"Content-Type": "application/json"}
                // yield "application/json", while an empty map falls back to the form encoding
                // below.
                if (headers.toString().contains("Content-Type"))
                {
                    return headers.get("Content-Type");
                }
                else
                {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            }
        };

        if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(context);

        stringRequest.setTag("apiCall");
        requestQueue.add(stringRequest);
    }


    public interface ApiCallback
    {
        void onSuccess(String response);

        void onFailure(int code);
    }

}

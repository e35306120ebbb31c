/*
 * Turns Volley results into ApiCallback calls. A response string goes to onSuccess. An error
 * becomes onFailure(1) when its message mentions CertPathValidatorException, which signals a
 * failed certificate path check; otherwise, including when the message is null, it becomes
 * onFailure(0).
 */
package app.ui2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ApiResponseListener implements Response.Listener<String>, Response.ErrorListener
{

    public final ApiClient.ApiCallback callback;

    public ApiResponseListener(ApiClient.ApiCallback callback, int mode)
    {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        if (error.getMessage() != null && error.getMessage().contains("CertPathValidatorException"))
        {
            callback.onFailure(1);
        }
        else
        {
            callback.onFailure(0);
        }
    }

    @Override
    public void onResponse(String response)
    {
        callback.onSuccess(response);
    }
}

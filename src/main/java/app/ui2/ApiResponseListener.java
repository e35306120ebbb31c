package app.ui2;

import f1.q_2;
import f1.u_2;

public final class ApiResponseListener implements q_2.b_2<String>, q_2.a_2
{

    public final ApiClient.ApiCallback callback;

    /**
     * mode is not stored, so one class serves as both the success listener and the error listener.
     */
    public ApiResponseListener(ApiClient.ApiCallback callback, int mode)
    {
        this.callback = callback;
    }

    @Override
    public void a(u_2 error)
    {
        // A certificate path failure, matched by message text, reports 1. Any other error,
        // including one with no message, reports 0.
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
    public void b(String response)
    {
        callback.onSuccess(response);
    }
}

package com.garnomex.cricpk.Helpers;

import android.content.Context;

import com.garnomex.cricpk.App;

import f1.f_2;
import f1.k_2;
import f1.m_2;
import f1.o_2;
import f1.p_2;
import f1.q_2;
import f1.s_2;
import f1.t_2;
import f1.u_2;

import g1.j_2;
import g1.l_2;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class ApiClient implements q_2.a_2
{
    public interface ApiCallback
    {
        void onSuccess(String responseObject);
        void onError(int code);
    }


    public ApiCallback          callback;
    public final Context context;
    public p_2  requestQueue;



    public ApiClient(Context context)
    {
        this.context = context;
    }


    // maps the request error to the code passed to onError
    @Override
    public void a(u_2 error)
    {
        if (error.getMessage() != null && error.getMessage().contains("CertPathValidatorException"))
        {
            callback.onError(3);
        }
        else if (error instanceof m_2)
        {
            callback.onError(1);
        }
        else if (error instanceof k_2 || error.getCause() instanceof ConnectException)
        {
            callback.onError(1);
        }
        else if (error.getCause() instanceof MalformedURLException)
        {
            callback.onError(1);
        }
        else if (error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException)
        {
            callback.onError(2);
        }
        else if (error.getCause() instanceof OutOfMemoryError)
        {
            callback.onError(1);
        }
        else if (error instanceof f1.a_2)
        {
            callback.onError(2);
        }
        else if (error instanceof s_2 || error.getCause() instanceof s_2)
        {
            callback.onError(2);
        }
        else if (error instanceof t_2 || error.getCause() instanceof SocketTimeoutException
                || error.getCause() instanceof ConnectTimeoutException
                || error.getCause() instanceof SocketException)
        {
            callback.onError(1);
        }
        else
        {
            callback.onError(2);
        }
    }

    public void sendRequest (String url, final Map<String,String> headers, ApiCallback listener) {
        callback = listener;

        if (!App.getInstance().isNetworkAvailable(context)) {
            callback.onError(0);
            return;
        }


        o_2 stringRequest = new j_2(1,  "https://sportsapp.example/api/" + url ,
                new com.google.android.exoplayer2.extractor.flac.a_2(callback), this) {
            @Override
            public Map<String, String> m() throws f1.a_2 {

                if (headers != null)
                    return headers;
                else
                return null;
            }
        };

        stringRequest.l = new f_2(0,
                1  , 1.0F);

        stringRequest.n = "apiCall";

        if (requestQueue == null) {
            requestQueue = l_2.a(context);
        }

        requestQueue.a(stringRequest);
    }


    public void cancelAll() {
        if (requestQueue != null) {
            requestQueue.b("apiCall");
        }
    }
}

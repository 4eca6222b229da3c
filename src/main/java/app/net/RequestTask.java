/*
 * AsyncTask that runs one ApiRequest off the main thread through NetClient and hands the request
 * and its ApiResponse to a ResponseHandler on the main thread. Without a network it skips the call
 * and answers with the no-network code and message.
 */
package app.net;

import android.os.AsyncTask;
import android.util.Pair;

import com.norbeza.lib.ZWApp;

import app.util.NetworkUtils;

import cz.msebera.android.httpclient.client.HttpClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RequestTask extends AsyncTask<ApiRequest, Integer, Pair<ApiRequest, ApiResponse>> {

    public ResponseHandler listener;

    public RequestTask(ResponseHandler handler) {
        // 通过反射设置默认线程池
        try {
            // getMethod finds only public methods, inherited ones included. When none named
            // setDefaultExecutor takes an Executor, the exception is printed and the task keeps
            // the default executor.
            Method m = this.getClass().getMethod("setDefaultExecutor", new Class[] { Executor.class });
            if (m != null) {
                m.setAccessible(true);
                m.invoke(this, Executors.newCachedThreadPool());
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        this.listener = handler;
    }

    @Override
    public Pair<ApiRequest, ApiResponse> doInBackground(ApiRequest... params) {
        // Only the first request passed to execute is used.
        ApiRequest request = params[0];
        if (!NetworkUtils.isNetworkAvailable(ZWApp.getInstance())) {
            ApiResponse response = new ApiResponse();
            response.errorCode = ApiException.CODE_NO_NETWORK;
            response.errorMessage = ApiException.MESSAGE_NO_NETWORK;
            return new Pair<ApiRequest, ApiResponse>(request, response);
        } else {
        	HttpClient httpClient = NetClient.getHttpClient();
            final ApiResponse response = NetClient.execute(request, httpClient);
            return new Pair<ApiRequest, ApiResponse>(request, response);
        }
    }

    @Override
    public void onPostExecute(Pair<ApiRequest, ApiResponse> result) {
        if (listener != null) {
            listener.handler(result.first, result.second);

            // 释放连接
            try {
                // build() creates a new request object on each call, so this releases the object
                // built here. Its checked exceptions, including the missing-session ApiException,
                // are only printed.
                result.first.build().releaseConnection();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    public void cancelRequest() {
        // The listener is cleared before cancel(true), so onPostExecute, if still called, skips
        // the handler.
        listener = null;
        super.cancel(true);
    }
}

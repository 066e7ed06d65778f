package cn.valritra.zhmm.util;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ApiClient's callback. A 2xx answer with a JSON object (or an empty body, as null) goes to
 * onSuccess, where the caller reads "success" / "msg" itself; a failed request or an HTTP error
 * goes to onFailure with the server's "msg" (else the body text, else the error text). A 2xx body
 * that is no JSON object is a failure too.
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {

    public void onSuccess(int statusCode, JSONObject response) {
    }

    public void onFailure(int statusCode, String message) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        onSuccess(statusCode, response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        onFailure(statusCode, response.toString());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onFailure(statusCode, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        if (errorResponse != null && errorResponse.has("msg")) {
            onFailure(statusCode, errorResponse.optString("msg"));
        } else if (errorResponse != null) {
            onFailure(statusCode, errorResponse.toString());
        } else {
            onFailure(statusCode, throwable == null ? null : throwable.getMessage());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onFailure(statusCode, errorResponse == null ? null : errorResponse.toString());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(statusCode, responseString != null ? responseString
                : (throwable == null ? null : throwable.getMessage()));
    }
}

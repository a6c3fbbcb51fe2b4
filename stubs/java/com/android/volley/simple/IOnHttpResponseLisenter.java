// Stand-in for the unserved com.android.volley.simple wrapper library: reply callback.
package com.android.volley.simple;

public interface IOnHttpResponseLisenter {
    void onHttpResp(Result r);
}

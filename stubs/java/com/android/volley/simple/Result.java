// Stand-in for the unserved com.android.volley.simple wrapper library: one server reply.
package com.android.volley.simple;

public class Result {
    private int rCode;
    private String data;
    private String url;
    private int pageNum;

    Result(int rCode, String data, String url, int pageNum) {
        this.rCode = rCode;
        this.data = data;
        this.url = url;
        this.pageNum = pageNum;
    }

    public int getrCode() {
        return rCode;
    }

    public String getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public int getPageNum() {
        return pageNum;
    }
}

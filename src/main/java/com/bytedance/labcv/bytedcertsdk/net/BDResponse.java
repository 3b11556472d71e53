/*
 * Built by one of two constructors, each leaving the other's fields at Java defaults;
 * detailErrorCode is set by neither and stays 0 unless assigned.
 */
package com.bytedance.labcv.bytedcertsdk.net;

import android.util.Pair;

import org.json.JSONObject;

/**
 * A result of the SDK: success with its JSON, or an error code and message.
 */
public class BDResponse {
    public boolean success;
    public JSONObject jsonData;
    public int errorCode;
    public String errorMsg;
    public int detailErrorCode;

    /**
     * success stays false and jsonData null, so a LiveInfo read from this response falls back to
     * all its defaults.
     */
    public BDResponse(Pair<Integer, String> error) {
        errorCode = error.first;
        errorMsg = error.second;
    }

    public BDResponse(boolean success, JSONObject jsonData) {
        this.success = success;
        this.jsonData = jsonData;
    }
}

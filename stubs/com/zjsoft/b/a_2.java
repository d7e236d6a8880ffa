/** Stand-in for the ad SDK's config parser: the config JSON array, one ad config per element. */
package com.zjsoft.b;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.zjsoft.baseadlib.a.AdRequest;

public class a_2 {
    private static final String TAG = "AdConfig";

    /** The configs in json, each tagged with kind; empty for null or unparsable json. */
    public static ArrayList<AdRequest> a(Activity activity, int kind, String json) {
        ArrayList<AdRequest> requests = new ArrayList<AdRequest>();
        if (json == null) {
            return requests;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                requests.add(new AdRequest(kind, String.valueOf(array.get(i))));
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad ad config: " + json, e);
            requests.clear();
        }
        return requests;
    }

    public static ArrayList<AdRequest> a(Activity activity, String json) {
        return a(activity, 0, json);
    }

    /** The stored config JSON, "" when none. */
    public static String a(Context context) {
        return com.zjsoft.baseadlib.b.a_2.m(context);
    }
}

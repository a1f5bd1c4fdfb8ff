package com.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Lists of strings kept under a key across starts, as JSON in the "download_store" preferences
 * (the downloadedEdition list of the editions downloaded and unpacked).
 */
public class DownloadStore {
    private final SharedPreferences prefs;

    public DownloadStore(Context context) {
        prefs = context.getSharedPreferences("download_store", Context.MODE_PRIVATE);
    }

    /** Returns an empty list when nothing is stored under key. */
    public ArrayList<String> get(String key) {
        ArrayList<String> list = new Gson().fromJson(prefs.getString(key, "[]"),
                new TypeToken<ArrayList<String>>() {
                }.getType());
        return list != null ? list : new ArrayList<String>();
    }

    public void put(String key, ArrayList<String> list) {
        prefs.edit().putString(key, new Gson().toJson(list)).commit();
    }
}

package com.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * The store of com.storage.DownloadStore under the name the viewer uses.
 */
public final class DownloadStore extends com.storage.DownloadStore {

    public DownloadStore(Context context) {
        super(context);
    }

    public ArrayList<String> load(String key) {
        return get(key);
    }
}

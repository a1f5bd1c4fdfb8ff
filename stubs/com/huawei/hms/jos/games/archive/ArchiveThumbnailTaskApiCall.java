// Stand-in for HMS's com.huawei.hms.jos.games.archive.ArchiveThumbnailTaskApiCall: completes with the archive's
// thumbnail, which the game service sends Base64 encoded.
package com.huawei.hms.jos.games.archive;

import com.huawei.hms.jos.games.GameTaskApiCall;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveThumbnailTaskApiCall extends GameTaskApiCall<Bitmap> {
    public ArchiveThumbnailTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    protected Bitmap parse(String jsonResp) throws JSONException {
        byte[] image = Base64.decode(new JSONObject(jsonResp).getString("bitmap"), Base64.NO_WRAP);
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            throw new JSONException("thumbnail is no image");
        }
        return bitmap;
    }
}

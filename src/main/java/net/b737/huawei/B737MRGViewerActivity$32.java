/*
 * Counts screenshots: each change whose URI falls under external media images and resolves to a
 * row increments a counter persisted as screen_shot_times. From the second counted image on, it
 * posts setSecureFlag to the UI thread and records the time. The activity field, not the stored
 * preference, is the running count.
 */
package net.b737.huawei;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

final class B737MRGViewerActivity$32 extends ContentObserver
{
    final B737MRGViewerActivity activity;

    public final boolean deliverSelfNotifications()
    {
        return super.deliverSelfNotifications();
    }

    public final void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
    }

    public final void onChange(boolean selfChange, Uri uri)
    {
        // Matching is by substring, so item URIs under EXTERNAL_CONTENT_URI count as well; other
        // URIs go straight to the base call.
        if(uri.toString().contains(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))
        {
            Cursor cursor = null;
            try
            {
                cursor = activity.getContentResolver().query(uri, new String[] {
                    "_display_name", "_data"
                }, null, null, null);
                // An empty or null cursor counts nothing, so a deleted image doesn't raise the
                // count.
                if(cursor != null && cursor.moveToFirst())
                {
                    activity.screenShotCount = 1 + activity.screenShotCount;
                    activity.prefs.edit().putInt("screen_shot_times", activity.screenShotCount).apply();
                    if(activity.screenShotCount >= 2)
                    {
                        activity.runOnUiThread(new B737MRGViewerActivity$32$1(this));
                        // Stored in seconds since the epoch, not milliseconds.
                        activity.prefs.edit().putLong("screen_shot_time_save", System.currentTimeMillis() / 1000L).apply();
                    }
                }
            }
            finally
            {
                // The cursor is closed even when the query or preference writes throw.
                if(cursor != null)
                    cursor.close();
            }
        }
        super.onChange(selfChange, uri);
    }

    B737MRGViewerActivity$32(B737MRGViewerActivity activity, Handler handler)
    {
        super(handler);
        this.activity = activity;
    }
}

/*
 * Counts new external images as screenshots. When a changed uri falls under the external images
 * uri and a query on it returns a row, the activity's screenShotCount rises and is saved as
 * screen_shot_times. From the second count on, setSecureFlag runs on the UI thread and the time in
 * seconds is saved as screen_shot_time_save.
 */
package net.b737.huawei.phone;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

final class B737MRGViewerPhoneActivity$32 extends ContentObserver {
	final B737MRGViewerPhoneActivity activity;
	
	
	B737MRGViewerPhoneActivity$32(B737MRGViewerPhoneActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}
	
	
	@Override
	public final boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}
	
	
	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
	}
	
	
	@Override
	public final void onChange(boolean selfChange, Uri uri) {
		if (uri.toString().contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
			String[] projection = {
					MediaStore.Images.ImageColumns.DISPLAY_NAME,
					MediaStore.Images.ImageColumns.DATA
			};
			
			Cursor cursor = null;
			
			try {
				cursor = activity.getContentResolver().query(uri, projection, null, null, null);
				
				if (cursor != null && cursor.moveToFirst()) {
					activity.screenShotCount++;
					
					activity.prefs.edit().putInt("screen_shot_times", activity.screenShotCount).apply();
					
					// Example: with the count at 0, the first image makes it 1 and is only saved.
					// The second makes it 2 and sets the flag, as does every later one.
					if (activity.screenShotCount >= 2) {
						activity.runOnUiThread(new B737MRGViewerPhoneActivity$32$1(this));
						
						activity.prefs.edit().putLong("screen_shot_time_save", System.currentTimeMillis() / 1000L).apply();
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		super.onChange(selfChange, uri);
	}
}

package net.b737.huawei.phone;

import android.content.Intent;
import android.view.View;
import net.b737.huawei.NotesActivity;

final class B737MRGViewerPhoneActivity$18 implements View.OnClickListener {
	
	final B737MRGViewerPhoneActivity activity;
	
	
	B737MRGViewerPhoneActivity$18(B737MRGViewerPhoneActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, NotesActivity.class);
		// Example: baseDir "/data/b/" and chapter "12" give "/data/b/mrg_1200notes.html". baseDir
		// must end with a separator.
		activity.notesPath = activity.baseDir + "mrg_" + activity.currentChapterFile + "00notes.html";
		intent.putExtra("filename", activity.notesPath);
		// Request code 37 comes back with the result from NotesActivity. notesPath keeps the
		// file name for that point.
		activity.startActivityForResult(intent, 37);
	}
}

/*
 * Opens NotesActivity for the current chapter with a notes file path built from the app files path
 * and chapter id; the result returns to the activity under request code 37.
 */
package net.b737.huawei;

import android.content.Intent;
import android.view.View;

final class B737MRGViewerActivity$14 implements View.OnClickListener
{
    final B737MRGViewerActivity activity;

    public final void onClick(View view)
    {
        Intent intent = new Intent(activity, net.b737.huawei.NotesActivity.class);
        // Example: files path "/files/" and chapter 5 give "/files/mrg_500notes.html"; the path is
        // also kept on the activity.
        activity.notesPath = new StringBuilder().append(activity.baseDir).append("mrg_").append(activity.currentChapterFile).append("00notes.html").toString();
        intent.putExtra("filename", activity.notesPath);
        activity.startActivityForResult(intent, 37);
    }

    B737MRGViewerActivity$14(B737MRGViewerActivity activity)
    {
        this.activity = activity;
    }
}

/*
 * Drives the notes editor, opened with the note path in the "filename" extra. The first test saves
 * edited text back to that file and covers a save into a folder that does not exist. The second
 * puts an image and links at the cursor through the image picker result, the saved-URL popup and
 * its text field. It then removes a saved URL from the urlList preference through a confirm
 * dialog.
 */
package net.b737.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    private NotesActivity open(File note) {
        // The path travels as a string extra, not a Uri.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesActivity.class).putExtra("filename", note.getPath());
        return Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
    }

    @Test
    public void opensTheNoteAndSavesTheEditedTextBack() throws Exception {
        File note = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mrg_2600notes.html");
        FileUtils.writeStringToFile(note, "old note", "UTF-8");
        NotesActivity notes = open(note);
        EditText editor = notes.findViewById(R.id.edit_notes);
        assertEquals("old note", editor.getText().toString());

        editor.setText("new note");
        notes.findViewById(R.id.savebtn).performClick();

        assertEquals("new note", FileUtils.readFileToString(note, "UTF-8"));
        // A successful save returns RESULT_OK and closes the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(notes).getResultCode());
        assertTrue(notes.isFinishing());

        // The missing parent folder makes the write fail: a file_error toast shows and the editor
        // stays open.
        NotesActivity unsaved = open(new File(note.getParentFile(), "missing/mrg_2600notes.html"));
        unsaved.findViewById(R.id.savebtn).performClick();
        assertEquals(unsaved.getString(R.string.file_error), ShadowToast.getTextOfLatestToast());
        assertFalse(unsaved.isFinishing());
    }

    @Test
    public void insertsImageAndSavedLinkAtCursorAndDeletesAUrl() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xreader", 0);
        // Saved URLs are kept in one string separated by "||"; here two, a and b.
        prefs.edit().putString("urlList", "http://localhost/a||http://localhost/b").commit();
        NotesActivity notes = open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "n.html"));
        EditText editor = notes.findViewById(R.id.edit_notes);
        editor.setText("AB");
        // Cursor between A and B, so every insertion must land after "A" and before "B".
        editor.setSelection(1);

        notes.findViewById(R.id.insertimagebtn).performClick();
        Intent pick = shadowOf(notes).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(notes).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals("A<br/><br/><img src='content://media/7' max-width='96%'/><br/>B", editor.getText().toString());

        editor.setText("AB");
        editor.setSelection(1);
        notes.findViewById(R.id.insert_web_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup lists each saved URL as a button; picking b inserts a link with the
        // internet.png icon.
        findButton(popup.getContentView(), "http://localhost/b").performClick();
        assertEquals("A<br/><a href='http://localhost/b'><img src='file:///android_asset/internet.png' /></a>B", editor.getText().toString());

        editor.setText("AB");
        editor.setSelection(1);
        EditText url = popup.getContentView().findViewById(R.id.urltxt);
        url.setText("http://localhost/c");
        url.onEditorAction(EditorInfo.IME_ACTION_DONE);  // the keyboard's Done (hardware Enter arrives as the same action)
        // A typed URL gives the same link markup as a saved one but adds two line breaks after it.
        assertEquals("A<br/><a href='http://localhost/c'><img src='file:///android_asset/internet.png' /></a><br/><br/>B", editor.getText().toString());

        popup.getContentView().findViewById(100).performClick();  // remove the first URL
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the confirm button before the preference is read.
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getString("urlList", "").contains("http://localhost/a"));
        assertTrue(prefs.getString("urlList", "").contains("http://localhost/b"));
    }

    /**
     * Depth-first search for the first Button whose text equals the given string; returns null
     * when none matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}

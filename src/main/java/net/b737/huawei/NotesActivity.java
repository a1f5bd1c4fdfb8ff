/*
 * Lets the user edit a note file as raw text that carries HTML tags. onCreate reads the file named
 * by the "filename" extra as UTF-8 into an EditText, and the save button writes the editor text
 * back and finishes with RESULT_OK. Inserts go in at the cursor: an img tag for an image picked
 * through request 0, or a link tag with an icon for a URL chosen or typed in a popup. The popup's
 * list comes from the "urlList" entry in the "xreader" preferences, which WBrowser appends to. The
 * popup's OK button opens WBrowser with request 111, and that result reopens the popup so new
 * entries appear. onCreate also reads the browser bookmarks provider into the parallel titles and
 * links arrays.
 */
package net.b737.huawei;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.commons.io.IOUtils;

import net.norronex.huawei.util.AppUtils;

/**
 * Serves as the click listener for the four toolbar buttons; onClick dispatches on the view id.
 */
public class NotesActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText noteEditor;
    private Button closeButton;
    private Button insertWebButton;
    /**
     * Path string from the launching intent; noteFile wraps it, onCreate reads it and the save
     * button overwrites it.
     */
    private String fileName;
    private File noteFile;
    /**
     * Rebuilt on every showUrlPopup call; position i holds the URL whose insert button has id i
     * and whose remove button has id i + 100.
     */
    private ArrayList<String> urlList;

    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private Button saveButton;
    private RelativeLayout insertLayout;
    private Button insertImageButton;
    private SharedPreferences prefs;
    private EditText urlInput;
    /**
     * Filled together in onCreate, so titles[i] and links[i] describe the same bookmark row; both
     * stay null if the query throws before they are sized.
     */
    private String[] titles;
    private String[] links;
    Stack<String> history;
    public final Uri bookmarksUri = Uri.parse("content://browser/bookmarks");
    public final String[] bookmarkColumns = {"_id", "url", "visits", "date", "bookmark", "title", "favicon", "thumbnail", "touch_icon", "user_entered"};
    /**
     * Indexes into bookmarkColumns: 5 is "title" and 1 is "url", so reordering that array means
     * updating these two.
     */
    public final int titleColumn = 5;
    public final int urlColumn = 1;

    public void onCreate(Bundle bundle) {
        int i;
        String notes;
        Cursor managedQuery;
        super.onCreate(bundle);
        setContentView(R.layout.notes_layout);
        try {
            // A missing extra makes new File(null) throw; the exception is swallowed and noteFile
            // keeps its null value.
            this.fileName = getIntent().getStringExtra("filename");
            this.noteFile = new File(this.fileName);
        } catch (Exception e) {
        }

        this.prefs = getSharedPreferences("xreader", MODE_PRIVATE);
        // The whole file is read as UTF-8; a missing or unreadable file leaves the editor empty,
        // and a later save writes a new file at that path.
        try (FileInputStream in = new FileInputStream(this.noteFile)) {
            notes = IOUtils.toString(in, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            notes = "";
        } catch (IOException e) {
            e.printStackTrace();
            notes = "";
        }
        this.noteEditor = (EditText) findViewById(R.id.edit_notes);
        this.noteEditor.setText(notes);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.closeButton = (Button) findViewById(R.id.closeActivity);
        this.closeButton.setOnClickListener(this);
        this.history = new Stack<>();
        this.insertWebButton = (Button) findViewById(R.id.insert_web_btn);
        this.insertWebButton.setOnClickListener(this);
        this.saveButton = (Button) findViewById(R.id.savebtn);
        this.saveButton.setOnClickListener(this);
        this.insertLayout = (RelativeLayout) findViewById(R.id.layoutInsert);
        this.insertImageButton = (Button) findViewById(R.id.insertimagebtn);
        this.insertImageButton.setOnClickListener(this);
        int themeMode = AppUtils.getThemeMode(this);
        int white = ContextCompat.getColor(this, R.color.white);
        int gray = ContextCompat.getColor(this, R.color.common_gray);
        // Theme mode 1 is the dark theme
        if (themeMode == 1) {
            int black = ContextCompat.getColor(this, R.color.black);
            this.noteEditor.setBackgroundColor(black);
            this.insertLayout.setBackgroundColor(black);
            this.insertImageButton.setTextColor(white);
            this.insertWebButton.setTextColor(white);
        } else {
            int accent = ContextCompat.getColor(this, R.color.ios7_color);
            this.noteEditor.setBackgroundColor(white);
            this.insertLayout.setBackgroundColor(gray);
            this.insertImageButton.setTextColor(accent);
            this.insertWebButton.setTextColor(accent);
        }
        try {
            // Read the stock browser bookmarks from the last row backwards
            managedQuery = managedQuery(this.bookmarksUri, this.bookmarkColumns, null, null, null);
            managedQuery.moveToLast();
            this.links = new String[managedQuery.getCount()];
            this.titles = new String[managedQuery.getCount()];
            // Guards against an empty cursor, in which case both arrays stay at length zero.
            if (managedQuery.moveToLast() && managedQuery.getCount() > 0) {
                i = 0;
                // Walks from the last row back past the first, so with three rows titles[0] comes
                // from row 2, titles[1] from row 1 and titles[2] from row 0; each title entry is
                // the title, a newline, a space and the URL.
                while (!managedQuery.isBeforeFirst()) {
                    this.titles[i] = managedQuery.getString(this.titleColumn) + "\n " + managedQuery.getString(this.urlColumn);

                    this.links[i] = "<a href='" + managedQuery.getString(this.urlColumn) + "'><img src='file:///android_asset/internet.png' /></a>";
                    managedQuery.moveToPrevious();
                    i += 1;
                }
            }
        } catch (Exception e) {
        }
    }

    private void showUrlPopup() {
        // A fresh 600 by 500 pixel popup is built on every call; it is focusable so urlInput can
        // take keyboard input.
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(600);
        popupWindow.setHeight(500);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.historyurlinputpopup, null);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // With no stored list the popup offers only the default URL.
        String savedUrls = prefs.getString("urlList", "http://www.google.com");
        // StringTokenizer treats each '|' as a delimiter and skips runs of them, so "a || b" as
        // written by WBrowser yields "a " and " b" with their spaces kept.
        StringTokenizer stringTokenizer = new StringTokenizer(savedUrls, "||");
        this.urlList = new ArrayList<>();
        int index = 0;
        while (stringTokenizer.hasMoreTokens()) {
            ActionBar.LayoutParams layoutParams;
            LinearLayout row = new LinearLayout(this);
            String nextToken = stringTokenizer.nextToken();
            // Blank tokens are skipped without advancing index, which keeps button ids equal to
            // positions in urlList.
            if (!nextToken.trim().isEmpty()) {
                Button button = new Button(this);
                button.setId(index);
                button.setBackgroundDrawable(null);
                ImageButton imageButton = new ImageButton(this);
                imageButton.setImageResource(R.drawable.remove_button);
                imageButton.setBackgroundDrawable(null);
                // Remove buttons use the URL index offset by 100 as their id
                final int removeButtonId = index + 100;
                imageButton.setId(removeButtonId);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Subtracts the offset to get the urlList position; for example id 102
                        // removes the third URL.
                        int id = view.getId() - 100;
                        AlertDialog.Builder builder = new AlertDialog.Builder(NotesActivity.this);
                        builder.setMessage("Do you want to Delete this URL ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                // Removes by position, rejoins with "||" and commits
                                // synchronously, then dismisses and rebuilds the popup so the
                                // remaining buttons are renumbered from zero.
                                NotesActivity.this.urlList.remove(id);
                                String urls = TextUtils.join("||", NotesActivity.this.urlList);
                                SharedPreferences.Editor edit = NotesActivity.this.prefs.edit();
                                edit.putString("urlList", urls);
                                edit.commit();
                                NotesActivity.this.popupWindow.dismiss();
                                NotesActivity.this.showUrlPopup();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.setTitle("Title");
                        dialog.setIcon(R.drawable.icon);
                        dialog.show();
                    }
                });
                // The URL is added at the position matching the ids just assigned, before index
                // advances.
                this.urlList.add(nextToken);
                index += 1;
                button.setText(nextToken);
                button.setTextColor(Color.BLACK);
                button.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        int id = view.getId();
                        // Reads urlList at click time, so the id must still match its position;
                        // rebuilding the popup after every removal keeps that true.
                        String url = NotesActivity.this.urlList.get(id);
                        int selectionStart = NotesActivity.this.noteEditor.getSelectionStart();
                        String text = NotesActivity.this.noteEditor.getText().toString();
                        // Splits the text at the cursor and puts a line break plus a link around
                        // the internet.png asset icon between the two halves.
                        String before = text.substring(0, selectionStart);
                        String after = text.substring(selectionStart);
                        NotesActivity.this.noteEditor.setText(before + "<br/>" + "<a href='" + url + "'><img src='file:///android_asset/internet.png' /></a>" + after);
                    }
                });
                layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 10, 0);
                row.addView(imageButton);
                row.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                View view = new View(this);
                view.setBackgroundColor(Color.GRAY);
                // Each row is preceded by a 3-pixel gray divider.
                linearLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 3);
                linearLayout.addView(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        ((ScrollView) popupView.findViewById(R.id.scrollView1)).addView(linearLayout);
        this.urlInput = (EditText) popupView.findViewById(R.id.urltxt);
        this.urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the Done action inserts the typed URL, followed by two extra line breaks;
                // returning false lets the default action handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    int selectionStart = NotesActivity.this.noteEditor.getSelectionStart();
                    String text = NotesActivity.this.noteEditor.getText().toString();
                    String before = text.substring(0, selectionStart);
                    String after = text.substring(selectionStart);
                    NotesActivity.this.noteEditor.setText(before + "<br/>" + "<a href='" + NotesActivity.this.urlInput.getText() + "'><img src='file:///android_asset/internet.png' /></a><br/><br/>" + after);
                }
                return false;
            }
        });
        ((Button) popupView.findViewById(R.id.webokbtn)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Dismisses first, then opens WBrowser with the typed text as "data"; WBrowser
                // loads its default page when that text is blank.
                NotesActivity.this.popupWindow.dismiss();
                Intent intent = new Intent(NotesActivity.this, WBrowser.class);
                intent.putExtra("data", NotesActivity.this.urlInput.getText().toString());
                NotesActivity.this.startActivityForResult(intent, 111);
            }
        });
        popupWindow.setContentView(popupView);
        // Centered on screen, offset by 50 pixels on each axis.
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 50, 50);
    }

    public void onClick(View view) {
        // Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.closeActivity:
                finish();
                return;
            case R.id.insert_web_btn:
                showUrlPopup();
                return;
            case R.id.insertimagebtn:
                // Asks any app that can supply an image; the reply arrives in onActivityResult
                // with request code 0.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 0);
                return;
            case R.id.savebtn:
                // Overwrites the whole note with the editor text as UTF-8; on failure a toast
                // appears and the screen stays open so the edited text is kept.
                try (FileOutputStream out = new FileOutputStream(this.noteFile)) {
                    IOUtils.write(this.noteEditor.getText().toString(), out, "UTF-8");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.file_error, Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.file_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // RESULT_OK is reported only after a write that did not throw.
                setResult(RESULT_OK);
                finish();
                return;
            default:
                return;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int selectionStart;
        String text;
        String before;
        String after;
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick delivers a null intent; the resulting exception is swallowed and the
        // note stays unchanged.
        if (requestCode == 0) {
            try {
                Uri imageUri = Uri.parse(intent.getDataString());
                Toast.makeText(this, "FilePath" + imageUri, Toast.LENGTH_SHORT).show();
                selectionStart = this.noteEditor.getSelectionStart();
                text = this.noteEditor.getText().toString();
                before = text.substring(0, selectionStart);
                after = text.substring(selectionStart);

                // The picked content URI goes in as an img src between line breaks; the toast just
                // before shows that URI.
                this.noteEditor.setText(before + "<br/>" + "<br/><img src='" + imageUri + "' max-width='96%'/>" + "<br/>" + after);
            } catch (Exception e) {
            }
        } else if (requestCode == 111) {
            // Returning from WBrowser reopens the popup, which rereads urlList so URLs added there
            // now appear.
            showUrlPopup();
        }
    }
}

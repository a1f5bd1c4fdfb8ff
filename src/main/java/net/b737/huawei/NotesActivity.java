package net.b737.huawei;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

public class NotesActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText noteEditor;
    private Button closeButton;
    private Button insertWebButton;
    private String fileName;
    private File noteFile;
    private ArrayList<String> urlList;

    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private Button saveButton;
    private RelativeLayout insertLayout;
    private Button insertImageButton;
    private SharedPreferences prefs;
    private EditText urlInput;
    private String[] titles;
    private String[] links;
    Stack<String> history;
    public final Uri bookmarksUri = Uri.parse("content://browser/bookmarks");
    public final String[] bookmarkColumns = {"_id", "url", "visits", "date", "bookmark", "title", "favicon", "thumbnail", "touch_icon", "user_entered"};
    public final int titleColumn = 5;
    public final int urlColumn = 1;

    public void onCreate(Bundle bundle) {
        int FINAL;
        int i;
        String str;
        Cursor managedQuery;
        super.onCreate(bundle);
        setContentView(R.layout.notes_layout);
        try {
            this.fileName = getIntent().getStringExtra("filename");
            this.noteFile = new File(this.fileName);
        } catch (Exception e) {
        }

        FINAL = 0;
        this.prefs = getSharedPreferences("xreader", FINAL);
        try (FileInputStream in = new FileInputStream(this.noteFile)) {
            str = IOUtils.toString(in, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            str = "";
        } catch (IOException e) {
            e.printStackTrace();
            str = "";
        }
        this.noteEditor = (EditText) findViewById(R.id.edit_notes);
        this.noteEditor.setText(str);
        getWindow().setSoftInputMode(2);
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
            if (managedQuery.moveToLast() && managedQuery.getCount() > 0) {
                i = 0;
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
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(600);
        popupWindow.setHeight(500);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        inflater = getLayoutInflater();
        View inflate = inflater.inflate(R.layout.historyurlinputpopup, null);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        String string = prefs.getString("urlList", "http://www.google.com");
        StringTokenizer stringTokenizer = new StringTokenizer(string, "||");
        this.urlList = new ArrayList<>();
        int index = 0;
        while (stringTokenizer.hasMoreTokens()) {
            ActionBar.LayoutParams layoutParams;
            LinearLayout linearLayout2 = new LinearLayout(this);
            String nextToken = stringTokenizer.nextToken();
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
                        int id = view.getId() - 100;
                        AlertDialog.Builder builder = new AlertDialog.Builder(NotesActivity.this);
                        builder.setMessage("Do you want to Delete this URL ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                NotesActivity.this.urlList.remove(id);
                                String string = TextUtils.join("||", NotesActivity.this.urlList);
                                SharedPreferences.Editor edit = NotesActivity.this.prefs.edit();
                                edit.putString("urlList", string);
                                edit.commit();
                                NotesActivity.this.popupWindow.dismiss();
                                NotesActivity.this.showUrlPopup();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog create = builder.create();
                        create.setTitle("Title");
                        create.setIcon(R.drawable.icon);
                        create.show();
                    }
                });
                this.urlList.add(nextToken);
                index += 1;
                button.setText(nextToken);
                button.setTextColor(-16777216);
                button.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        int id = view.getId();
                        String str = (String) NotesActivity.this.urlList.get(id);
                        id = NotesActivity.this.noteEditor.getSelectionStart();
                        String obj = NotesActivity.this.noteEditor.getText().toString();
                        String substring = obj.substring(0, id);
                        obj = obj.substring(id);
                        NotesActivity.this.noteEditor.setText(substring + "<br/>" + "<a href='" + str + "'><img src='file:///android_asset/internet.png' /></a>" + obj);
                    }
                });
                layoutParams = new ActionBar.LayoutParams(-1, -2);
                layoutParams.setMargins(0, 0, 10, 0);
                linearLayout2.addView(imageButton);
                linearLayout2.addView(button, -1, -1);
                View view = new View(this);
                view.setBackgroundColor(-7829368);
                linearLayout.addView(view, -1, 3);
                linearLayout.addView(linearLayout2, -2, -1);
            }
        }

        ((ScrollView) inflate.findViewById(R.id.scrollView1)).addView(linearLayout);
        this.urlInput = (EditText) inflate.findViewById(R.id.urltxt);
        this.urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                int expectedActionId = 6;
                if (i == expectedActionId) {
                    i = NotesActivity.this.noteEditor.getSelectionStart();
                    String obj = NotesActivity.this.noteEditor.getText().toString();
                    String substring = obj.substring(0, i);
                    obj = obj.substring(i);
                    NotesActivity.this.noteEditor.setText(substring + "<br/>" + "<a href='" + NotesActivity.this.urlInput.getText() + "'><img src='file:///android_asset/internet.png' /></a><br/><br/>" + obj);
                }
                return false;
            }
        });
        ((Button) inflate.findViewById(R.id.webokbtn)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                NotesActivity.this.popupWindow.dismiss();
                Intent intent = new Intent(NotesActivity.this, WBrowser.class);
                intent.putExtra("data", NotesActivity.this.urlInput.getText().toString());
                NotesActivity.this.startActivityForResult(intent, 111);
            }
        });
        popupWindow.setContentView(inflate);
        popupWindow.showAtLocation(inflate, 17, 50, 50);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeActivity:
                finish();
                return;
            case R.id.insert_web_btn:
                showUrlPopup();
                return;
            case R.id.insertimagebtn:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                startActivityForResult(intent, 0);
                return;
            case R.id.savebtn:
                try (FileOutputStream out = new FileOutputStream(this.noteFile)) {
                    IOUtils.write(this.noteEditor.getText().toString(), out, "UTF-8");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.file_error, 0).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.file_error, 0).show();
                    return;
                }
                setResult(-1);
                finish();
                return;
            default:
                return;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int selectionStart;
        String obj;
        String before;
        String after;
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0) {
            try {
                Uri parse = Uri.parse(intent.getDataString());
                Toast.makeText(this, "FilePath" + parse, 0).show();
                selectionStart = this.noteEditor.getSelectionStart();
                obj = this.noteEditor.getText().toString();
                before = obj.substring(0, selectionStart);
                after = obj.substring(selectionStart);

                this.noteEditor.setText(before + "<br/>" + "<br/><img src='" + parse + "' max-width='96%'/>" + "<br/>" + after);
            } catch (Exception e) {
            }
        } else if (requestCode == 111) {
            showUrlPopup();
        }
    }
}

/*
 * Extends the phone viewer for tablets. onCreate adds the notes, menu-close and title listeners,
 * and the title opens a picker of the downloaded editions. Two selection-menu items read the
 * page's selected text before acting on it, and further dialogs cover updates. The selection comes
 * back from the WebView asynchronously, so selectedText is set just before the chosen action runs.
 */
package net.b737.huawei;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.utils.DownloadStore;

import net.b737.huawei.adapter.NameTabletDetailAdapter;
import net.b737.huawei.phone.B737MRGViewerPhoneActivity;

/**
 * The tablet viewer: the phone viewer with the edition dialog, the update dialogs, the edition
 * picker and highlighting of selected text.
 */
public class B737MRGViewerActivity extends B737MRGViewerPhoneActivity implements NameTabletDetailAdapter.OnItemClickListener {

    /**
     * Set by SelectionAction from the page's current selection; null when nothing was selected.
     */
    public String selectedText;
    public boolean revisionsVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lookups below need the layout and the menu field set up by the parent's onCreate, so
        // this call stays first.
        super.onCreate(savedInstanceState);
        findViewById(R.id.my_notes).setOnClickListener(new B737MRGViewerActivity$14(this));
        menu.setOnCloseListener(new B737MRGViewerActivity$26(this));
        findViewById(R.id.tvName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditionPicker();
            }
        });
    }

    @Override
    protected retrofit2.Callback<JsonElement> revisionCallback() {
        return new B737MRGViewerActivity$34(this);
    }

    // the downloaded editions, a click chooses one
    private void showEditionPicker() {
        // A new dialog is built on each tap and kept in editionDialog, replacing any earlier
        // reference.
        editionDialog = new Dialog(this);
        editionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The rows are the ids stored under downloadedEdition; an empty store gives an empty list.
        list.setAdapter(new NameTabletDetailAdapter(this, new DownloadStore(this).load("downloadedEdition")));
        editionDialog.setContentView(list);
        editionDialog.show();
    }

    @Override
    public void onEditionClick(String pid) {
        selectEdition(pid);
    }

    @Override
    public void onActionModeStarted(final ActionMode mode) {
        super.onActionModeStarted(mode);
        // Item ids 1 and 2 tell the two added items apart; each click first reads the selection,
        // then runs its listener.
        mode.getMenu().add(0, 1, 0, "Highlight").setOnMenuItemClickListener(new SelectionAction(new B737MRGViewerActivity$15(this)));
        mode.getMenu().add(0, 2, 0, "Clear Highlight").setOnMenuItemClickListener(new SelectionAction(new B737MRGViewerActivity$16(this)));
    }

    // reads the page's selection into selectedText, then runs the given button's job
    private final class SelectionAction implements MenuItem.OnMenuItemClickListener {
        private final View.OnClickListener action;

        SelectionAction(View.OnClickListener action) {
            this.action = action;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Without a page there is no selection to read, so the click is not consumed.
            if (webFragment == null)
                return false;
            // evaluateJavascript hands back the result as a JSON string, so a selection APU
            // arrives as "APU" with quotes, which the callback strips; an empty selection arrives
            // as two quotes and becomes null.
            webFragment.webView.evaluateJavascript("window.getSelection().toString()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    selectedText = value == null || value.replaceAll("\"", "").isEmpty() ? null : value.replaceAll("\"", "");
                    // The action runs inside the callback rather than in onMenuItemClick, so it
                    // sees the selectedText just set; it gets null as its view.
                    action.onClick(null);
                }
            });
            // Returned before the script answers: the click is marked handled even though the
            // action runs later.
            return true;
        }
    }

    public void resizeContent(boolean visible) {
        setNotesVisible(visible);
        resizeMainView();
    }

    public void showEditionDialog() {
        new EditionDialog(this).show();
    }

    // a book update is available: download opens the second dialog, later closes
    public void showUpdateDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back or a tap outside cannot dismiss it; the user has to pick a
        // button.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.restore_error_dialog);
        ((TextView) dialog.findViewById(R.id.tvTitleActive)).setText("B737MRG");
        ((TextView) dialog.findViewById(R.id.tvErrorMessage)).setText(getString(R.string.msg_update));
        TextView yes = (TextView) dialog.findViewById(R.id.tvYes);
        TextView no = (TextView) dialog.findViewById(R.id.tvNo);
        yes.setText(getString(R.string.str_download));
        no.setText(getString(R.string.str_later));
        yes.setOnClickListener(new B737MRGViewerActivity$2(this, dialog));
        no.setOnClickListener(new B737MRGViewerActivity$3(this, dialog));
        dialog.show();
    }

    // the editions are downloaded from the edition dialog, which OK opens
    public void showAssetsUpdateDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.error_dialog);
        ((TextView) dialog.findViewById(R.id.tvErrorTitle)).setText(getString(R.string.editions));
        ((TextView) dialog.findViewById(R.id.tvErrorMessage)).setText(getString(R.string.msg_update_assets));
        dialog.findViewById(R.id.tvErrorOk).setOnClickListener(new B737MRGViewerActivity$7(this, dialog));
        dialog.show();
    }

    public void showNoInternetMessage(Context context, String title, String message) {
        showErrorDialog(context, title, message);
    }
}

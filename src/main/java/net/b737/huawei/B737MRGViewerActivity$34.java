/*
 * Handles the update-list reply. It hides the loading indicator and, on success, parses the JSON
 * array into UpdateInfo entries on the activity. The first installed book's local revision is
 * compared with the revision saved by the previous check, showing the update dialog when local is
 * older; then the new revisions are saved under updateAssets and updateBook01..05. Last it prompts
 * for an assets update, online or offline, and sets the warning icon. On failure it only hides the
 * indicator.
 */
package net.b737.huawei;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import net.b737.huawei.model.UpdateInfo;
import net.norronex.huawei.util.AppUtils;

final class B737MRGViewerActivity$34 implements Callback<JsonElement>
{
    final B737MRGViewerActivity activity;

    public final void onResponse(Call<JsonElement> call, Response<JsonElement> response)
    {
        if(activity.loadingIndicator != null && activity.loadingIndicator.getVisibility() == View.VISIBLE)
            activity.loadingIndicator.setVisibility(View.GONE);
        if(response.isSuccessful())
        {
            JsonArray updatesArrays = response.body().getAsJsonArray();
            // The list is replaced rather than appended to, so each reply discards earlier
            // entries.
            activity.updateInfos = new ArrayList<>();
            for(int i = 0; i < updatesArrays.size(); i++)
            {
                JsonElement updateElement = updatesArrays.get(i);
                UpdateInfo updateInfo = new UpdateInfo(updateElement.getAsJsonObject());
                activity.updateInfos.add(updateInfo);
            }

            // Only the first book found in the order BOOK_01..BOOK_05 is checked; later books are
            // skipped even if outdated.
            if(activity.updateInfos.size() > 0)
            {
                if(AppUtils.hasBook(activity, "BOOK_01"))
                {
                    // Compares with the revision this reply carries: local 3 with 4 shows the
                    // dialog; a local revision of 0 or less skips.
                    if(activity.book01Progress > 0 && activity.book01Progress < activity.updateInfos.get(1).revNo)
                        activity.showUpdateDialog();
                } else
                if(AppUtils.hasBook(activity, "BOOK_02"))
                {
                    if(activity.book02Progress > 0 && activity.book02Progress < activity.updateInfos.get(2).revNo)
                        activity.showUpdateDialog();
                } else
                if(AppUtils.hasBook(activity, "BOOK_03"))
                {
                    if(activity.book03Progress > 0 && activity.book03Progress < activity.updateInfos.get(3).revNo)
                        activity.showUpdateDialog();
                } else
                if(AppUtils.hasBook(activity, "BOOK_04"))
                {
                    if(activity.book04Progress > 0 && activity.book04Progress < activity.updateInfos.get(4).revNo)
                        activity.showUpdateDialog();
                } else
                if(AppUtils.hasBook(activity, "BOOK_05") && activity.book05Progress > 0 && activity.book05Progress < activity.updateInfos.get(5).revNo)
                    activity.showUpdateDialog();
                // Indexes 0..5 map by position to assets and books 01..05; a list with fewer than
                // 6 entries throws IndexOutOfBoundsException here.
                activity.prefsEditor.putInt("updateAssets", activity.updateInfos.get(0).revNo);
                activity.prefsEditor.putInt("updateBook01", activity.updateInfos.get(1).revNo);
                activity.prefsEditor.putInt("updateBook02", activity.updateInfos.get(2).revNo);
                activity.prefsEditor.putInt("updateBook03", activity.updateInfos.get(3).revNo);
                activity.prefsEditor.putInt("updateBook04", activity.updateInfos.get(4).revNo);
                activity.prefsEditor.putInt("updateBook05", activity.updateInfos.get(5).revNo);
                activity.prefsEditor.commit();
                // This runs after the commit and reads updateAssets with default 100; e.g. assets
                // revision 2 with stored 3 prompts, and 0 or less never does.
                if(activity.assetsProgress > 0 && activity.assetsProgress < activity.prefs.getInt("updateAssets", 100))
                    if(AppUtils.isOnline(activity))
                    {
                        String msg = activity.getResources().getString(R.string.msg_update_assets);
                        Dialog dialog = new Dialog(activity);
                        // The dialog can't be cancelled, so only its
                        // OK button closes it, which then opens the second update dialog.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.error_dialog);
                        TextView tvErrorTitle = (TextView)dialog.findViewById(R.id.tvErrorTitle);
                        TextView tvErrorMessage = (TextView)dialog.findViewById(R.id.tvErrorMessage);
                        TextView tvErrorOk = (TextView)dialog.findViewById(R.id.tvErrorOk);
                        tvErrorTitle.setText("QRH Index");
                        tvErrorMessage.setText(msg);
                        tvErrorOk.setOnClickListener(new B737MRGViewerActivity$4(activity, dialog));
                        dialog.show();
                    }
                    else
                    {
                        String msg = activity.getResources().getString(R.string.msg_update);
                        activity.showNoInternetMessage(activity, "QRH Index", msg);
                    }
                // Runs whenever the list is non-empty, whether or not a dialog was shown.
                if(activity.hasUpdate)
                    activity.updateWarningIcon.setVisibility(View.VISIBLE);
                else
                    activity.updateWarningIcon.setVisibility(View.GONE);
            }
        } else
        {
            if(activity.loadingIndicator != null && activity.loadingIndicator.getVisibility() == View.VISIBLE)
                activity.loadingIndicator.setVisibility(View.GONE);
            Log.d("fail", "fail");
        }
    }

    /**
     * Network or conversion failure: updates and stored revisions are left as they were.
     */
    public final void onFailure(Call<JsonElement> call, Throwable t)
    {
        if(activity.loadingIndicator != null && activity.loadingIndicator.getVisibility() == View.VISIBLE)
            activity.loadingIndicator.setVisibility(View.GONE);
    }

    B737MRGViewerActivity$34(B737MRGViewerActivity activity)
    {
        this.activity = activity;
    }
}

/*
 * Handles the revision list response for the phone activity. A successful body must be a JSON
 * array, and each element becomes an UpdateInfo. The first six are read by position: element 0 for
 * the assets and elements 1 to 5 for BOOK_01 to BOOK_05. The result may prompt for a book or
 * assets update, stores each revision in preferences and sets the update warning icon from
 * hasUpdate. Every path, failure included, hides a visible loading indicator.
 */
package net.b737.huawei.phone;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import net.b737.huawei.R;
import net.b737.huawei.model.UpdateInfo;
import net.norronex.huawei.util.AppUtils;

final class B737MRGViewerPhoneActivity$2 implements Callback<JsonElement> {
	final B737MRGViewerPhoneActivity activity;
	
	
	B737MRGViewerPhoneActivity$2(B737MRGViewerPhoneActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
		// Hidden before parsing, so the indicator does not stay up if the parsing below throws.
		if (activity.loadingIndicator != null &&
				activity.loadingIndicator.getVisibility() == View.VISIBLE) {
			activity.loadingIndicator.setVisibility(View.GONE);
		}
		
		UpdateInfo update;
		
		if (response.isSuccessful()) {
			JsonElement body = response.body();
			// getAsJsonArray throws if the body is not an array, and getAsJsonObject below throws
			// for any element that is not an object.
			JsonArray jsonArray = body.getAsJsonArray();
			
			// updateInfos is replaced, not appended to, on each response.
			activity.updateInfos = new ArrayList<>();
			
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonElement rev = jsonArray.get(i);
				JsonObject revInfo = rev.getAsJsonObject();
				
				update = new UpdateInfo(revInfo);
				activity.updateInfos.add(update);
			}
			
			// An empty array skips all checks and storage, leaving the earlier stored revisions
			// and the icon as they were.
			if (activity.updateInfos.size() > 0) {
				// Only the first active book is checked. Its progress is compared with the
				// revision this response carries. A progress of 0 never triggers.
				if (AppUtils.isActiveProduct(activity, "BOOK_01")) {
					if (activity.book01Progress > 0 &&
							activity.book01Progress < activity.updateInfos.get(1).revNo) {
						activity.showUpdateDialog(activity, "B737MRG", activity.getResources().getString(R.string.msg_update));
					}
				} else if (AppUtils.isActiveProduct(activity, "BOOK_02")) {
					if (activity.book02Progress > 0 &&
							activity.book02Progress < activity.updateInfos.get(2).revNo) {
						activity.showUpdateDialog(activity, "B737MRG", activity.getResources().getString(R.string.msg_update));
					}
				} else if (AppUtils.isActiveProduct(activity, "BOOK_03")) {
					if (activity.book03Progress > 0 &&
							activity.book03Progress < activity.updateInfos.get(3).revNo) {
						activity.showUpdateDialog(activity, "B737MRG", activity.getResources().getString(R.string.msg_update));
					}
				} else if (AppUtils.isActiveProduct(activity, "BOOK_04")) {
					if (activity.book04Progress > 0 &&
							activity.book04Progress < activity.updateInfos.get(4).revNo) {
						activity.showUpdateDialog(activity, "B737MRG", activity.getResources().getString(R.string.msg_update));
					}
				} else if (AppUtils.isActiveProduct(activity, "BOOK_05")) {
					if (activity.book05Progress > 0 &&
							activity.book05Progress < activity.updateInfos.get(5).revNo) {
						activity.showUpdateDialog(activity, "B737MRG", activity.getResources().getString(R.string.msg_update));
					}
				}
				
				// The keys updateAssets and updateBook01 to updateBook05 take elements 0 to 5, so
				// element n always lands under the same key.
				activity.prefsEditor.putInt("updateAssets", activity.updateInfos.get(0).revNo);
				activity.prefsEditor.putInt("updateBook01", activity.updateInfos.get(1).revNo);
				activity.prefsEditor.putInt("updateBook02", activity.updateInfos.get(2).revNo);
				activity.prefsEditor.putInt("updateBook03", activity.updateInfos.get(3).revNo);
				activity.prefsEditor.putInt("updateBook04", activity.updateInfos.get(4).revNo);
				activity.prefsEditor.putInt("updateBook05", activity.updateInfos.get(5).revNo);
				// commit() writes synchronously, so the stored values exist before the assets
				// check below reads updateAssets back.
				activity.prefsEditor.commit();
				
				// Like the book checks, this compares with the revision just received. Example:
				// progress 101 with RevNo 103 prompts, but 103 with 103 does not.
				if (activity.assetsProgress > 0 &&
						activity.assetsProgress < activity.prefs.getInt("updateAssets", 100)) {
					
					// When updates are allowed, the user gets a dialog that can't be cancelled and
					// whose only way out is OK, which starts the QRH download. Otherwise only a
					// message is shown.
					if (AppUtils.isUpdateAllowed(activity)) {
						final Dialog dialog = new Dialog(activity);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(false);
						dialog.setContentView(R.layout.error_dialog);
						
						TextView dialogTitle;
						TextView dialogMessage;
						TextView dialogOk;
						
						dialogTitle = (TextView) dialog.findViewById(R.id.tvErrorTitle);
						dialogMessage = (TextView) dialog.findViewById(R.id.tvErrorMessage);
						dialogOk = (TextView) dialog.findViewById(R.id.tvErrorOk);
						
						dialogTitle.setText("QRH Index");
						
						dialogMessage.setText(activity.getResources().getString(R.string.msg_update_assets));
						
						// The OK handler dismisses this dialog and then calls downloadQrhUpdate.
						dialogOk.setOnClickListener(new B737MRGViewerPhoneActivity$7(activity, dialog));
						
						dialog.show();
					} else
						activity.showErrorDialog(activity, "QRH Index", activity.getResources().getString(R.string.msg_update));
				}
				
				// hasUpdate is read here, not set, so the icon reflects whatever the activity last
				// stored in it.
				if (activity.hasUpdate)
					activity.updateWarningIcon.setVisibility(View.VISIBLE);
				else
					activity.updateWarningIcon.setVisibility(View.GONE);
			}
		} else {
			// A non-2xx response leaves updateInfos and the stored revisions unchanged and only
			// logs.
			if (activity.loadingIndicator != null &&
					activity.loadingIndicator.getVisibility() == View.VISIBLE)
				activity.loadingIndicator.setVisibility(View.GONE);
			
			Log.d("fail", "fail");
		}
	}
	
	
	@Override
	public final void onFailure(Call<JsonElement> call, Throwable t) {
		// Network or conversion failures only hide the indicator, so nothing is stored and no
		// dialog appears.
		if (activity.loadingIndicator != null &&
				activity.loadingIndicator.getVisibility() == View.VISIBLE)
			activity.loadingIndicator.setVisibility(View.GONE);
	}
}

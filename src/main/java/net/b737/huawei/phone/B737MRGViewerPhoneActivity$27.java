/*
 * Captures the generic type ArrayList of AbbrevEntry so Gson can deserialize a JSON array into
 * that list type.
 */
package net.b737.huawei.phone;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.b737.huawei.model.AbbrevEntry;

final class B737MRGViewerPhoneActivity$27 extends TypeToken<ArrayList<AbbrevEntry>> {
	
	final B737MRGViewerPhoneActivity activity;
	
	
	B737MRGViewerPhoneActivity$27(B737MRGViewerPhoneActivity activity) {
		this.activity = activity;
	}
}

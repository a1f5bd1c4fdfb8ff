/*
 * Retrofit interface whose single GET fetches b737mrg_revision.json, relative to the client's base
 * URL, as raw JSON.
 */
package net.norronex.huawei.util;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RevisionService {
	@GET("b737mrg_revision.json")
	Call<JsonElement> getRevision();
}

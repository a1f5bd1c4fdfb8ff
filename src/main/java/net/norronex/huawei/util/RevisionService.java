package net.norronex.huawei.util;

import com.google.gson.JsonElement;

import e.b.f;

public interface RevisionService {
	/**
	 * The body is left as raw JSON. The revision callback expects an array of objects.
	 */
	@f(a = "b737mrg_revision.json")
	e.b_2<JsonElement> getRevision();
}

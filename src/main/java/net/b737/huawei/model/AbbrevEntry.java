/*
 * An abbreviation with its English and Chinese text, read by Gson from the keys Text, TextCN and
 * Abbrev.
 */
package net.b737.huawei.model;

import com.google.gson.annotations.SerializedName;

public final class AbbrevEntry {
	@SerializedName("Text")
	public String text;
	
	@SerializedName("TextCN")
	public String textCN;
	
	@SerializedName("Abbrev")
	public String abbrev;
}

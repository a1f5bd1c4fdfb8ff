/*
 * A name and its search term, each in English and Chinese, read by Gson from the keys shown.
 */
package net.b737.huawei.model;

import com.google.gson.annotations.SerializedName;

public final class NameEntry {
	@SerializedName("Search")
	public String search;
	
	@SerializedName("SearchCN")
	public String searchCN;
	
	@SerializedName("Name")
	public String name;
	
	@SerializedName("NameCN")
	public String nameCN;
}

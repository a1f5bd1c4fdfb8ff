/*
 * A plain holder for one search result with a title, subtitle, url, keywords and an update flag,
 * all set by the constructor and publicly writable.
 */
package net.b737.huawei.model;

public final class SearchItem {
	public String title;
	public String subtitle;
	public String url;
	public String keywords;
	public boolean updateAvailable;
	
	public SearchItem(String title, String subtitle, String url, String keywords, boolean updateAvailable) {
		this.title = title;
		this.subtitle = subtitle;
		this.url = url;
		this.keywords = keywords;
		this.updateAvailable = updateAvailable;
	}
}

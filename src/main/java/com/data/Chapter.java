package com.data;

/**
 * One chapter of json/search_nnc.json, filled by Gson from the keys ref, file, title, name and
 * nameCN.
 */
public final class Chapter {
    public String ref;
    public String file;
    public String title;
    public String name;
    public String nameCN;
}

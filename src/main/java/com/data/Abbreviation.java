package com.data;

/**
 * One entry of xml/b737mrg_abbreviations.xml: the abbreviation, its English text, the section
 * it belongs to and its Chinese text. letter is set by the list for the first entry of each
 * initial letter.
 */
public final class Abbreviation {
    public String abbrev;
    public String text;
    public String section;
    public String textCN;
    public String letter;
}

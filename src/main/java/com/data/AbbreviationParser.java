/*
 * Streams the abbreviations file through SAX. startElement opens a new entry at each Abbreviation
 * element and empties the text buffer, characters collects text, and endElement stores the trimmed
 * text in the open entry or appends the entry when its element closes. Text outside an
 * Abbreviation element is dropped because current is null there.
 */
package com.data;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for xml/b737mrg_abbreviations.xml: each Abbreviation element with its Abbrev,
 * Text, TextCN and Section children becomes one entry, in file order.
 */
public final class AbbreviationParser extends DefaultHandler {
    public ArrayList<Abbreviation> entries = new ArrayList<>();
    private Abbreviation current;
    private final StringBuilder chars = new StringBuilder();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("Abbreviation")) {
            current = new Abbreviation();
        }
        // Emptied at every start tag so that a child's value holds only its own text, not
        // whitespace or text left from earlier siblings.
        chars.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        chars.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (current == null) return;
        String value = chars.toString().trim();
        if (qName.equals("Abbrev")) current.abbrev = value;
        else if (qName.equals("Text")) current.text = value;
        else if (qName.equals("TextCN")) current.textCN = value;
        else if (qName.equals("Section")) current.section = value;
        else if (qName.equals("Abbreviation")) {
            entries.add(current);
            current = null;
        }
    }
}

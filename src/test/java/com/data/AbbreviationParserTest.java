/*
 * Runs the bundled abbreviations asset through AbbreviationParser with a SAX reader and sorts the
 * result with NameComparator. It checks for the expected eight entries in order, with the second
 * entry's English text, Chinese text and section filled in.
 */
package com.data;

import net.b737.huawei.NameComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AbbreviationParserTest {

    /** The bundled abbreviations file parsed and sorted as the viewer's loadAbbreviations does. */
    @Test
    public void parsesTheBundledListAndSortsIt() throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        AbbreviationParser parser = new AbbreviationParser();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(RuntimeEnvironment.getApplication().getAssets().open("xml/b737mrg_abbreviations.xml")));
        ArrayList<Abbreviation> list = parser.entries;
        Collections.sort(list, new NameComparator());

        ArrayList<String> names = new ArrayList<>();
        for (Abbreviation a : list) names.add(a.abbrev);
        // Lower-case bat sorts between APU and ECS, so the comparator must order names without
        // regard to case.
        assertEquals("[ADIRU, APU, bat, ECS, EGT, NNC, PTU, QRH]", names.toString());
        // Index 1 is APU after sorting, so these lines check that entry's fields.
        assertEquals("Auxiliary Power Unit", list.get(1).text);
        assertEquals("辅助动力装置", list.get(1).textCN);
        assertEquals("APU", list.get(1).section);
    }
}

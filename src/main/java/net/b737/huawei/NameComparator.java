package net.b737.huawei;

import java.util.Comparator;

import com.glossary.Abbreviation;

/**
 * Orders Abbreviation items by name, ignoring case through upper-casing. A null name throws
 * NullPointerException.
 */
public final class NameComparator implements Comparator {
    @Override
    public int compare(Object arg0, Object arg1) {

        Abbreviation user0 = (Abbreviation) arg0;
        Abbreviation user1 = (Abbreviation) arg1;
        String name0 = user0.name;
        String name1 = user1.name;

        return name0.toUpperCase().compareTo(name1.toUpperCase());
    }


}

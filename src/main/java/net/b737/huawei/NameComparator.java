package net.b737.huawei;

import java.util.Comparator;

import com.data.Abbreviation;

/**
 * Orders Abbreviation items by abbrev, ignoring case through upper-casing. A null abbrev throws
 * NullPointerException.
 */
public final class NameComparator implements Comparator {
    @Override
    public int compare(Object arg0, Object arg1) {

        Abbreviation user0 = (Abbreviation) arg0;
        Abbreviation user1 = (Abbreviation) arg1;
        String name0 = user0.abbrev;
        String name1 = user1.abbrev;

        return name0.toUpperCase().compareTo(name1.toUpperCase());
    }


}

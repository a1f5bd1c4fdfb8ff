package net.b737.huawei;

import java.util.Comparator;

import com.data.Abbreviation;

/**
 * Orders Abbreviation items by abbrev, ignoring case through upper-casing. A null abbrev throws
 * NullPointerException.
 */
public final class NameComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {

        Abbreviation left = (Abbreviation) lhs;
        Abbreviation right = (Abbreviation) rhs;
        String name0 = left.abbrev;
        String name1 = right.abbrev;

        return name0.toUpperCase().compareTo(name1.toUpperCase());
    }


}

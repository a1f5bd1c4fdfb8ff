package com.data;

/**
 * One section of xml/sections.xml (its Ref and Name elements).
 */
public final class Section {
    public String ref;
    public String name;
}

/*
 * Orders word groups by title, ignoring case.
 */
package com.fentafen.jpldictee.customsObjectsDatas;

import java.util.Comparator;

public class WordFileComparator implements Comparator<WordGroup> {

    @Override
    public int compare(WordGroup o1, WordGroup o2) {
       return o1.title.compareToIgnoreCase (o2.title);

    }
}

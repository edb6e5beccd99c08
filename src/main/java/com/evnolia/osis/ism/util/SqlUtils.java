package com.evnolia.osis.ism.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public class SqlUtils {

    /**
     * Method to normalize a String for use in SQL by doubling single quotes
     *
     * @param str String input
     * @return String with each single quote doubled, or "" for null or empty input
     */
    public static String normalize (String str) {
        String dest = "";
        if (str == null || str.equals(""))
            return "";

        StringCharacterIterator sci = new StringCharacterIterator(str);
        for (char c = sci.first(); c != CharacterIterator.DONE; c = sci.next()) {
            if (c == '\'') {
                dest += "''";
            } else {
                dest = dest + (new Character(c)).toString();
            }
        }
        return dest;
    }

    /**
     * Main method for testing
     */
    public static void main(String[] args) {
        System.out.println("Arg            = " + args[0]);
        System.out.println("Normalized arg = " + SqlUtils.normalize(args[0]));
    }
}

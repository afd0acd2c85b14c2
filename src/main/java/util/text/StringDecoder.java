/*
 * Stand-in for the project's string decoder. The project's hidden strings are not decoded here:
 * this class decodes nothing and hands every string back as it was given.
 */
package util.text;

public class StringDecoder {

    public static String decryptString(String s) {
        return s;
    }
}

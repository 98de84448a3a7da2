/*
 * Holds four compiled resource ids as int constants for other classes to reference.
 */
package appres;

/**
 * Compiled resource ids.
 */
public final class AppResourceIds {
    public static final int resourceIdOne = 2131820550;
    public static final int resourceIdTwo = 2131821024;
    public static final int resourceIdThree = 2131821036;
    public static final int resourceIdFour = 2131821037;
}

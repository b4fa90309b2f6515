package common.filenames;

import java.io.File;

/**
 * Static utilities that split a file path using two separator character codes and one
 * extension-mark character code.
 */
public abstract class FilePathUtils {
    private static final char systemSeparator;

    static {
        Character.toString('.');
        systemSeparator = File.separatorChar;
        isSystemWindows();
    }

    public static String getName(String str) {
        if (str == null) {
            return null;
        }
        // Returns the text after the extension mark. It returns "" when there is none, and null
        // only for null input.
        int indexOfExtension = indexOfExtension(str);
        if (indexOfExtension == -1) {
            return "";
        }
        return str.substring(indexOfExtension + 1);
    }

    /**
     * getName's twin: the text after the extension mark ("jpg" for "a.jpg", "" with no mark).
     */
    public static String getExtension(String str) {
        return getName(str);
    }

    public static int indexOfExtension(String str) {
        if (str == null) {
            return -1;
        }
        // A mark that comes before the last separator belongs to a directory part, so -1 is
        // returned for it.
        int lastIndexOf = str.lastIndexOf(46);
        return indexOfLastSeparator(str) > lastIndexOf ? -1 : lastIndexOf;
    }

    public static int indexOfLastSeparator(String str) {
        if (str == null) {
            return -1;
        }
        return Math.max(str.lastIndexOf(47), str.lastIndexOf(92));
    }

    static boolean isSystemWindows() {
        return systemSeparator == '\\';
    }
}

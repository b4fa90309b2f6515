/*
 * Extracts file-name extensions from path strings, treating both / and \ as separators whatever
 * the platform. extensionOf and getExtension return the text after the position indexOfExtension
 * finds: a null path gives null, and a path with no extension gives an empty string.
 */
package common.filenames;

import java.io.File;

public abstract class FilePathUtils {
    private static final char systemSeparator;

    static {
        Character.toString('.');
        systemSeparator = File.separatorChar;
        isSystemWindows();
    }

    public static String extensionOf(String path) {
        if (path == null) {
            return null;
        }
        int indexOfExtension = indexOfExtension(path);
        if (indexOfExtension == -1) {
            return "";
        }
        return path.substring(indexOfExtension + 1);
    }

    /**
     * extensionOf's twin: the text after the extension mark ("jpg" for "a.jpg", "" with no mark).
     */
    public static String getExtension(String path) {
        return extensionOf(path);
    }

    public static int indexOfExtension(String path) {
        if (path == null) {
            return -1;
        }
        int extensionIndex = path.lastIndexOf('.');
        // A dot before the last separator belongs to a folder. For "dir.v/file" the dot at 3 comes
        // before the slash at 5, so the result is -1.
        return indexOfLastSeparator(path) > extensionIndex ? -1 : extensionIndex;
    }

    public static int indexOfLastSeparator(String path) {
        if (path == null) {
            return -1;
        }
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    static boolean isSystemWindows() {
        return systemSeparator == '\\';
    }
}

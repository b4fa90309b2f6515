package video.maker.nvid.mcutter.ffmpeg;

/**
 * Text between two markers. extractBetween reads a value out of a line, e.g. "250" out of
 * "frame=250fps=30"; the other three give a path's file name without its folder and extension,
 * e.g. "clip.v2" for "/a/b/clip.v2.mp4" with "/" and ".".
 */
public abstract class FileNameUtils {

    /**
     * From just after the first start marker up to the next end marker after it.
     */
    public static String extractBetween(String text, String start, String end) {
        int from = text.indexOf(start) + start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    /**
     * From just after the last start marker up to the last end marker after it, or to the end of
     * the text when no end marker follows the start marker.
     */
    public static String substringBetween(String text, String start, String end) {
        int from = text.lastIndexOf(start) + start.length();
        int to = text.lastIndexOf(end);
        if (to < from) {
            to = text.length();
        }
        return text.substring(from, to);
    }

    public static String getFileName(String path, String start, String end) {
        return substringBetween(path, start, end);
    }

    public static String baseName(String path, String start, String end) {
        return substringBetween(path, start, end);
    }
}

/*
 * Accepts file names ending in lowercase ".mp3"; "song.MP3" is rejected, so scanMp3Files skips it.
 */
package video.maker.nvid.mcutter;

import java.io.File;
import java.io.FilenameFilter;

final class Mp3FileFilter implements FilenameFilter {
    Mp3FileFilter() {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".mp3");
    }
}

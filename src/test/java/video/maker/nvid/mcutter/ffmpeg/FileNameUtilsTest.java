package video.maker.nvid.mcutter.ffmpeg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The name the lists and players show for a path (the frame count read from ffmpeg: Mp3ActivityTest's reverse). */
public class FileNameUtilsTest {
    @Test
    public void theShownNameIsBetweenTheLastSlashAndTheLastDot() {
        assertEquals("my.clip", FileNameUtils.substringBetween("/sd/VEditor/Videos/my.clip.mp4", "/", "."));
        assertEquals("song", FileNameUtils.baseName("/sd/Music.old/song", "/", "."));
    }
}

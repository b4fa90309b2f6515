package video.maker.nvid.mcutter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** formatTimeShort as its callers use it: the time left (position minus duration), its minus signs stripped. */
public class MediaUtilsTest {
    @Test
    public void timeLeftReadsAsFormatTimeDoes() {
        for (long left : new long[]{0, 5000, 10000, 170000, 725000, 3725000}) {
            assertEquals(MediaUtils.formatTime(left), MediaUtils.formatTimeShort(-left).replaceAll("-", ""));
        }
    }
}

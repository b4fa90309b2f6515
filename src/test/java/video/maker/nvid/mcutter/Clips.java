package video.maker.nvid.mcutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import video.maker.nvid.mcutter.ffmpeg.AssetCopier;

/** Test media made with Debian's ffmpeg and read back with ffprobe. */
public final class Clips {
    private Clips() {
    }

    /** A clip of testsrc video and a sine tone, the given seconds long, a keyframe each second as a camera's. */
    public static File video(File dir, String name, int seconds) throws Exception {
        return video(dir, name, seconds, "160x120");
    }

    /** The same, of the given size ("WIDTHxHEIGHT"). */
    public static File video(File dir, String name, int seconds, String size) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=10", "-f", "lavfi", "-i", "sine=frequency=440",
                "-t", "" + seconds, "-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast", "-g", "10", "-c:a", "aac", out.getPath());
        return out;
    }

    /** A one-frame JPEG of the testsrc pattern, width x height. */
    public static File jpeg(File dir, String name, int width, int height) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height, "-frames:v", "1", out.getPath());
        return out;
    }

    /** A sine tone, the given seconds long, encoded by the name's extension. */
    public static File sound(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "" + seconds, out.getPath());
        return out;
    }

    /** The container's duration in seconds. */
    public static double duration(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    /** The stream types, one a line: "video", "audio". */
    public static String streams(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", file.getPath()).trim();
    }

    /** The first video stream's size, "WIDTHxHEIGHT". */
    public static String size(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height", "-of", "csv=s=x:p=0", file.getPath()).trim();
    }

    /** Hands the file's duration, size and a frame to the host's metadata reader, as a device reads them. */
    public static File describe(File video) throws Exception {
        String[] size = size(video).split("x");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + Math.round(duration(video) * 1000));
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(Integer.parseInt(size[0]), Integer.parseInt(size[1]), Bitmap.Config.ARGB_8888));
        return video;
    }

    /** Copies the ffmpeg asset where the app runs it from, as the editor does. */
    public static void installFfmpeg(Context context) throws IOException {
        new AssetCopier(context.getAssets().open("ffmpeg"), MediaUtils.getOutputDirectory(context)).copy();
    }

    /** FileProvider keeps the roots it has read in a static cache, and each test has its own external storage. */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(false).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ": " + err);
        }
        return out;
    }
}

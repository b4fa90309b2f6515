package video.maker.nvid.mcutter;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import video.maker.nvid.mcutter.ffmpeg.AssetCopier;

/** Test media made with Debian's ffmpeg and read back with ffprobe. */
public final class Clips {
    private Clips() {
    }

    /** A clip of testsrc video and a sine tone, the given seconds long. */
    public static File video(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi", "-i", "sine=frequency=440",
                "-t", "" + seconds, "-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", out.getPath());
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

    /** Copies the ffmpeg asset where the app runs it from, as the editor does. */
    public static void installFfmpeg(Context context) throws IOException {
        new AssetCopier(context.getAssets().open("ffmpeg"), MediaUtils.getOutputDirectory(context)).copy();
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

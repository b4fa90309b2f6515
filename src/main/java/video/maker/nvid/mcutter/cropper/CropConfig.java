package video.maker.nvid.mcutter.cropper;

/**
 * The crop rectangle in video pixels. CropActivity writes it when Done is tapped, and its
 * background task passes it to ffmpeg.
 */
public class CropConfig {
    public static int x;
    public static int y;
    public static int width;
    public static int height;
}

package video.maker.nvid.mcutter.ffmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a stream (the bundled ffmpeg asset) to a file path and marks the file executable. An
 * existing file at the path is overwritten; both streams are closed when done.
 */
public class AssetCopier {
    private final InputStream input;
    private final String path;

    public AssetCopier(InputStream input, String path) {
        this.input = input;
        this.path = path;
    }

    public void copy() throws IOException {
        File file = new File(this.path);
        OutputStream output = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = this.input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } finally {
            output.close();
            this.input.close();
        }
        file.setExecutable(true, false);
    }
}

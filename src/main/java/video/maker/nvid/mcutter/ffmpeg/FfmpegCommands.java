/*
 * Builds and runs command lines for an external ffmpeg-style media tool, with one static method
 * per editing step: slideshows, trims, crops, filters, GIF palettes, audio and video splits and
 * merges, segmenting and concatenation. Each command method starts the program whose path
 * MediaUtils.getOutputDirectory(context) returns, merges its error output into standard output,
 * and logs every line until the stream ends, blocking the caller. Many commands take their start
 * offset from MediaUtils.scaleY and their duration from MediaUtils.cropTop, so those must be set
 * before the call. probeFrameRate stores videoFps for transcodeFrames, which stores frameCount for
 * renameSequence, so these three run in that order.
 */
package video.maker.nvid.mcutter.ffmpeg;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import video.maker.nvid.mcutter.MediaUtils;

/**
 * Has only static members; being abstract it cannot be instantiated, and its two static fields are
 * shared by every caller.
 */
public abstract class FfmpegCommands {
    /**
     * Number of frames the last transcodeFrames run reported on its "Lsize" progress line; 0 until
     * then, and read by renameSequence as the count of files to rename.
     */
    public static int frameCount;
    /**
     * Frame rate parsed by probeFrameRate from the last Video stream line it matched; 0.0 until a
     * probe succeeds, and passed by transcodeFrames as the output -r value, so 29.97 becomes "-r
     * 29.97".
     */
    public static float videoFps;

    /**
     * imagePattern is read as an image-sequence input at frameRate images per second, the output
     * is written at 2 fps in yuv420p, and -shortest ends it when either the images or the audio
     * run out, so a long audio track is cut to the length of the images.
     */
    public static void buildSlideshow(String frameRate, String imagePattern, String audioPath, float duration, String outputPath, Context context) {
        try {
            // Arguments go straight to the program without a shell, so paths with spaces need no
            // quoting; the first one is the executable path. redirectErrorStream(true) merges
            // stderr, where the tool prints its log, into the one stream read below, so a single
            // reader drains everything and the child cannot stall on a full error pipe.
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-framerate", frameRate, "-i", imagePattern, "-i", audioPath, "-pix_fmt", "yuv420p", "-r", "2", "-shortest", "-strict", "-2", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            Log.v("", "***Starting FFMPEG***");
            // Reading until readLine returns null keeps the caller blocked until the tool closes
            // its output, normally when it exits; the loop runs on whatever thread calls the
            // method.
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.w("", "***" + line + "***");
            }
            Log.w("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Same image-sequence encode as buildSlideshow without an audio input: frames are read at
     * frameRate and written at 2 fps, so with frameRate "1" each image stays on screen for one
     * second.
     */
    public static void imagesToVideo(String frameRate, String imagePattern, String outputPath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-framerate", frameRate, "-i", imagePattern, "-pix_fmt", "yuv420p", "-r", "2", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.w("", "***" + line + "***");
            }
            Log.w("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Re-encodes the range of inputPath that starts at MediaUtils.scaleY and lasts
     * MediaUtils.cropTop at the rate in videoFps, so probeFrameRate must have run first; until
     * then videoFps is 0.0. The frame count it parses is stored in frameCount for renameSequence.
     */
    public static void transcodeFrames(String inputPath, String outputPath, Context context) {
        try {
            // Because -ss and -t precede -i they limit what is read from the input; -r after -i
            // sets the output rate, and as videoFps is a float a rate of 25 is passed as "25.0".
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop, "-i", inputPath, "-r", "" + videoFps, outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    Log.w("", "***" + line + "***");
                    // the final progress line carries the total number of frames written
                    if (line.contains("Lsize")) {
                        // Whitespace is stripped first so the number sits directly between the
                        // markers: "frame=  250 fps=0.0 ... Lsize=N/A" becomes
                        // "frame=250fps=0.0...Lsize=N/A", with 250 between "frame=" and "fps=".
                        // Text that parseInt cannot read throws NumberFormatException, which the
                        // IOException handler below does not catch.
                        frameCount = Integer.parseInt(FileNameUtils.extractBetween(line.replaceAll("\\s+", ""), "frame=", "fps="));
                        System.out.println("ttfps==" + frameCount);
                    }
                } else {
                    // End of output ends the method; frameCount keeps its previous value when no
                    // "Lsize" line appeared.
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * -r and -vcodec mjpeg sit before -i, so they apply to the input: the source is decoded as
     * MJPEG at frameRate frames per second. Audio is copied unchanged, the ultrafast preset
     * applies to the video encoder chosen for outputPath, and -t limits the output to
     * MediaUtils.cropTop seconds.
     */
    public static void mjpegToMp4(String frameRate, String inputPath, String outputPath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-r", "" + frameRate, "-vcodec", "mjpeg", "-i", inputPath, "-c:a", "copy", "-preset", "ultrafast", "-t", "" + MediaUtils.cropTop, outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    Log.w("", "***" + line + "***");
                } else {
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the tool with an input and no output file, so it prints the input's stream summary and
     * stops; only those summary lines are used.
     */
    public static void probeFrameRate(String inputPath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-i", inputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    // The optional groups allow a stream id such as "[0x1]" and a language tag
                    // such as "(und)" between the stream index and ":Video".
                    Matcher matcher = Pattern.compile("\\s*Stream #\\d+:\\d+(\\[\\w+\\])?(\\(\\w+\\)\\s*)*:\\s*Video").matcher(line);
                    // Each matching line overwrites videoFps, so with several video streams the
                    // last one wins; lines that do not match leave it unchanged.
                    if (matcher.find()) {
                        System.out.println("MATCH");
                        System.out.println("sentence ___" + line);
                        // the frame rate is the value between the last comma and "fps"
                        String replacedString = line.replaceAll("\\s+", "");
                        String text = replacedString.split("fps")[0];
                        // For "Stream #0:0(und): Video: h264, yuv420p, 1280x720, 29.97 fps, 30
                        // tbr", stripping gives "...1280x720,29.97fps,30tbr"; the part before the
                        // first "fps" ends in ",29.97", and the text after its last comma parses
                        // to 29.97. A Video line without "fps" leaves other text there, and
                        // parseFloat can then throw NumberFormatException.
                        videoFps = Float.parseFloat(text.substring(text.lastIndexOf(',') + 1));
                    } else {
                        System.out.println("NO MATCH");
                    }
                } else {
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one line per clip to VEditor/temp/sample.txt under the external storage root,
     * creating the folders if needed and replacing earlier content, then returns the file's
     * absolute path. An empty list gives an empty file. An IOException makes it return "/" instead
     * of a path; any other Throwable closes the writer and propagates.
     */
    private static String writeConcatList(ArrayList<String> clipPaths) {
        BufferedWriter out = null;
        String path = Environment.getExternalStorageDirectory().getPath();
        File listFile = new File(path + "/VEditor/temp/sample.txt");
        listFile.getParentFile().mkdirs();
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(listFile)));
            Iterator<String> iterator = clipPaths.iterator();
            while (iterator.hasNext()) {
                String clipName = iterator.next();
                // A quote in the name is written as '\'' (close, escaped quote, reopen).
                out.write("file '" + clipName.replace("'", "'\\''") + "'\n");
                Log.d("", "Writing to list file: file '" + clipName + "'");
            }
            // out is non-null here because its constructor succeeded; close flushes the buffered
            // lines, and an IOException from close is caught by the inner handler, so the path is
            // still returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.d("Wrote list file to " + listFile.getAbsolutePath(), "");
            return listFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // out is null when the FileOutputStream could not be opened, for example when the
            // folder does not exist; there is then nothing to close.
            if (out == null) {
                return "/";
            }
            try {
                out.close();
                return "/";
            } catch (IOException closeException) {
                closeException.printStackTrace();
                return "/";
            }
        } catch (Throwable throwable) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            throw throwable;
        }
    }

    /**
     * Joins the clips in list order into outputPath. If writeConcatList fails, its "/" result is
     * what the tool receives as the -i argument.
     */
    public static void concatVideos(ArrayList<String> list, String outputPath, Context context) {
        try {
            String line;
            // writeConcatList runs before the process starts, so the list file is complete when
            // the tool opens it. "-c copy" joins without re-encoding, so the clips need matching
            // stream parameters. The list names the clips by absolute path, which the concat
            // demuxer takes only with "-safe 0".
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-f", "concat", "-safe", "0", "-i", writeConcatList(list), "-c", 
                    "copy", outputPath).redirectErrorStream(true).start();
            BufferedReader input = new BufferedReader
                    (new InputStreamReader(p.getInputStream()));
            Log.v("", "---Starting FFMPEG---");
            while (true) {
                line = input.readLine();
                if (line == null) {
                    break;
                }
                Log.v("", "***" + line + "***");
            }
            Log.v("", "---Ending FFMPEG---");
        } catch (IOException e) {
            Log.v("", "SAmple Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Both patterns are format strings with one integer placeholder, resolved under the external
     * storage root. With frameCount below 1 (no "Lsize" line seen) nothing is renamed.
     */
    public static void renameSequence(String sourcePattern, String targetPattern) {
        boolean finished = frameCount < 1;
        int target = frameCount;
        int source = 1;
        // renames the numbered files in reverse order
        while (!finished) {
            // Example with frameCount 3: source 1 goes to target 3, 2 to 2 and 3 to 1, after which
            // target reaches 0 and the loop stops. The formatted names are appended to the storage
            // root with no separator, so each pattern must begin with "/"; if both patterns name
            // the same files, the first rename moves file 1 onto file 3 before file 3 has moved.
            File sourceFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + String.format(sourcePattern, source));
            File targetFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + String.format(targetPattern, target));
            sourceFile.renameTo(targetFile);
            target--;
            if (target == 0) {
                finished = true;
            }
            source++;
        }
    }

    /**
     * startTime and duration are passed as given, so any time form the tool accepts works, such as
     * "5" or "00:00:05"; size is a width-by-height string such as "640x480".
     */
    public static void trimAndScale(String inputPath, String startTime, String duration, String size, String outputPath, Context context) {
        try {
            Log.i("original", "original");
            // -ss and -t appear before -i, so they act on the input: a fast seek and a read
            // length. The clip is encoded again at 25 fps and the given size, so that the clips
            // join by stream copy (a trailing "-c copy" would override -c:v and skip the scaling).
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + startTime, "-t", "" + duration, "-i", inputPath, "-r", "25", "-s", size, "-c:v", "h264", "-preset", "ultrafast", "-strict", "-2", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.v("", "***" + line + "***");
            }
            Log.v("", "***Ending FFMPEG***");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Takes the picture from videoPath and the sound from audioPath, each trimmed on input by its
     * own -ss and -t pair: the video by MediaUtils.scaleY and MediaUtils.cropTop, the audio by
     * MediaUtils.positionX and MediaUtils.positionY.
     */
    public static void mergeAudioVideo(String videoPath, String audioPath, String outputPath, Context context) {
        try {
            // -map 0:v:0 and -map 1:a:0 pick the first video stream of the first input and the
            // first audio stream of the second, so any audio in videoPath is dropped. Video is
            // copied, audio is encoded to AAC ("-strict -2" admits the experimental encoder), and
            // the last -t caps the output at MediaUtils.cropTop seconds even when the audio is
            // longer.
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop, "-i", videoPath, "-ss", "" + MediaUtils.positionX, "-t", "" + MediaUtils.positionY, "-i", audioPath, "-c:v", "copy", "-c:a", "aac", "-strict", "-2", "-map", "0:v:0", "-map", "1:a:0", "-t", "" + MediaUtils.cropTop, outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    Log.d("", "***" + line + "***");
                } else {
                    Log.d("Stop", "After While");
                    return;
                }
            }
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Re-encodes the whole input to H.264 with libx264 at the ultrafast preset; without -ss or -t
     * none of the MediaUtils time fields apply, and the audio gets the default treatment for
     * outputPath's format.
     */
    public static void encodeH264(String inputPath, String outputPath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-i", inputPath, "-c:v", "libx264", "-preset", "ultrafast", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    public static void cropVideo(String inputPath, float width, float height, float x, float y, String outputPath, Context context) {
        // The floats are joined in Java's default form, so width 640, height 360, x 0 and y 60
        // give "crop=640.0:360.0:0.0:60.0"; width and height set the kept size and x, y its
        // top-left corner.
        String cropCommand = "crop=" + width + ":" + height + ":" + x + ":" + y;
        try {
            // The crop filter forces the video to be re-encoded, while -c:a copy keeps the trimmed
            // audio unchanged.
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop, "-i", inputPath, "-vf", cropCommand, "-c:a", "copy", "-preset", "ultrafast", "-strict", "experimental", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Applies filter to the trimmed range, writes 12 frames per second and drops every audio
     * stream with -an.
     */
    public static void applyFilterNoAudio(String inputPath, String filter, String outputPath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop, "-i", inputPath, "-r", "12", "-vf", filter, "-an", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Second pass of a two-pass GIF: palettePath must already hold the palette from
     * generatePalette. The first input is sampled and scaled exactly as there, labelled [x], and
     * paletteuse maps its colours onto the palette read as input 1.
     */
    public static void makeGifWithPalette(String inputPath, String palettePath, String outputPath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop, "-i", inputPath, "-i", palettePath, "-filter_complex", "fps=10,scale=320:-1:flags=lanczos[x];[x][1:v]paletteuse", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * First pass of the two-pass GIF: -y replaces an existing palette file, and the same fps=10
     * and scale=320:-1 chain as makeGifWithPalette builds the palette from the very frames the GIF
     * will hold; -1 keeps the aspect ratio, so a 1280x720 source gives 320x180.
     */
    public static void generatePalette(String inputPath, String palettePath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-y", "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop, "-i", inputPath, "-vf", "fps=10,scale=320:-1:flags=lanczos,palettegen", palettePath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Samples the whole input at fps frames per second into outputPattern, so fps "1" writes one
     * frame per second of video and "0.5" one every two seconds; no MediaUtils time fields apply.
     */
    public static void extractFps(String inputPath, String fps,String outputPattern, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-i", inputPath,"-vf", "fps="+fps,outputPattern).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * -vn drops video and -acodec copy keeps the audio stream unchanged, so the container of
     * outputPath must accept the source codec; -y replaces an existing file.
     */
    public static void extractAudio(String inputPath, String outputPath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop, "-i", inputPath, "-y", "-vn", "-acodec", "copy", "-strict", "experimental", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Copies the trimmed video stream without re-encoding and drops audio with -an, so the
     * container of outputPath must accept the source video codec.
     */
    public static void extractVideoOnly(String inputPath, String outputPath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop, "-i", inputPath, "-vcodec", "copy", "-an", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Applies a caller-supplied filter graph to the trimmed range; the filter goes to -vf as one
     * argument, so commas and colons in it need no quoting.
     */
    public static void applyVideoFilter(String inputPath, String filter, String outputPath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop, "-i", inputPath, "-vf", filter, "-strict", "experimental", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Like applyVideoFilter but fixes the output at 25 fps, the rate trimAndScale also writes, and
     * encodes with libx264 at the ultrafast preset.
     */
    public static void applyFilterEncodeH264(String inputPath, String filter, String outputPath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop,"-i", inputPath, "-r", "25",  "-vf", filter, "-c:v", "libx264", "-preset", "ultrafast", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void applyFilterNoAudioAlt(String inputPath, String filter, String outputPath, Context context) {
        try {
            // Same as applyFilterNoAudio.
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop, "-i", inputPath, "-r", "12", "-vf", filter, "-an", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts the whole input into consecutive files of about segmentSeconds each; -map 0 keeps every
     * stream and -c copy avoids re-encoding, so cuts land on keyframes and a segment can run
     * longer. outputPattern needs a numeric placeholder such as %03d; a 35-second input at 10
     * gives about four files.
     */
    public static void splitSegments(String inputPath, int segmentSeconds, String outputPattern, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-i", inputPath, "-f", "segment", "-segment_time", "" + segmentSeconds, "-c", "copy", "-map", "0", outputPattern).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Stream-copies the range that starts at MediaUtils.scaleY and lasts MediaUtils.cropTop;
     * nothing is re-encoded, so the cut points follow the source's keyframes rather than the exact
     * times.
     */
    public static void cutSegment(String inputPath, String outputPath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop, "-i", inputPath, "-c", "copy", "-strict", "experimental", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            Log.v("", "Catch memory");
            e.printStackTrace();
        }
    }

    /**
     * Draws the second input over the first and encodes to H.264 in yuv420p at the ultrafast
     * preset; only the first input is trimmed by MediaUtils.scaleY and MediaUtils.cropTop.
     */
    public static void overlayVideo(String inputPath, String overlayPath, String outputPath, Context context) {
        try {
            Process p = new ProcessBuilder(MediaUtils.getOutputDirectory(context), "-ss", "" + MediaUtils.scaleY, "-t", "" + MediaUtils.cropTop, "-i", inputPath, "-i", overlayPath, "-filter_complex", "'overlay'", "-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast", outputPath).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            Log.v("", "***Starting FFMPEG***");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Log.d("", "***" + line + "***");
            }
            Log.d("Stop", "After While");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

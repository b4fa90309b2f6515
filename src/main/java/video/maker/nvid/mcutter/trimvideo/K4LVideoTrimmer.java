package video.maker.nvid.mcutter.trimvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.List;

import video.maker.nvid.mcutter.MediaUtils;
import video.maker.nvid.mcutter.R;
import video.maker.nvid.mcutter.cropper.CropImageView;
import video.maker.nvid.mcutter.trimvideo.view.SelectHandle;

/**
 * The tool screens' trim view: the video (a tap plays or pauses it) over a trim bar whose two
 * handles bound the kept part. It is the only writer of the trim window that the ffmpeg jobs
 * read: MediaUtils.scaleY is the start, MediaUtils.scaleX the end and MediaUtils.cropTop the
 * length, all in seconds. The window is the whole video when a video loads, and follows the
 * handles after that.
 */
public class K4LVideoTrimmer extends FrameLayout {

    /**
     * Static, so it is the VideoView of the trimmer created last.
     */
    public static VideoView videoPlayer;
    /**
     * The size in pixels at which the video is shown. The crop frame and layout_surface_view have
     * this size.
     */
    public static int viewWidth;
    public static int viewHeight;

    private VideoView videoView;
    private FrameLayout videoFrame;
    private RelativeLayout surfaceLayout;
    private CropImageView cropImage;
    private TextView infoText;
    private TrimBar trimBar;
    private float maxDuration;
    private int videoWidth;
    private int videoHeight;

    /**
     * Pauses the video once it plays past the end handle.
     */
    private final Runnable stopAtEnd = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                if (trimBar.end > 0 && videoView.getCurrentPosition() >= trimBar.end * 1000) {
                    videoView.pause();
                } else {
                    postDelayed(this, 100);
                }
            }
        }
    };

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_time_line, this);
        videoFrame = findViewById(R.id.layout_video_frame);
        surfaceLayout = findViewById(R.id.layout_surface_view);
        videoView = findViewById(R.id.video_loader);
        cropImage = findViewById(R.id.CropImage);
        infoText = findViewById(R.id.textTimeSelection);
        trimBar = findViewById(R.id.trimBar);
        trimBar.trimmer = this;
        videoPlayer = videoView;

        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The metadata read in setVideoURI wins; the player fills in what it lacked.
                if (trimBar.duration <= 0) {
                    trimBar.setRange(mp.getDuration() / 1000f, maxDuration);
                }
                if (videoWidth <= 0 || videoHeight <= 0) {
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    fitVideo();
                }
                videoView.seekTo((int) (trimBar.start * 1000));
            }
        });
        videoFrame.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            fitVideo();
                        }
                    });
                }
            }
        });
    }

    /**
     * The longest window the handles may span, in seconds. 0 or less means no limit.
     */
    public void setMaxDuration(float seconds) {
        maxDuration = seconds;
    }

    /**
     * Loads the video and sets the window to the whole of it (capped at the max duration). The
     * length comes from the file's metadata; without it, from the player once it is prepared,
     * and until then the window is 0 to 0.
     */
    public void setVideoURI(Uri uri) {
        videoWidth = 0;
        videoHeight = 0;
        trimBar.setRange(0, maxDuration);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (duration != null) {
                trimBar.setRange(Long.parseLong(duration) / 1000f, maxDuration);
            }
            if (width != null && height != null) {
                videoWidth = Integer.parseInt(width);
                videoHeight = Integer.parseInt(height);
            }
        } catch (RuntimeException e) {
            // Unreadable metadata: the player's values are used once it is prepared.
        }
        try {
            retriever.release();
        } catch (Exception e) {
        }
        fitVideo();
        videoView.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCropImageVisibility(boolean visible) {
        cropImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Pauses the video while it plays, and plays it otherwise, from the start handle when it
     * stands outside the window.
     */
    public void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            removeCallbacks(stopAtEnd);
        } else {
            int position = videoView.getCurrentPosition();
            if (position < trimBar.start * 1000 || position >= trimBar.end * 1000) {
                videoView.seekTo((int) (trimBar.start * 1000));
            }
            videoView.start();
            removeCallbacks(stopAtEnd);
            post(stopAtEnd);
        }
    }

    /**
     * Writes the window the trim bar holds, in seconds.
     */
    private void onWindowChanged(float start, float end) {
        MediaUtils.scaleY = start;
        MediaUtils.scaleX = end;
        MediaUtils.cropTop = end - start;
        infoText.setText(MediaUtils.formatTime((long) (start * 1000)) + " - "
                + MediaUtils.formatTime((long) (end * 1000)) + "  ("
                + MediaUtils.formatTime((long) ((end - start) * 1000)) + ")");
    }

    /**
     * Shows the frame where the dragged handle stands.
     */
    private void onHandleMoved(float seconds) {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        videoView.seekTo((int) (seconds * 1000));
    }

    /**
     * Sizes layout_surface_view to the largest rectangle of the video's shape that fits the
     * frame, and stores that size in viewWidth and viewHeight. With the video's size unknown it
     * takes the whole frame.
     */
    private void fitVideo() {
        int frameWidth = videoFrame.getWidth();
        int frameHeight = videoFrame.getHeight();
        if (frameWidth == 0 || frameHeight == 0) {
            return;
        }
        int width = frameWidth;
        int height = frameHeight;
        if (videoWidth > 0 && videoHeight > 0) {
            if ((long) videoWidth * frameHeight > (long) videoHeight * frameWidth) {
                height = (int) ((long) frameWidth * videoHeight / videoWidth);
            } else {
                width = (int) ((long) frameHeight * videoWidth / videoHeight);
            }
        }
        viewWidth = width;
        viewHeight = height;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceLayout.getLayoutParams();
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            params.gravity = Gravity.CENTER;
            surfaceLayout.setLayoutParams(params);
        }
    }

    /**
     * The bar under the video: the whole video from end to end, the kept part highlighted
     * between two SelectHandles. A touch takes the nearer handle, and moving the finger drags it.
     */
    public static class TrimBar extends View {
        private final List<SelectHandle> handles;
        private final Paint trackPaint = new Paint();
        private final Paint rangePaint = new Paint();
        private K4LVideoTrimmer trimmer;
        /**
         * All in seconds.
         */
        private float duration;
        private float maxDuration;
        private float start;
        private float end;
        private int activeHandle = -1;

        public TrimBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            handles = SelectHandle.loadHandles(getResources());
            trackPaint.setColor(0xFF555555);
            rangePaint.setColor(0xFFFF9800);
        }

        /**
         * Sets the video's length and the window to all of it, or to its first maxDuration
         * seconds when that is shorter.
         */
        void setRange(float duration, float maxDuration) {
            this.duration = duration;
            this.maxDuration = maxDuration;
            start = 0;
            end = (maxDuration > 0 && maxDuration < duration) ? maxDuration : duration;
            trimmer.onWindowChanged(start, end);
            invalidate();
        }

        /**
         * Half a handle's width is left free at each end, so a handle at 0 or at the full length
         * is drawn whole.
         */
        private float padding() {
            return SelectHandle.getFirstWidth(handles) / 2f;
        }

        private float timeToX(float seconds) {
            if (duration <= 0) {
                return padding();
            }
            return padding() + (getWidth() - 2 * padding()) * seconds / duration;
        }

        private float xToTime(float x) {
            float seconds = (x - padding()) * duration / (getWidth() - 2 * padding());
            return Math.max(0, Math.min(duration, seconds));
        }

        /**
         * Moves handle 0 (start) or 1 (end) to x. The start stays at or before the end, and the
         * window no longer than maxDuration.
         */
        private void moveHandle(int index, float x) {
            float seconds = xToTime(x);
            if (index == 0) {
                start = Math.min(seconds, end);
                if (maxDuration > 0 && end - start > maxDuration) {
                    start = end - maxDuration;
                }
                seconds = start;
            } else {
                end = Math.max(seconds, start);
                if (maxDuration > 0 && end - start > maxDuration) {
                    end = start + maxDuration;
                }
                seconds = end;
            }
            trimmer.onWindowChanged(start, end);
            trimmer.onHandleMoved(seconds);
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize(SelectHandle.getFirstHeight(handles), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float top = getHeight() * 0.3f;
            float bottom = getHeight() * 0.7f;
            float startX = timeToX(start);
            float endX = timeToX(end);
            canvas.drawRect(padding(), top, getWidth() - padding(), bottom, trackPaint);
            canvas.drawRect(startX, top, endX, bottom, rangePaint);
            for (SelectHandle handle : handles) {
                float x = handle.getIndex() == 0 ? startX : endX;
                handle.setPosX(x - handle.getWidth() / 2f);
                handle.setPosY((getHeight() - SelectHandle.getFirstHeight(handles)) / 2f);
                canvas.drawBitmap(handle.getBitmap(), handle.getPosX(), handle.getPosY(), null);
            }
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouchEvent(MotionEvent event) {
            if (duration <= 0) {
                return false;
            }
            float x = event.getX();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float startDistance = Math.abs(x - timeToX(start));
                    float endDistance = Math.abs(x - timeToX(end));
                    // With both handles at one place, a touch to the right takes the end handle.
                    if (startDistance < endDistance || (startDistance == endDistance && x < timeToX(start))) {
                        activeHandle = 0;
                    } else {
                        activeHandle = 1;
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (activeHandle != -1) {
                        moveHandle(activeHandle, x);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activeHandle = -1;
                    return true;
            }
            return true;
        }
    }
}

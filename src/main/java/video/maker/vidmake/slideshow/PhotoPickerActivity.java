/*
 * Hosts the photo picker screen. onCreate wires the header buttons, configures the fragment's
 * PhotoAdapter from intent extras, and starts a background task that puts the ffmpeg binary in
 * place. The select listener set here decides whether each tap may toggle a photo: single-pick
 * mode when maxCount is 1 or less, otherwise a count limit. Pressing done copies the adapter's
 * selected paths into the static selectedPaths, then hands off to DynamicGridView and finishes
 * this activity.
 */
package video.maker.vidmake.slideshow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import video.maker.nvid.mcutter.MediaUtils;
import video.maker.nvid.mcutter.R;
import video.maker.nvid.mcutter.ffmpeg.AssetCopier;
import video.maker.vidmake.slideshow.fragment.PhotoPickerFragment;
import video.maker.vidmake.slideshow.listener.PhotoSelectListener;
import video.maker.vidmake.slideshow.model.PhotoItem;

public class PhotoPickerActivity extends AppCompatActivity {
    LinearLayout doneLayout;
    TextView doneCountView;
    TextView doneView;
    LinearLayout dropLayout;
    String premiumStatus;
    ImageView backButton;

    public PhotoPickerFragment photoPickerFragment;
    /**
     * Static, so the last confirmed selection outlives this activity and can be read after finish.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static List<PhotoItem> selectedPhotos;
    SharedPreferences preferences;

    TextView titleView;

    /**
     * Only element 0 is read, as the asset name to copy.
     */
    public String[] ffmpegBinaryNames = new String[]{"ffmpeg"};

    /**
     * Default cap on selections; onCreate replaces it with the MAX_COUNT extra, which itself
     * defaults to 100.
     */
    public int maxCount = 100;

    public PhotoPickerActivity getSelf() {
        return this;
    }

    private boolean showGif = false;

    public boolean isShowGif() {
        return this.showGif;
    }

    // Copies the bundled ffmpeg binary if missing and makes it executable.
    public void installBinary() {
        // When the output path already exists, only the chmod step runs and the method returns
        // without copying.
        if (new File(MediaUtils.getOutputDirectory(this)).getAbsoluteFile().exists()) {
            Process process = null;
            try {
                // waitFor blocks this thread until chmod exits, and destroy then releases the
                // process. An IOException from starting the process is only printed.
                process = new ProcessBuilder(new String[]{"/system/bin/chmod", "755", MediaUtils.getOutputDirectory(this)}).start();
                try {
                    process.waitFor();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        // A failed copy is printed, and the chmod below is still attempted on the output path.
        try {
            new AssetCopier(getAssets().open(this.ffmpegBinaryNames[0]), MediaUtils.getOutputDirectory(this)).copy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Process process = null;
        try {
            process = new ProcessBuilder(new String[]{"/system/bin/chmod", "755", MediaUtils.getOutputDirectory(this)}).start();
            try {
                process.waitFor();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_FULLSCREEN is set before the content view is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The camera tile is shown unless the caller passes SHOW_CAMERA=false.
        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        setShowGif(getIntent().getBooleanExtra("SHOW_GIF", false));

        setContentView(R.layout.activity_photo_picker);
        dropLayout = (LinearLayout) findViewById(R.id.linDrop);
        doneLayout = (LinearLayout) findViewById(R.id.lindone);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.picker_images);
        dropLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    photoPickerFragment.togglePopup();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Shows "0" until the first accepted multi-select tap replaces it with a "count/max" text.
        doneCountView =  findViewById(R.id.tvDoneTotal);
        doneCountView.setText("0");
        doneView =  findViewById(R.id.tvDone);
        doneView.setText("DONE");
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time from the adapter, so the list holds paths in the order the
                // photos were selected.
                selectedPaths = PhotoPickerActivity.this.photoPickerFragment.getPhotoAdapter().getSelectedPaths();
                // MediaUtils.selectedPaths is only replaced when DynamicGridView.isEditorLaunch is
                // set; otherwise it keeps its old value.
                if (DynamicGridView.isEditorLaunch) {
                    MediaUtils.selectedPaths = selectedPaths;
                }
                startActivity(new Intent(PhotoPickerActivity.this, DynamicGridView.class));
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        backButton =  findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.maxCount = getIntent().getIntExtra("MAX_COUNT", 100);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        premiumStatus = preferences.getString("AppPremiumAddremove", "free");

        // Needs the layout set above, since the fragment is declared in activity_photo_picker; a
        // null here would make the next call throw.
        photoPickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
        photoPickerFragment.getPhotoAdapter().setShowCamera(showCamera);
        photoPickerFragment.getPhotoAdapter().setSelectListener(new PhotoSelectListener() {
            @Override
            public boolean onItemCheck(int position, PhotoItem photo, boolean removeAction, int selectCount) {
                // selectCount arrives as the count before the toggle. For example, with maxCount 5
                // and 5 already selected, tapping a new photo gives 6 and is refused with a toast,
                // while tapping a selected one gives 4 and is allowed.
                selectCount += removeAction ? -1 : 1;
                // In single-pick mode the counter text is never updated, and true is always
                // returned, so tapping the current pick lets SelectClickListener remove it.
                if (maxCount <= 1) {
                    // Single selection: drop the previous pick before accepting a new one
                    selectedPhotos = photoPickerFragment.getPhotoAdapter().getSelectedPhotos();
                    if (!selectedPhotos.contains(photo)) {
                        selectedPhotos.clear();
                        photoPickerFragment.getPhotoAdapter().notifyDataSetChanged();
                    }
                    return true;
                } else if (selectCount <= maxCount) {
                    doneCountView.setText(selectCount + "/" + maxCount);
                    return true;
                } else{
                    getSelf();
                    Toast.makeText(PhotoPickerActivity.this, getString(R.string.picker_over_max_count_tips, maxCount), Toast.LENGTH_LONG).show();
                    // Returning false makes SelectClickListener skip the toggle, so the photo
                    // stays unselected.
                    return false;
                }
            }
        });

        // Runs installBinary off the main thread, because it waits for chmod to finish. The task
        // starts on every onCreate.
        new InstallTask().execute(new String[0]);
    }

    class InstallTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... param) {
            installBinary();
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        premiumStatus.equals("free");
    }
}

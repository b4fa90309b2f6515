/*
 * Hosts the editor's pick screens. On start it requests the VEditor video, audio and image
 * folders, resets the shared MediaUtils lists and crop values, rescans those folders, then shows
 * one fragment chosen by the "for" extra. The values "video", "audio" and "Image" (capital I) pick
 * the video, audio and photo lists; any other value, or no extras at all, shows the menu fragment.
 * The first fragment goes on the back stack, and back pops entries until one remains, then
 * finishes.
 */
package video.maker.nvid.mcutter;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class CreationMenuActivity extends AppCompatActivity {
    Bundle extras;

    /**
     * Empties the three file lists and zeroes the position, end time and crop values, then rescans
     * each VEditor folder; outputPath becomes the external storage root, which CropActivity
     * extends with /VEditor/Videos/.
     */
    public void resetEditorState() {
        MediaUtils.videoFiles.clear();
        MediaUtils.mp3Files.clear();
        MediaUtils.imageFiles.clear();
        MediaUtils.positionX = 0.0F;
        MediaUtils.positionY = 0.0F;
        MediaUtils.endTime = 0.0F;
        MediaUtils.cropLeft = 0.0F;
        MediaUtils.cropTop = 0.0F;
        MediaUtils.outputPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString();
        MediaUtils.scanVideoFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VEditor/Videos/"));
        MediaUtils.scanMp3Files(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VEditor/Audios/"));
        MediaUtils.scanImageFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VEditor/Images/"));
    }

    public void clearVEditorFolders() {
        MediaUtils.createFolder("/VEditor/Audios");
        MediaUtils.createFolder("/VEditor/Images");
        MediaUtils.createFolder("/VEditor/Videos");
    }

    /**
     * Folders are requested before the rescan, so the scan looks at paths that were just set up.
     */
    public void prepareWorkspace() {
        clearVEditorFolders();
        resetEditorState();
    }

    @Override
    public void onBackPressed() {
        try {
            // The initial fragment is itself on the back stack, so a count of 1 means only it
            // remains and popping would leave the container empty; the activity finishes instead.
            // With 2 entries, one pop returns to the first.
            if (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                this.getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creation_menu_activity);
        extras = getIntent().getExtras();
        // Runs before the fragment is chosen, so every fragment starts from the reset MediaUtils
        // state.
        prepareWorkspace();

        androidx.fragment.app.Fragment fragment;
        if (extras != null) {
            if (extras.getString("for").equals("video")) {
                fragment = new VideoFragment();
            } else if (extras.getString("for").equals("audio")) {
                fragment = new AudioListFragment();
            } else if (extras.getString("for").equals("Image")) {
                fragment = new PhotoListFragment();
            } else {
                fragment = new CreationMenuFragment();
            }
        } else {
            fragment = new CreationMenuFragment();
        }

        androidx.fragment.app.FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack("menuFragment");
        transaction.commit();
    }
}

/*
 * Shows the activity_creation layout and nothing more; it keeps no state and sets up no listeners
 * or callbacks.
 */
package video.maker.editors;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import video.maker.nvid.mcutter.R;

public class CreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
    }
}

package tormemex.corp.truepng.jpg;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tormemex.corp.truepng.R;
import tormemex.corp.truepng.databinding.ActivityUserManualBinding;

/**
 * How to use the app; opens on the first run and from the drawer, and closes from its button or back.
 */
public class UserManualActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUserManualBinding binding = ActivityUserManualBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        findViewById(R.id.fab).setOnClickListener(view -> finish());
    }
}

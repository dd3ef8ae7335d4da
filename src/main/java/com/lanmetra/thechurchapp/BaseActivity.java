package com.lanmetra.thechurchapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.subsplashconsulting.s_NVT7JX.R;

/**
 * Hosts the app's screens: once a layout is set, its main_toolbar (null when the layout has none)
 * goes to applyToolbarStyle, which screens override to style the toolbar and status bar.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This runs after inflation so the toolbar can be found. findViewById gives null when the
        // layout has no main_toolbar, so overrides must accept null.
        applyToolbarStyle((Toolbar) findViewById(R.id.main_toolbar));
    }

    /**
     * Leaves the toolbar as the layout made it.
     */
    public void applyToolbarStyle(Toolbar toolbar) {
    }
}

package com.desmond.squarecamera;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for SquareCamera's CameraActivity (com.desmond:squarecamera), which no registry serves
 * here. The camera is a device: this activity returns at once without a photo.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

/*
 * Runs the camera screen on top of the inherited camera base class. onCreate connects the shutter,
 * reverse and close buttons to onClick and picks the starting camera id. onResume starts a
 * background handler thread, then opens the camera or waits for the texture view's surface, and
 * onPause closes the camera before stopping that thread. The back key and the close button both
 * clear the shared PendingCallback value and return RESULT_OK with a backType extra. The shutter
 * vibrates, then either starts an autofocus trigger capture or calls takePicture.
 */
package com.torraro.lgtwins.mobileapp;

import util.VibrationHelper;

import bridge.CameraBaseActivity;
import bridge.CameraStateHelper;

import app.link.PendingCallback;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageButton;

import com.torraro.lgtwins.mobileapp.components.AutoFitTextureView;

import java.util.Arrays;
import java.util.List;

// Camera state, session handling and capture logic are inherited from CameraBaseActivity.
public class CameraActivity extends CameraBaseActivity implements View.OnClickListener {

    public CameraActivity() {
        // Created in the constructor, before onCreate, so the helper is already set when any
        // lifecycle method of the base class runs.
        stateHelper = new CameraStateHelper(this);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        View shutterBtn = findViewById(R.id.btn_shutter);
        shutterBtn.setOnClickListener(this);

        View reverseBtn = findViewById(R.id.btn_reverse);
        reverseBtn.setOnClickListener(this);

        View closeBtn = findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(this);

        textureView = (AutoFitTextureView) findViewById(R.id.text_view_camera);

        String listCamera = savedCameraId;
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            List<String> cameras = Arrays.asList(manager.getCameraIdList());
            // savedCameraId is used only if the device still lists it, otherwise defaultCameraId.
            // Example: a saved id "1" on a device listing only "0" gives defaultCameraId.
            currentCameraId = cameras.contains(listCamera) ? listCamera : defaultCameraId;

            // With fewer than two cameras there is nothing to switch to, so the reverse button is
            // hidden. INVISIBLE keeps its space in the layout.
            if (cameras.size() < 2) {
                ImageButton reverseButton = (ImageButton) findViewById(R.id.btn_reverse);
                reverseButton.setVisibility(View.INVISIBLE);
            }
        } catch (CameraAccessException e) {
            // If the id list can't be read, currentCameraId keeps its earlier value and the
            // reverse button stays visible.
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        getWindow().setWindowAnimations(R.style.CameraAnimation);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new thread is made on every resume because onPause quits the old one and clears the
        // fields. backgroundHandler is the handler later passed to capture calls.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());

        // If the surface already exists, the camera opens at the view's current size. Otherwise
        // the inherited surfaceTextureListener is registered to be told when the surface becomes
        // available.
        if (textureView.isAvailable()) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    @Override
    public final void onPause() {
        // The camera is closed first, while backgroundHandler still has a running looper. Only
        // then is the thread stopped.
        closeCamera();

        backgroundThread.quitSafely();
        try {
            // join waits for the looper to finish its queued messages. The fields are cleared only
            // when join returns normally, so an interrupt leaves them set.
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        // Same steps as the close button, so leaving by the back key gives the caller the same
        // empty pending value and backType result.
        PendingCallback.INSTANCE.pendingValue = "";

        Intent dataIntent = new Intent();
        dataIntent.putExtra("backType", "back_for_base64");
        setResult(Activity.RESULT_OK, dataIntent);

        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_reverse:
                // Toggles only between the two known ids. If currentCameraId matches neither, the
                // click does nothing. closeCamera runs before reopenCamera so the old device is
                // released first.
                if (currentCameraId.equals(defaultCameraId)) {
                    currentCameraId = savedCameraId;
                    closeCamera();
                    reopenCamera();
                } else if (currentCameraId.equals(savedCameraId)) {
                    currentCameraId = defaultCameraId;
                    closeCamera();
                    reopenCamera();
                }
                break;
            case R.id.btn_close:
                PendingCallback.INSTANCE.pendingValue = "";

                Intent dataIntent = new Intent();
                dataIntent.putExtra("backType", "back_for_base64");
                setResult(Activity.RESULT_OK, dataIntent);

                finish();
                break;
            case R.id.btn_shutter:
                Vibrator vibe = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
                // The effect-based vibrate is used only from API 26 (O). Older devices get a fixed
                // 300 ms vibration.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibe.vibrate(VibrationHelper.createEffect());
                } else{
                    vibe.vibrate(300);
                }
                // When cameraReady is true, an autofocus trigger is set on requestBuilder and
                // recorded in afTriggerState. A single capture is then sent, and captureCallback
                // gets the result on backgroundHandler. Otherwise takePicture is called directly.
                if (cameraReady) {
                    try {
                        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                        afTriggerState = CameraMetadata.CONTROL_AF_TRIGGER_START;
                        captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    takePicture();
                }
                break;
        }
    }
}

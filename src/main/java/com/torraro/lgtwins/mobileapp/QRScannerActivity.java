/*
 * Full-screen QR scanner that returns the decoded text to its caller. onCreate builds a
 * QrScannerView with a finder overlay and a MultiFormatReader limited to the view's formats.
 * onResume registers this activity as the result handler and hands camera work, preferring the
 * back camera, to a background handler thread; onPause stops the camera. handleResult returns the
 * text in "tickedNo" with backType "back_for_qrcode" and RESULT_OK, the extras MainActivity's
 * onActivityResult reads for request code 8224, while back finishes with RESULT_CANCELED.
 */
package com.torraro.lgtwins.mobileapp;

import runner.CameraTask;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.skyfishjy.library.RippleBackground;

import base.BaseActivity;

import scanner.CameraThread;
import scanner.FinderOverlay;
import scanner.ScannerViewBase;

import qr.QrScannerView;
import qr.ScanResultHandler;


import widget.RippleClickListener;

import java.util.EnumMap;

import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

public class QRScannerActivity extends BaseActivity implements ScanResultHandler {

    public QrScannerView scannerView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qr_scanner);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.content_frame);
        QrScannerView qrView = new QrScannerView(this);
        qrView.autoFocusEnabled = true;
        qrView.scaleToFill = true;
        qrView.laserEnabled = true;
        qrView.laserColor = qrView.getResources().getColor(R.color.viewfinder_laser);
        qrView.borderColor = qrView.getResources().getColor(R.color.viewfinder_border);
        qrView.maskColor = qrView.getResources().getColor(R.color.viewfinder_mask);
        qrView.borderWidth = qrView.getResources().getInteger(R.integer.viewfinder_border_width);
        qrView.borderLength = qrView.getResources().getInteger(R.integer.viewfinder_border_length);
        qrView.cornerRounded = false;
        qrView.cornerRadius = 0;
        qrView.squareFinder = false;
        qrView.aspectTolerance = 0.1f;
        // The overlay gets copies of the view's colour, size and flag values, so changing those
        // qrView fields later does not update it.
        FinderOverlay finderOverlay = new FinderOverlay(qrView.getContext());
        finderOverlay.setBorderColor(qrView.borderColor);
        finderOverlay.setLaserColor(qrView.laserColor);
        finderOverlay.setLaserEnabled(qrView.laserEnabled);
        finderOverlay.setBorderStrokeWidth(qrView.borderWidth);
        finderOverlay.setBorderLineLength(qrView.borderLength);
        finderOverlay.setMaskColor(qrView.maskColor);
        finderOverlay.setBorderCornerRounded(qrView.cornerRounded);
        finderOverlay.setBorderCornerRadius(qrView.cornerRadius);
        finderOverlay.setSquareViewFinder(qrView.squareFinder);
        finderOverlay.setViewFinderOffset(0);
        qrView.finderOverlay = finderOverlay;
        // The hints limit decoding to the formats reported by qrView.getFormats().
        EnumMap hints = new EnumMap(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, qrView.getFormats());
        MultiFormatReader reader = new MultiFormatReader();
        qrView.reader = reader;
        reader.setHints(hints);
        this.scannerView = qrView;
        viewGroup.addView(qrView);
        // The ripple runs behind the scanner, and taps on the centre image go to
        // RippleClickListener in mode 2.
        RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        ((ImageView) findViewById(R.id.centerImage)).setOnClickListener(new RippleClickListener(this, rippleBackground, 2));
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.scannerView.stopCamera();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.scannerView.setResultHandler(this);
        ScannerViewBase scannerBase = this.scannerView;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Prefer the back camera; otherwise the last camera checked is used
        int cameraId = -1;
        int index = 0;
        while (true) {
            if (index >= numberOfCameras) {
                break;
            }
            // Example: with camera 0 front and camera 1 back, the loop stops at 1; with two front
            // cameras, it ends on 1 as the last one checked.
            cameraId = index;
            Camera.getCameraInfo(index, cameraInfo);
            if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_BACK) {
                index++;
            } else {
                break;
            }
        }
        // The camera thread is created once and reused on later resumes; it keeps a reference back
        // to the scanner view.
        if (scannerBase.cameraThread == null) {
            CameraThread cameraThread = new CameraThread("CameraHandlerThread");
            cameraThread.scannerView = scannerBase;
            cameraThread.start();
            scannerBase.cameraThread = cameraThread;
        }
        HandlerThread handlerThread = scannerBase.cameraThread;
        // Posting to the thread's looper runs CameraTask on that background thread instead of the
        // UI thread.
        new Handler(handlerThread.getLooper()).post(new CameraTask(cameraId, 2, handlerThread));
    }

    @Override
    public final void onBackPressed() {
        QrScannerView qrView = this.scannerView;
        qrView.stopCamera();
        setResult(RESULT_CANCELED);
        qrView.stopCamera();
        super.onBackPressed();
    }

    @Override
    public final void handleResult(Result result) {
        Intent intent = new Intent();
        intent.putExtra("backType", "back_for_qrcode");
        intent.putExtra("tickedNo", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }
}

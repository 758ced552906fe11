/*
 * Base screen for scanning. On creation it places a new CaptureFragment in the fl_content
 * container of activity_capture, registers itself as the fragment's scan listener, and logs any
 * exception the fragment passes to its refresh callback. Both ScanListener results do nothing
 * here, so any handling comes from a subclass.
 */
package com.zennolor.SmartRAC.common.util.zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

import scan.ScanListener;

/**
 * Hosts the scan fragment in its content container.
 */
public abstract class CaptureActivity extends BaseActivity implements ScanListener {
    CaptureFragment fragment;

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new CaptureFragment();
        // commit() is asynchronous, so the refresh listener is set on the fragment before the
        // fragment is attached.
        fragment.setScanListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
        fragment.setRefreshListener(new CaptureFragment.RefreshListener() {
            @Override
            public void onCallback(Exception e) {
                if (e != null) {
                    Logger.error("TAG", "callBack: ", e);
                }
            }
        });
    }


    @Override
    public void onAnalyzeSuccess(Bitmap bitmap, String result) {

    }

    @Override
    public void onAnalyzeFailure() {

    }
}

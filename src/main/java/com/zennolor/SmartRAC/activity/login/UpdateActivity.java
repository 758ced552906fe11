/*
 * Screen shown when an app update is required: it raises isUpdateRequired on the application
 * singleton, ignores back presses, and sends the user to the app's store listing when the button
 * is pressed.
 */
package com.zennolor.SmartRAC.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.auth.JsonUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import app.api2.DebouncedClickListener;

public class UpdateActivity extends BaseActivity {

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_update;
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EoliaApplication.getInstance().isUpdateRequired = true;



        Button buttonOk = findViewById(R.id.button_ok);
        buttonOk.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Tries the store URI built from the fixed package id first. If building,
                    // parsing or starting it throws, for example when no app handles the intent,
                    // it falls back to a web store page built from the running package name and
                    // opened through JsonUtils.openUrl.
                    try {


                        String strUri = JsonUtils.getPlayStoreUri("com.zennolor.SmartRAC");
                        Uri uri = Uri.parse(strUri);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        String strUri = "https://play.google.com/store/apps/details?id=" + EoliaApplication.getInstance().getPackageName() + "&hl=ja";
                        JsonUtils.openUrl(UpdateActivity.this, strUri);
                    }
                }
            }
        );
    }
}

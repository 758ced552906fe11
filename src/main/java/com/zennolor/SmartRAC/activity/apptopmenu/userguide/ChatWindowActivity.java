/*
 * Offers two buttons that open ChatUserGuideActivity or ChatRepairActivity and forward the shopId
 * extra this screen received. Both targets read "shopId" from their extras to choose shop-specific
 * text and layout, so they depend on this forwarding. If restartAppIfNeeded returns true, onCreate
 * returns before the title and buttons are set up.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.userguide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

/**
 * 取扱説明書/修理のチャット画面Activity
 */
public class ChatWindowActivity extends BaseActivity {
    /**
     * ログ用タグ
     */
    private static final String TAG = ChatWindowActivity.class.getSimpleName();


    /**
     * Activityの生成処理
     *
     * @param savedInstanceState
     * アクティビティが不意に終了した場合、
     * アプリがアクティビティを再構築できるように、その直前の状態を保存しているBundleクラス
     * アクティビティ保存状態を持たない初回実行時はnullになります
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        //端末にインストールされているアプリを再起動するかを確認
        if(AppUtils.restartAppIfNeeded(ChatWindowActivity.this)){return;}

        //画面タイトルの設定
        super.setHeaderTitle(getString(R.string.user_guide_chat_window));

        //画面初期化処理
        initView();

        Logger.log(TAG, "onCreate END");
    }

    /**
     * このActivityにセットされるレイアウトのIDを返します。
     *
     * @return レイアウトのリソースID
     */
    @Override
    protected int getBaseLayoutId() {
        return R.layout.chat_window;
    }

    /**
     * ツールバーレイアウトのIDを返します。
     *
     * @return ツールバーレイアウトのID
     */
    @Override
    public int getCustomActionBarLayout() {
        return R.layout.toolbar_ecoachev;
    }

    /**
     * 画面初期化処理
     */
    private void initView() {
        Logger.log(TAG, "initView START");
        //リクエストIntent
        Intent intentRe = getIntent();
        // The shopId is read once here and captured by both listeners, so each tap forwards the
        // value the screen was started with; a missing extra is forwarded as null, which both
        // targets treat as not matching "4".
        Bundle bundle = intentRe.getExtras();
        //設置先の購入店コード
        String shopId = bundle.getString("shopId");
        //「取扱説明書」ボタン押下クリックイベント
        findViewById(R.id.chat_user_guide_button).setOnClickListener(new View.OnClickListener(){

            /**
             * クリックイベント<br>
             * {@inheritDoc}<br>
             */
            @Override
            public void onClick(View v) {
                // 遷移先のアクティビティを指定して、インテントの生成
                Intent intent = new Intent(ChatWindowActivity.this,ChatUserGuideActivity.class);
                // Without this extra the target would read null and fall back to its non-"4"
                // layout.
                intent.putExtra("shopId", shopId);
                startActivity(intent);

            }
        });

        //「修理」ボタン押下クリックイベント
        findViewById(R.id.chat_repair_button).setOnClickListener(new View.OnClickListener() {

            /**
             * クリックイベント<br>
             * {@inheritDoc}<br>
             */
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ChatWindowActivity.this,ChatRepairActivity.class);
                // Same forwarding as the user guide button, so both chat screens see the same shop
                // code.
                intent.putExtra("shopId", shopId);
                startActivity(intent);

            }
        });
        Logger.log(TAG, "initView END");
    }
}

/*
 * Entry screen for user guides and repair, with three buttons. Each handler returns early when
 * isDoubleClick() is true. The guide button opens a manual URL: it takes users_guide_urlbase from
 * the application's transitionUrl and puts the product code, cut at its second hyphen and suffixed
 * with "/S", in place of [PRODUCT_CODE]. The other-product button forwards ProductCode and shopId
 * to OtherProductActivity. The chat button forwards shopId to ChatWindowActivity, which passes it
 * on to the chat screens.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.userguide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.auth.AppUtils;
import app.auth.JsonUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import app.api2.DebouncedClickListener;

import logging.Logger;

/**
 * 取扱説明書・修理に関するActivity画面<br>
 */
public class UserGuideActivity extends BaseActivity {

    /**
     * ログ用タグ
     */
    private static final String TAG = UserGuideActivity.class.getSimpleName();

    /**
     * Activityの生成処理
     *
     * @param savedInstanceState アクティビティが不意に終了した場合、
     * アプリがアクティビティを再構築できるように、その直前の状態を保存しているBundleクラス
     * アクティビティ保存状態を持たない初回実行時はnullになります
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        //端末にインストールされているアプリを再起動するかを確認
        if(AppUtils.restartAppIfNeeded(UserGuideActivity.this)){return;}

        //画面タイトルの設定
        super.setHeaderTitle(getString(R.string.user_guide));

        //画面初期化処理
        initView();

        //前画面から受け取った製品型番と購入店コード
        productCode = getIntent().getExtras().getString("ProductCode");
        // Assigned after initView registers the listeners; they read these fields when tapped, not
        // when registered, so the values are in place by the first tap.
        shopId = getIntent().getExtras().getString("shopId");


        Logger.log(TAG, "onCreate END");
    }

    /**
     * 画面のボタン
     */
    Button userGuideButton;
    Button otherProductButton;
    Button chatButton;
    /**
     * Model code from the ProductCode extra, used by the guide button and forwarded to
     * OtherProductActivity.
     */
    String productCode;//製品型番
    /**
     * Shop code forwarded to OtherProductActivity and ChatWindowActivity.
     */
    String shopId;//設置先の購入店コード

    /**
     * このActivityにセットされるレイアウトのIDを返します。
     *
     * @return レイアウトのリソースID
     */
    @Override
    protected int getBaseLayoutId() {
        return R.layout.user_guide;
    }

    /**
     * ツールバーレイアウトのIDを返します。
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
        userGuideButton = findViewById(R.id.user_guide_button);
        otherProductButton = findViewById(R.id.other_product_button);
        chatButton = findViewById(R.id.user_guide_chat_button);

        //取扱説明書をお調べするボタンクリックイベント
        userGuideButton.setOnClickListener(new DebouncedClickListener() {
            /**
             * クリックイベント<br>
             * {@inheritDoc}<br>
             */
            @Override
            public void onDebouncedClick(View v) {
                // Taps are dropped while isDoubleClick() reports true.
                if(isDoubleClick()) {
                    return;
                }
                // Needs a non-null transitionUrl and a non-empty users_guide_urlbase; otherwise
                // the tap only logs.
                if(EoliaApplication.getInstance().transitionUrl != null && EoliaApplication.getInstance().transitionUrl.users_guide_urlbase != null && !"".equals(EoliaApplication.getInstance().transitionUrl.users_guide_urlbase)) {
                    //JSONファイルから取扱説明書をお調べするボタン遷移先URL取得し
                    String users_guide_urlbase = EoliaApplication.getInstance().transitionUrl.users_guide_urlbase;
                    Logger.log(TAG, "URL===" + users_guide_urlbase);
                    //遷移先URL内に「[PRODUCT_CODE]」存在するかどうか
                    if(users_guide_urlbase.contains("[PRODUCT_CODE]")) {
                        //製品型番に「-」存在するかどうか
                        if(productCode.contains("-")) {
                            //製品型番+"/S"
                            String productCode_a = productCode + "/S";
                            //取得した製品型番で1個目、2個目「-」位置を確認
                            int firstLineIndex = productCode.indexOf("-");
                            // The code contains a hyphen to get here, so firstLineIndex is never
                            // -1.
                            Logger.log(TAG, "firstLineIndex===" + firstLineIndex);
                            // Searching from just past the first hyphen finds the second one, or
                            // -1 when there is only one.
                            int secondLineIndex = productCode.indexOf("-", firstLineIndex + 1);
                            Logger.log(TAG, "secondLineIndex===" + secondLineIndex);
                            // Example: "AB-C12-W" has hyphens at 2 and 6, so the code becomes
                            // "AB-C12/S". "AB-C12" has no second hyphen and keeps the default
                            // "AB-C12/S", and "A-B-C-D" is cut before index 3, giving "A-B/S".
                            if(secondLineIndex != -1) {
                                //2個目の「-」があれば、その手前までに「/S」を付ける
                                productCode_a = productCode.substring(0,secondLineIndex) + "/S";
                            }
                            // Replaces every placeholder occurrence with the trimmed code.
                            String replaceURL = users_guide_urlbase.replace("[PRODUCT_CODE]", productCode_a);
                            Logger.log(TAG, "replaceURL===" + replaceURL);
                            JsonUtils.openUrl(UserGuideActivity.this, replaceURL);
                        }else {
                            //製品型番がエアコンの型番形式ではない場合
                            new AppUtils().showErrorDialog(UserGuideActivity.this, UserGuideActivity.this.getString(R.string.invalidProductCodeForTheFormat_title), UserGuideActivity.this.getString(R.string.invalidProductCodeForTheFormat_desc));
                            // A code with no hyphen shows the invalid-format dialog and opens
                            // nothing.
                            Logger.log(TAG, "スマート家電品番のフォーマットが異常です。(+" + productCode + ")");
                        }
                    }else{
                        // Without the placeholder no URL is opened and no dialog appears; only
                        // this log line is written.
                        Logger.log(TAG, "取扱説明書リンク先URLに「[PRODUCT_CODE]」の文字列が見つかりません。");
                    }
                }else{
                    Logger.log(TAG, "JSONファイルに取扱説明書リンク先URL取得用のkeyが存在しません。");
                }
            }
        });
        //他社製品の説明書をお調べするボタン押下クリックイベント
        otherProductButton.setOnClickListener(new View.OnClickListener(){

            /**
             * クリックイベント<br>
             * {@inheritDoc}<br>
             */
            @Override
            public void onClick(View v) {
                // This button is guarded only by isDoubleClick(), with no debounce as on the guide
                // button.
                if(isDoubleClick()) {
                    return;
                }
                // 遷移先のアクティビティを指定して、インテントの生成
                Intent intent = new Intent(UserGuideActivity.this, OtherProductActivity.class);
                // OtherProductActivity reads ProductCode to build its store URL and shopId to
                // decide whether its button is shown.
                intent.putExtra("ProductCode", productCode);
                intent.putExtra("shopId", shopId);
                startActivity(intent);
            }
        });
        //チャットボタン押下クリックイベント
        chatButton.setOnClickListener(new View.OnClickListener() {

            /**
             * クリックイベント<br>
             * {@inheritDoc}<br>
             */
            @Override
            public void onClick(View v) {
                if(isDoubleClick()) {
                    return;
                }
                // Only shopId goes on; ChatWindowActivity hands it to ChatUserGuideActivity or
                // ChatRepairActivity.
                Intent intent = new Intent(UserGuideActivity.this,ChatWindowActivity.class);
                //設置先の購入店コードを渡す
                intent.putExtra("shopId", shopId);
                startActivity(intent);

            }
        });
        Logger.log(TAG, "initView END");
    }
}

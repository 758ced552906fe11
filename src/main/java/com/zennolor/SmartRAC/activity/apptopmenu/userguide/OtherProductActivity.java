/*
 * Shows a button that opens a store page for another product's manual. For shop code "4" the
 * button is removed and its label text is swapped, with no click handler attached. For other codes
 * a tap builds a URL from the store URL in the application's transitionUrl: the product code from
 * the ProductCode extra must contain a hyphen and the base must contain [PRODUCT_CODE]. The code
 * is then normalised by AppUtils.normalizeProductCode, substituted and opened through
 * JsonUtils.openUrl. A bad code or base shows an error dialog, while a missing store URL only
 * writes a log line.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.userguide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.auth.AppUtils;
import app.auth.JsonUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import logging.Logger;

/**
 * 他社製品の説明書をお調べする Activity画面<br>
 */
public class OtherProductActivity extends BaseActivity {

    /**
     * ログ用タグ
     */
    private static final String TAG = OtherProductActivity.class.getSimpleName();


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

        if(AppUtils.restartAppIfNeeded(OtherProductActivity.this)){return;}

        //画面タイトルの設定
        super.setHeaderTitle(getString(R.string.user_guide_product_other));

        //画面初期化処理
        initView();

        Logger.log(TAG, "onCreate END");
    }


    /**
     * このActivityにセットされるレイアウトのIDを返します。<br>
     *
     * @return レイアウトのリソースID<br>
     */
    @Override
    protected int getBaseLayoutId() {
        return R.layout.other_product;
    }

    /**
     * ツールバーレイアウトのIDを返します。<br>
     * @return ツールバーレイアウトのID<br>
     */
    @Override
    public int getCustomActionBarLayout() {
        return R.layout.toolbar_ecoachev;
    }

    /**
     * 画面初期化処理<br>
     * <p>
     * 他社製品の説明書をお調べするボタンの表示制御<br>
     * 他社製品の説明書をお調べするボタンの押下処理
     */
    private void initView() {
        Logger.log(TAG, "initView START");

        //リクエストIntent
        Intent intentRe = getIntent();
        // The extras of the launching intent; UserGuideActivity supplies both ProductCode and
        // shopId.
        Bundle bundle = intentRe.getExtras();
        //設置先の購入店コード
        String shopId = bundle.getString("shopId");

        //他社製品の説明書をお調べするボタン
        ImageView find_otherProductManual = findViewById(R.id.find_otherProductManual);

        //設置先の購入店コードが「4」か確認
        if("4".equals(shopId)) {
            //ボタン非表示の設定
            find_otherProductManual.setVisibility(View.GONE);
            //ボタン表示文言変更
            TextView supportWhenNeedYouStartThinkingOfNewProducts = findViewById(R.id.When_you_need_support_when_you_start_selecting_a_new_one);
            // For shop "4" only the label text changes here; the hidden button never gets a
            // listener.
            supportWhenNeedYouStartThinkingOfNewProducts.setText(R.string.Support_for_selecting_a_new_product);
        }else{
            //他社製品の説明書をお調べするボタンクリックイベント
            find_otherProductManual.setOnClickListener(new View.OnClickListener() {
                /**
                 * クリックイベント<br>
                 * {@inheritDoc}<br>
                 */
                @Override
                public void onClick(View v) {
                    // When transitionUrl or its store URL is null or empty, the tap only writes a
                    // log line and nothing opens.
                    if(EoliaApplication.getInstance().transitionUrl != null
                            && EoliaApplication.getInstance().transitionUrl.getPanasonic_store_url() != null
                            && !"".equals(EoliaApplication.getInstance().transitionUrl.getPanasonic_store_url())) {
                        String urlBase = EoliaApplication.getInstance().transitionUrl.getPanasonic_store_url();
                        Intent intentRe = getIntent();
                        Bundle bundle = intentRe.getExtras();
                        // Read from the launching intent at tap time; this is the ProductCode
                        // extra forwarded by UserGuideActivity.
                        String productCode = bundle.getString("ProductCode");
                        //製品型番またはURLの形式が不正な場合
                        if (TextUtils.isEmpty(productCode) || !productCode.contains("-") || TextUtils.isEmpty(urlBase) || !urlBase.contains("[PRODUCT_CODE]")) {
                            // Four cases land here: a null or empty product code, a code without a
                            // hyphen, an empty base URL, or a base lacking the [PRODUCT_CODE]
                            // placeholder. TextUtils.isEmpty runs first, so contains is never
                            // called on null.
                            new AppUtils().showErrorDialog(OtherProductActivity.this, OtherProductActivity.this.getString(R.string.invalidProductCodeForTheFormat_title), OtherProductActivity.this.getString(R.string.invalidProductCodeForTheFormat_desc));
                            Logger.log(TAG, "スマート家電品番のフォーマットが異常です。(+" + productCode + ")");
                            // Returns before normalising, so no page is opened for an invalid
                            // code.
                            return;
                        }
                        productCode = AppUtils.normalizeProductCode(productCode);//codeを整理
                        // Every [PRODUCT_CODE] in the base is replaced; a base ending in
                        // /[PRODUCT_CODE] with normalised code X becomes one ending in /X.
                        String urls = urlBase.replace("[PRODUCT_CODE]", productCode);
                        Logger.log(TAG, "urls===" + urls);
                        JsonUtils.openUrl(OtherProductActivity.this, urls);
                    }else{
                        Logger.log(TAG, "JSONファイルにSample Martリンク先URL取得用のkeyが存在しません。");
                    }
                }
            });
        }

        Logger.log(TAG, "initView END");
    }

}

/*
 * Builds the repair consultation screen from the shopId extra and from fixed character ranges of
 * string resources. When shopId equals "4", the second phone label gets alternate text, and the
 * involve-item layout is then made visible for any shop code. The consult_Telphone label dials
 * whatever text it shows, through dialPhone. Characters 17 to 28 of the phone resource become a
 * bold, blue, underlined span that opens the dialer. Characters 20 to 22 of the continue resource
 * are underlined and blue, and become a web link only when the application's transitionUrl holds a
 * non-empty repair URL.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.userguide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import app.auth.AppUtils;
import app.auth.JsonUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;

import app.api2.DebouncedClickListener;

import logging.Logger;

/**
 * 修理についてご相談するActivity画面
 */
public class ChatRepairActivity extends BaseActivity {
    /**
     * ログ用タグ
     */
    private static final String TAG = ChatRepairActivity.class.getSimpleName();

    /**
     * 電話をかける処理
     */
    private void dialPhone(String phoneNum) {
        // Hands a tel: URI string built from the raw number to JsonUtils.launchIntent; unlike the
        // span handler further down, hyphens are not stripped here.
        JsonUtils.launchIntent(this, "tel:" + phoneNum);

    }

    /**
     * エアコン機種情報.
     */
    AirconBaseInfo airconInfo = new AirconBaseInfo();

    /**
     * Activityの生成処理
     *
     * @param savedInstanceState    アクティビティが不意に終了した場合、
     *                              アプリがアクティビティを再構築できるように、その直前の状態を保存しているBundleクラス
     *                              アクティビティ保存状態を持たない初回実行時はnullになります
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        //端末にインストールされているアプリを再起動するかを確認
        if(AppUtils.restartAppIfNeeded(ChatRepairActivity.this)){return;}

        //画面タイトルの設定
        super.setHeaderTitle(getString(R.string.user_guide_chat_repair));

        // Reached only when restartAppIfNeeded returned false. ChatWindowActivity sets this extra;
        // when it is absent the value is null, which "4".equals treats as no match, so the default
        // label text stays.
        String ShopId = getIntent().getExtras().getString("shopId");
        //設置先の購入店コードが「4」か確認
        if ("4".equals(ShopId)) {
            //電話番号の表示文言を変更
            TextView consult_Telphone2 = findViewById(R.id.consult_Telphone2);
            consult_Telphone2.setText(R.string.user_guide_telphone2);
        }
        View chat_involveItemLayout = findViewById(R.id.chat_involveItemLayout);
        // Shown for every shop code, unlike the consult block in ChatUserGuideActivity, which
        // depends on shopId.
        chat_involveItemLayout.setVisibility(View.VISIBLE);

        //電話番号タップで発信
        TextView tv = findViewById(R.id.consult_Telphone);
        // Underlines the whole label through its paint flags rather than through a span.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下线
        tv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialPhone(tv.getText().toString());
            }
        });

        SpannableString span_repairtopContinue = new SpannableString(getString(R.string.repairtopContinue));
        // All three checks must pass for the URLSpan to be attached: a null transitionUrl, a null
        // URL or an empty URL leaves the range without a link, while the underline and blue colour
        // below are applied regardless.
        if(EoliaApplication.getInstance().transitionUrl != null && EoliaApplication.getInstance().transitionUrl.getClub_panasonic_repair_url() != null && !"".equals(EoliaApplication.getInstance().transitionUrl.getClub_panasonic_repair_url())){
            //JSONファイルから修理依頼受付へのリンク先URLを取得する
            String Club_Panasonic_repair_url = EoliaApplication.getInstance().transitionUrl.getClub_panasonic_repair_url();
            //修理依頼受付サイトURLのスパン生成
            URLSpan urlSpan = new URLSpan(Club_Panasonic_repair_url);
            //20〜23文字目に修理依頼受付サイトURLを設定
            span_repairtopContinue.setSpan((URLSpan) urlSpan, 20, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //下線.
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The end-exclusive range 20 to 23 covers the three characters at indices 20, 21 and 22;
        // the resource text must be at least 23 characters long or setSpan throws.
        span_repairtopContinue.setSpan(underlineSpan, 20, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //ブルーカラー設定
        ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(getColor(R.color.blue));
        //20〜23文字目にブルーカラーを適用する
        span_repairtopContinue.setSpan(blueColorSpan, 20, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView repairtopContinue = findViewById(R.id.repairtopContinue);
        repairtopContinue.setText(span_repairtopContinue);
        // LinkMovementMethod routes taps to the URLSpan; without it the span is drawn but cannot
        // be clicked.
        repairtopContinue.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.user_guide_telphone));
        // Takes the twelve characters at indices 17 to 28 of the same resource text the builder
        // holds, so the number dialled is exactly the text the span covers.
        String phoneTel = getString(R.string.user_guide_telphone).substring(17, 29);
        //クリックイベント
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Hyphens are removed before the tel: URI is built, so a twelve-character slice
                // with two hyphens leaves ten characters to dial.
                Uri data = Uri.parse("tel:" + phoneTel.replace("-", ""));
                intent.setData(data);
                startActivity(intent);
            }

        }, 17, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //ブルーカラー設定
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getColor(R.color.default_blue));
        //電話番号部分にブルーカラーを適用する
        builder.setSpan(foregroundColorSpan, 17, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //下線.
        UnderlineSpan repairUnderLine = new UnderlineSpan();
        builder.setSpan(repairUnderLine, 17, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //太字
        StyleSpan chatStyleSpan = new StyleSpan(Typeface.BOLD);
        // All four spans on the builder share the range 17 to 29, so the clickable, coloured,
        // underlined and bold parts line up with the substring taken above.
        builder.setSpan(chatStyleSpan, 17, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView chat_telPhoneNum = findViewById(R.id.chat_telPhoneNum);
        chat_telPhoneNum.setText(builder);
        // Needed for the ClickableSpan to receive taps.
        chat_telPhoneNum.setMovementMethod(LinkMovementMethod.getInstance());
        Logger.log(TAG, "onCreate END");
    }

    /**
     * このActivityにセットされるレイアウトのIDを返します。
     *
     * @return レイアウトのリソースID
     */
    @Override
    protected int getBaseLayoutId() {
        return R.layout.repairtop_menu;
    }

    /**
     * ツールバーレイアウトのIDを返します。
     *
     * @return ツールバーレイアウトのID
     */
    @Override
    public int getCustomActionBarLayout() {
        return R.layout.toolbar_settings;
    }
}

/*
 * Builds the user-guide consultation screen. A shop consult block is shown only when the shopId
 * extra equals "4" and is removed from the layout otherwise. Characters 17 to 28 of the chat phone
 * resource become a bold, underlined, blue span whose tap opens the dialer with hyphens stripped.
 * The consult_Telphone label dials its displayed text through dialPhone.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.userguide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import app.auth.AppUtils;
import app.auth.JsonUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import app.api2.DebouncedClickListener;

import logging.Logger;

/**
 * 取扱説明書についてご相談するActivity画面<br>
 */
public class ChatUserGuideActivity extends BaseActivity {

    /**
     * ログ用タグ
     */
    private static final String TAG = ChatUserGuideActivity.class.getSimpleName();

    /**
     * 電話をかける処理
     */
    private void dialPhone(String phoneNum) {
        // Passes "tel:" plus the label text, unchanged, to JsonUtils.launchIntent.
        JsonUtils.launchIntent(this, "tel:" + phoneNum);

    }

    /**
     * Activityの生成処理
     *
     * @param savedInstanceState  アクティビティが不意に終了した場合、<br>
     *                            アプリがアクティビティを再構築できるように、<br>
     *                            その直前の状態を保存しているBundleクラス<br>
     *                            アクティビティ保存状態を持たない初回実行時はnullになります
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        //端末にインストールされているアプリを再起動するかを確認
        if(AppUtils.restartAppIfNeeded(ChatUserGuideActivity.this)){return;}


        super.setHeaderTitle(getString(R.string.user_guide_chat_user));

        // Reached only when restartAppIfNeeded returned false. ChatWindowActivity sets this extra;
        // when it is absent the value is null and falls to the else branch.
        String ShopId = getIntent().getExtras().getString("shopId");
        //設置先の購入店コードが「4」の場合のみ表示
        if ("4".equals(ShopId)) {
            View chat_involveItemLayout = findViewById(R.id.shop_consult_layout);
            chat_involveItemLayout.setVisibility(View.VISIBLE);
        } else {
            View chat_involveItemLayout = findViewById(R.id.shop_consult_layout);
            // GONE frees the block's space in the layout rather than just hiding it.
            chat_involveItemLayout.setVisibility(View.GONE);
        }

        SpannableString span_repairtopChatTel = new SpannableString(getString(R.string.user_guide_about_chat_telphone));

        // The twelve characters at indices 17 to 28 of the same resource text; the resource must
        // be at least 29 characters long, or substring throws.
        String phoneTel = getString(R.string.user_guide_about_chat_telphone).substring(17, 29);
        //クリックイベント
        span_repairtopChatTel.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Hyphens are removed, so a slice with two hyphens dials ten characters.
                Uri data = Uri.parse("tel:" + phoneTel.replace("-", ""));
                intent.setData(data);
                startActivity(intent);
            }

        }, 17, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //下線.
        UnderlineSpan underlineSpanForTel = new UnderlineSpan();
        // Every span here uses 17 to 29, matching the substring, so the styled text and the
        // dialled number are the same characters.
        span_repairtopChatTel.setSpan(underlineSpanForTel, 17, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //文字太さ
        StyleSpan repairStyleSpan = new StyleSpan(Typeface.BOLD);
        span_repairtopChatTel.setSpan(repairStyleSpan, 17, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //ブルーカラー設定
        ForegroundColorSpan blueColorSpanForTel = new ForegroundColorSpan(getColor(R.color.default_blue));
        //電話番号部分にブルーカラーを適用する
        span_repairtopChatTel.setSpan(blueColorSpanForTel, 17, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView repairtopChatTel = findViewById(R.id.chat_telPhoneNum);
        repairtopChatTel.setText(span_repairtopChatTel);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        repairtopChatTel.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tv = findViewById(R.id.consult_Telphone);
        // Underlines the whole label through its paint flags rather than through a span.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下线
        tv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialPhone(tv.getText().toString());
            }
        });
        Logger.log(TAG, "onCreate END");
    }

    /**
     * このActivityにセットされるレイアウトのIDを返します。
     *
     * @return レイアウトのリソースID
     */
    @Override
    protected int getBaseLayoutId() {
        return R.layout.user_guide_about_chat;
    }

    /**
     * ツールバーレイアウトのIDを返します。<br>
     * @return ツールバーレイアウトのID<br>
     */
    @Override
    public int getCustomActionBarLayout() {
        return R.layout.toolbar_settings;
    }
}

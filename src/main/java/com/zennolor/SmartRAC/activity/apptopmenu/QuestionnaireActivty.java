/*
 * Shows a fixed questionnaire about the user and the room with the air conditioner as a list whose
 * groups stay expanded, keeps every answer in shared in-memory maps, and posts the answers for the
 * appliance id passed in the intent. The parallel questions and choices arrays define the groups
 * and rows. groupData and childData hold each group's selection type and, for each row, a
 * "true"/"false" check flag and optional typed or picked text. QuestionnaireAdapter draws rows
 * from those maps, writes taps, typing and time-picker results back into them, and calls
 * notifyDataSetChanged to redraw. Pressing submit runs commitAnswers, which turns checked row
 * positions into one-based codes in an EnqueteUserRequest and hands it to SubmitTask, whose
 * outcome decides the activity's result code.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.EnqueteApi;
import app.auth.AppUtils;
import app.cache.AppPrefs;
import listener.ActionListener;
import app.dialog.AttentionDialog;
import app.dialog.CommonDialog;
import app.dialog.ProgressDialogFragment;
import app.dialog.TimePickerDialog2;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.api2.DebouncedClickListener;
import logging.Logger;
import app.errors.ErrorHandlingTask;

import com.google.gson.Gson;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.common.view.SoftKeyboardWatcher;
import com.zennolor.SmartRAC.model.request.EnqueteUserRequest;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.auth.JsonUtils;
import net.TaskRunner;

public class QuestionnaireActivty extends BaseActivity {
    private static final String TAG = "QuestionnaireActivty";

    ExpandableListView expandableList;
    QuestionnaireAdapter adapter;
    Button submitButton;

    /**
     * Read from the INTENT_APPLIANCE_ID extra in onCreate and sent with the questionnaire post. It
     * is null when the intent has no such extra.
     */
    private String applianceId;

    /**
     * Group titles, one per questionnaire group. Index i here pairs with row i of choices, giving
     * 20 groups indexed 0 to 19, and commitAnswers maps those indexes to request fields by number.
     */
    public String[] questions = {
            "Q.1 あなたの年齢は？",
            "Q.2 あなたの性別は？",
            "Q.3 あなたの体質は？",
            "Q.4-1 あなたの風の好みは？（冷房時）",
            "Q.4-2 あなたの風の好みは？（暖房時）",
            "Q.5 換気の頻度は？",
            "Q.6 あなたの働き方は？",
            "Q.7 あなたの運動習慣は？（一週間の運動量）",
            "Q.8 あなたの睡眠時間は？",
            "Q.9 あなたのお住いの環境は？",
            "Q.10 あなたの住居の構造は？",
            "Q.11 あなたの住居の築年数は？",
            "Q.12 エアコンを設置されている部屋の間取りは？",
            "Q.13 エアコンを設置されている部屋の広さは？",
            "Q.14 エアコンを設置されている部屋の天井の高さは？",
            "Q.15-1 エアコンのお部屋の環境は？",
            "Q.15-2 エアコンの室外機の環境は？",
            "Q.16 エアコンと併用している温冷家電は？【複数選択】",
            "Q.17 エアコンの使用人数は？",
            "Q.18 エアコンを使用されているのは？",
    };
    /**
     * Choice labels per group, changed at runtime. The two rows of group 8 get the picked time
     * appended to their label and lose it again on clear, so those labels are matched with
     * startsWith. A row's position plus one is the code sent, so reordering or inserting labels
     * changes submitted values. The last label of groups 6, 9, 10, 12, 17 and 19 is the free-text
     * choice whose text commitAnswers sends.
     */
    public String[][] choices = {
            {"10代以下", "20代前半", "20代後半", "30代前半", "30代後半", "40代前半", "40代後半", "50代前半", "50代後半", "60代前半", "60代後半", "70代前半", "70代後半", "80代以上"},
            {"男性", "女性", "その他2", "無回答"},
            {"暑がり", "寒がり", "どちらでもない"},
            {"冷房時は風に当たりたい", "冷房時は風に当たりたくない", "どちらでもない"},
            {"暖房時は風に当たりたい", "暖房時は風に当たりたくない", "どちらでもない"},
            {"よくドアや窓を開け閉めする", "たまにドアや窓を開け閉めする", "あまりドアや窓を開け閉めしない", "全くドアや窓を開け閉めしない"},
            {"夫婦ともにフルタイム", "夫がフルタイム、妻がパートタイム", "夫がフルタイム、妻が専業主婦", "夫がパートタイム、妻がフルタイム", "夫がパートタイム、妻が専業主婦", "夫が専業主夫、妻がフルタイム", "夫が専業主夫、妻がパートタイム", "夫も妻もパートタイム", "夫も妻も仕事はしていない", "単身でフルタイム", "単身でパートタイム", "その他"},
            {"ほぼしない", "移動のみ", "散歩程度", "ヨガやジョギング", "ジム・トレーニング", "スポーツ"},
            {"【就寝時刻】", "【起床時刻】"},
            {"戸建て", "マンション", "アパート", "その他"},
            {"木造", "鉄筋・鉄骨コンクリート造", "鉄骨造", "その他（ブロック造・レンガ造など）"},
            {"5年未満", "5～10年", "11～20年", "21～30年", "31年以上"},
            {"正方形", "長方形", "L字", "その他"},
            {"～6畳以下", "～8畳以下", "～10畳以下", "～12畳以下", "～14畳以下", "～18畳以下", "～20畳以下", "～23畳以下", "～26畳以下", "～29畳以下 "},
            {"天井吹き抜け", "天井高(2.5m以上)", "標準(2.3m以上2.5m未満)", "低め(2.1m以上2.3m未満)"},
            {"日当たりが良い", "日当たりが悪い"},
            {"日当たりが良い", "日当たりが悪い"},
            {"扇風機", "サーキュレーター", "ヒーター", "床暖房",  "ホットカーペット", "加湿空気清浄機", "空気清浄機", "加湿器", "除湿器", "その他"},
            {"1人", "2人", "3人", "4人", "5人", "6人", "7人", "8人", "9人", "10人"},
            {"自分のみ", "自分と配偶者", "自分と配偶者と子ども", "自分と親", "自分と兄弟姉妹", "自分と親と兄弟姉妹", "自分と親と配偶者", "自分と親と配偶者と子ども", "配偶者のみ", "子どものみ", "親のみ", "兄弟姉妹のみ", "祖父母のみ", "その他"},
    };

    /**
     * One map per group. Only the "type" entry is read: "2" makes the group multi-select and "1"
     * single-select.
     */
    ArrayList<HashMap<String, String>> groupData = new ArrayList<>();
    /**
     * Answer state shared by the adapter, its listeners and commitAnswers. childData[group][row]
     * holds "isCheck" as the string "true" or "false" and, once set, "text" for typed free text or
     * a picked time. Its shape must match choices, because every lookup indexes both with the same
     * positions.
     */
    ArrayList<ArrayList<HashMap<String, String>>> childData = new ArrayList<>();

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_questionnaire;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");

        super.onCreate(savedInstanceState);

        // When the app has to restart, setup stops here and none of the views below get wired.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        // Lets the window shrink when the soft keyboard opens rather than leaving the free-text
        // boxes under it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView titleView = findViewById(R.id.txt_title);

        // タブ関連のViewを非表示にする
        findViewById(R.id.layout_tab).setVisibility(View.GONE);

        titleView.setText(getString(R.string.title_questionnaire));

        Intent intent = getIntent();
        applianceId = intent.getStringExtra("INTENT_APPLIANCE_ID");

        // Must run before the adapter is bound and before any group is expanded, since
        // getChildView and the click handlers index groupData and childData directly.
        initData();

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onSubmitClicked();
            }
        });

        adapter = new QuestionnaireAdapter();
        expandableList = (ExpandableListView) findViewById(R.id.lst_questionnaire);

        // ヘッダー部分
        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.view_questionnaire_header, null);

        // アンケート詳細テキストのリンク
        TextView txtLink = header.findViewById(R.id.txtLink);
        txtLink.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                // Reopens the notice for the current questionnaire version with the agreement flag
                // true. Nothing happens when no version data is stored or it has no questionnaire
                // entry.
                VersionsResponse versions = AppPrefs.loadVersionData(QuestionnaireActivty.this);
                if (versions != null) {
                    if (versions.user_enqueteX != null ) {
                        showAttentionDialog(versions.user_enqueteX.user_enquete_version,
                                versions.user_enqueteX.user_enquete_url, true);
                    }
                }
            }
        });
        // Added before setAdapter, the order ListView has long required for header views.
        expandableList.addHeaderView(header);

        expandableList.setFocusable(false);
        expandableList.setAdapter(adapter);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group taps keeps every group as expanded by the loop further down, so
                // all choices stay visible.
                return true;    // グループのタップによる開閉を無効にする
            }
        });

        // 選択肢部分（子）
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.debug(TAG, "setOnChildClickListener");
                // Returning true swallows the list's own child click. Selection is handled instead
                // by the listener each row's container gets in getChildView.
                return true;
            }
        });

        // リスト要素のタッチでキーボードを閉じる
        expandableList.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // While the keyboard is up (allowTextRefresh false), lifting a finger anywhere in
                // the list hides the keyboard and re-enables text refresh, so the next redraw
                // repaints saved text. Returning false lets the list still scroll and deliver the
                // tap.
                if (!allowTextRefresh && event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Both the focused view and its window token are checked, since
                    // hideSoftInputFromWindow needs a token and nothing may have focus.
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        inputManager.hideSoftInputFromWindow((getCurrentFocus().getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    allowTextRefresh = true;
                }
                return false;
            }
        });


        // キーボード表示/非表示のリスナー登録
        SoftKeyboardWatcher.attach(this, new SoftKeyboardWatcher.KeyboardListener() {

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Redraws while typing must not call setText on the box in use, which would reset
                // its text and cursor, so refresh stays off while the keyboard is shown.
                allowTextRefresh = false;
            }

            @Override
            public void onKeyboardHidden(int pastHeight) {
                allowTextRefresh = true;
                // Once the keyboard is gone, a full redraw restores every box from the text saved
                // in childData.
                adapter.notifyDataSetChanged();
            }
        });

        // Runs after setAdapter, because expansion works on the adapter's groups. The group click
        // listener above stops them from being collapsed later.
        for (int index=0; index < adapter.getGroupCount(); ++index) {
            expandableList.expandGroup(index);
        }


        RelativeLayout backButton = findViewById(R.id.layout_back);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 「戻る」ボタンタップ
                finishWithCancel();
            }
        });

        // アンケートのバージョンのチェック
        VersionsResponse versions = AppPrefs.loadVersionData(this);
        if (versions != null && versions.user_enqueteX != null) {
            Logger.debug(TAG, "内部領域(永続化領域)のユーザーアンケートバージョン情報を取得成功 : "
                    + versions.user_enqueteX.user_enquete_version);

            String updatedVersion = AppPrefs.loadUserEnqueteVersion(this);
            // The notice appears on entry only when the version the user last accepted differs
            // from the stored current version. It then uses the agreement flag false, unlike the
            // header link.
            if (!updatedVersion.equals(versions.user_enqueteX.user_enquete_version)) {
                showAttentionDialog(versions.user_enqueteX.user_enquete_version,
                        versions.user_enqueteX.user_enquete_url, false);
            }
        }

        Logger.debug(TAG, "onCreate END");

    }

    @Override
    public void onBackPressed() {
        finishWithCancel();
    }

    /**
     * Back navigation and a confirmed successful submit both end here, so the caller sees
     * RESULT_CANCELED in each of those cases.
     */
    private void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * True when EditTexts may be rewritten from childData during binding. It is false from the
     * moment the keyboard shows until the keyboard hides or the list is touched.
     */
    protected boolean allowTextRefresh = true;

    /**
     * Each checked row stores its position plus one in its group's field. For example, checking
     * "20代前半" (row 1 of group 0) sets user_age to 2. A group with no checked row leaves its field
     * as the new bean had it. Free text is copied only when the checked row is the group's last,
     * free-text row.
     */
    private void commitAnswers() {
        Logger.debug(TAG, "commit START");
        // Dumps the whole answer state as JSON before it is converted.
        Logger.debug(TAG, JsonUtils.toJson(new Gson(), childData));

        EnqueteUserRequest request = new EnqueteUserRequest();
        EnqueteUserRequest.QuestionnaireBean data = new EnqueteUserRequest.QuestionnaireBean();
        // Gathers the codes of group 17, the only multi-select group, in row order.
        List<Integer> combiAppliances = new ArrayList<>();

        // Walks every group and row of choices, so childData must have the same shape or get()
        // throws.
        for (int groupPosition = 0; groupPosition < choices.length; groupPosition++) {
            for (int childPosition = 0; childPosition < choices[groupPosition].length; childPosition++) {
                // initData sets "isCheck" for every row, so equals is never called on a missing
                // value here.
                if (childData.get(groupPosition).get(childPosition).get("isCheck").equals("true")) {

                    switch (groupPosition) {
                        case 0:
                            data.user_age = childPosition + 1;
                            break;

                        case 1:
                            data.user_gender = childPosition + 1;
                            break;

                        case 2:
                            data.heat_constitution = childPosition + 1;
                            break;

                        case 3:
                            data.wind_taste_cooling = childPosition + 1;
                            break;

                        case 4:
                            data.wind_taste_heating = childPosition + 1;
                            break;

                        case 5:
                            data.ventilation_freq = childPosition + 1;
                            break;

                        case 6:
                            data.work_style = childPosition + 1;
                            if (childPosition == choices[groupPosition].length - 1) {
                                data.work_style_freetext = childData.get(groupPosition).get(childPosition).get("text");
                            }
                            break;

                        case 7:
                            data.exercise_habits = childPosition + 1;
                            break;

                        case 9:
                            data.house_type = childPosition + 1;
                            if (childPosition == choices[groupPosition].length - 1) {
                                data.house_type_freetext = childData.get(groupPosition).get(childPosition).get("text");
                            }
                            break;

                        case 10:
                            data.house_construction = childPosition + 1;
                            if (childPosition == choices[groupPosition].length - 1) {
                                data.house_construction_freetext = childData.get(groupPosition).get(childPosition).get("text");
                            }
                            break;

                        case 11:
                            data.house_age = childPosition + 1;
                            break;

                        case 12:
                            data.room_layout = childPosition + 1;
                            if (childPosition == choices[groupPosition].length - 1) {
                                data.room_layout_freetext = childData.get(groupPosition).get(childPosition).get("text");
                            }
                            break;

                        case 13:
                            data.room_size = childPosition + 1;
                            break;

                        case 14:
                            data.room_height = childPosition + 1;
                            break;

                        case 15:
                            data.sunny_inside = childPosition + 1;
                            break;

                        case 16:
                            data.sunny_outside = childPosition + 1;
                            break;

                        case 17:
                            // 複数選択の場合
                            combiAppliances.add(childPosition + 1);
                            if (childPosition == choices[groupPosition].length - 1) {
                                data.combi_appliance_freetext = childData.get(groupPosition).get(childPosition).get("text");
                            }
                            break;

                        case 18:
                            data.aircon_user_count = childPosition + 1;
                            break;

                        case 19:
                            data.aircon_user = childPosition + 1;
                            if (childPosition == choices[groupPosition].length - 1) {
                                data.aircon_user_freetext = childData.get(groupPosition).get(childPosition).get("text");
                            }
                            break;

                        // Group 8 is the only index with no case. Its rows are never checked, and
                        // its times are read by the block below.
                        default:
                            // この後の処理へ
                            break;
                    }
                }

                // Q.8「あなたの睡眠時間は？」は特別な処理になる
                if (groupPosition == 8) { // index=8
                    String text = childData.get(groupPosition).get(childPosition).get("text");
                    if (text != null && text.length() > 0) {
                        switch (childPosition) {
                            case 0:
                                data.sleep_bed_time = text;
                                break;
                            case 1:
                                data.sleep_wakeup_time = text;
                                break;
                        }
                    }
                }
            }
        }
        // 複数選択
        if (combiAppliances.size() > 0) {
            data.combi_appliance = new ArrayList<>();
            data.combi_appliance.addAll(combiAppliances);
        }

        request.data = data;

        // Building SubmitTask shows the progress dialog at once, so this call has to run on the UI
        // thread.
        TaskRunner.execute(new SubmitTask(this, request), new Void[0]);

        Logger.debug(TAG, "commit END");

    }

    /**
     * Builds the answer state in the same shape as questions and choices, with every row unchecked
     * and no text. Index 17 gets type "2" so its rows can be checked together. Every other group
     * is single-select.
     */
    private void initData(){

        // 大項目、「タイトル」を設定
        for(int i=0;i<questions.length;i++){
            HashMap<String,String> groupMap = new HashMap<>();
            groupMap.put("groupText", "item"+i);
            // 17 is the index of the multi-select appliances question and must move if that
            // question moves.
            groupMap.put("type", (i==17) ? "2" : "1");
            groupData.add(groupMap);
        }

        // 小項目、「各選択肢」の本文と、選択肢の有無を設定
        for(int i=0;i<choices.length;i++){
            ArrayList<HashMap<String, String>> childList = new ArrayList<>();
            for(int j=0;j<choices[i].length;j++){
                HashMap<String,String> childMap = new HashMap<>();
                childMap.put("childItem", "childItem"+j);
                childMap.put("isCheck", "false");
                childList.add(childMap);
            }
            //リストに一括登録
            childData.add(childList);
        }
    }

    /**
     * Shows the questionnaire notice for the given version and URL. confirmNowVersion is passed as
     * AGREEMENT_FLAG: true from the header link, false when shown on entry for a changed version.
     */
    private void showAttentionDialog(String version, String url, boolean confirmNowVersion) {
        AttentionDialog attentionDialog = new AttentionDialog();

        Bundle bundle = new Bundle();
        attentionDialog.setArguments(bundle);
        bundle.putString("ATTENTION_VERSION", version);
        bundle.putString("ATTENTION_URL", url);
        bundle.putBoolean("AGREEMENT_FLAG", confirmNowVersion);

        attentionDialog.show(getFragmentManager(), null);
    }

    /**
     * Posts the request through ErrorHandlingTask. doInBackground sends it, handleResult reports
     * success on the progress dialog, and catchException dismisses that dialog and sets what
     * confirming the error dialog does.
     */
    class  SubmitTask extends ErrorHandlingTask<Void, Void, Void> {

        EnqueteUserRequest request;
        Context context;
        ProgressDialogFragment progressDialog;

        public SubmitTask(Context context, EnqueteUserRequest request) {
            super(context, false);
            this.request = request;
            this.context = context;

            // The dialog is shown when the task is built, before it runs, and the same instance
            // later carries the success message.
            progressDialog = new ProgressDialogFragment();
            progressDialog.show(getFragmentManager(), null);
        }

        @Override
        protected Void doInBackground(Void param) throws ApiException {
            return sendRequest(param);
        }

        protected Void sendRequest(Void param) throws ApiException {
            EnqueteApi api = new EnqueteApi(context);
            // A failure surfaces as an exception routed to catchException. Nothing is returned on
            // success.
            api.postEnqueteUser(request, applianceId);
            return null;
        }

        @Override
        protected void handleResult(Void param) {
            showSuccess(param);
        }

        /**
         * Only a confirmed result closes the screen, and it closes with RESULT_CANCELED.
         */
        protected void showSuccess(Void param) {
            progressDialog.showResultMessage(getString(R.string.msg_response_38));
            progressDialog.setResultListener(new ProgressDialogFragment.ResultListener() {
                @Override
                public void onResult(boolean confirmed) {
                    if (confirmed) {
                        finishWithCancel();
                    }
                }
            });
        }

        @Override
        protected Void catchException(Exception e) {
            progressDialog.requestDismiss();

            if (e instanceof HttpErrorException) {
                String code = ((HttpErrorException) e).getErrorInfo().getCode();
                // Six listed codes make a confirm close the screen with RESULT_FIRST_USER, which
                // the caller can tell apart. E-21291-07505 makes it close as a cancel. Any other
                // code, or a non-HTTP exception, registers no listener here.
                switch (code) {
                    case "E-21291-07501":
                    case "E-21291-07502":
                    case "E-21291-07503":
                    case "E-21291-07504":
                    case "E-21291-00001":
                    case "E-21291-07506":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // 結果を返して画面を終了
                                QuestionnaireActivty.this.setResult(RESULT_FIRST_USER);
                                QuestionnaireActivty.this.finish();
                            }
                        });
                        break;

                    case "E-21291-07505":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // 画面を終了
                                finishWithCancel();
                            }
                        });
                        break;

                }
            }

            // Base error handling runs last, after any confirm listener has been set above.
            return super.catchException(e);
        }
    }


    private void onSubmitClicked() {
        commitAnswers();
    }

    /**
     * Reads titles and labels straight from questions and choices and row state from childData,
     * keeping no state of its own. A notifyDataSetChanged after any change to those arrays is
     * enough to redraw.
     */
    class QuestionnaireAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getGroup(int groupPosition) {
            return questions[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return questions.length;    //リストの数分返す。
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return choices[groupPosition].length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions double as ids. With hasStableIds true this relies on groups and rows never
            // moving.
            return groupPosition;   //グループの要素のIdとしてポジションを返す。
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // A new view is inflated only when none is recycled. A reused one already carries its
            // holder as its tag.
            if (convertView == null) {
                // XMLからViewを作成する
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                convertView = inflater.inflate(R.layout.view_questionnaire_group, parent, false);

                // グループViewを保持する
                holder = new GroupViewHolder();

                holder.titleView =  (TextView) convertView.findViewById(R.id.txt_group);

                // Viewオブジェクトをタグとして記録しておく
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            String title = questions[groupPosition];

            holder.titleView.setText(title);

            return convertView;
        }

        class GroupViewHolder {
            TextView titleView;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return choices[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;   //子要素のIdとしてポジションを返す。
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChildViewHolder childViewHolder;
            // Same holder pattern as getGroupView. A recycled row keeps the visibility, enabled
            // state and listeners of whatever row it showed last, which the steps below reset or
            // guard against.
            if (convertView == null) {
                // XMLからViewを作成する
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                convertView = inflater.inflate(R.layout.view_questionnaire_child, parent, false);

                // セルViewを保持する
                childViewHolder = new ChildViewHolder();

                childViewHolder.container =  convertView.findViewById(R.id.layout_child);
                childViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.img_checked);
                childViewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_child);
                childViewHolder.editText =(EditText) convertView.findViewById(R.id.editText); //テキスト追加
                childViewHolder.editTextDetail =(EditText) convertView.findViewById(R.id.editTextDetail); // テキスト追加（「その他（…）」用、詳細項目指定時のテキストエリア）
                childViewHolder.clearIcon  = (ImageView) convertView.findViewById(R.id.img_clear);

                // Viewオブジェクトをタグとして記録しておく
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            // タイトルテキストの設定
            String title = choices[groupPosition][childPosition];
            childViewHolder.titleView.setText(title);

            // Only the two sleep-time rows show the clear icon. startsWith is used because their
            // labels carry the picked time after the prefix.
            boolean showsClear = title.startsWith("【就寝時刻】") || title.startsWith("【起床時刻】");
            if (showsClear) {
                childViewHolder.clearIcon.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.clearIcon.setVisibility(View.GONE);
            }

            // 選択肢の状態を設定
            HashMap<String, String> map = childData.get(groupPosition).get(childPosition);
            if (map.containsKey("isCheck")) {
                String flag = map.get("isCheck");
                if(!TextUtils.isEmpty(flag) && flag.equals("true")){
                    childViewHolder.checkIcon.setVisibility(View.VISIBLE);
                } else{
                    childViewHolder.checkIcon.setVisibility(View.INVISIBLE);
                }
            }


            //テキスト入力の変更を監視
            final ChildViewHolder boundHolder = childViewHolder;

            HashMap<String,Object> tab = new HashMap<String, Object>();
            tab.put("groupPosition", groupPosition);
            tab.put("childPosition", childPosition);
            childViewHolder.editText.setTag(tab);           // テキスト追加（編集ボックス通常系）
            childViewHolder.editTextDetail.setTag(tab);     // テキスト追加（編集ボックス詳細系）



            childViewHolder.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // タグに保持した位置と一致する場合のみデータを更新する
                    HashMap<String, Object> tab = (HashMap<String, Object>) boundHolder.editText.getTag();
                    int groupPos = (int) tab.get("groupPosition");
                    int childPos = (int) tab.get("childPosition");


                    if (groupPos == groupPosition && childPos == childPosition) {
                        childData.get(groupPosition).get(childPosition).put("text", s.toString());
                    }
                }

            });

            // Skipped while the keyboard is up so typing is not overwritten. When it runs, setText
            // fires the current watcher, which writes the same text back to childData.
            if(allowTextRefresh) {
                // テキストの表示（保存された値を反映）
                String savedText = childData.get(groupPosition).get(childPosition).get("text");
                if (savedText == null) savedText = "";
                childViewHolder.editText.setText(savedText);
                // Puts the cursor after the restored text.
                childViewHolder.editText.setSelection(savedText.length());
            }


            // The detail box writes to the same "text" key as the plain box. Only one of the two
            // is ever made visible for a row.
            childViewHolder.editTextDetail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // タグに保持した位置と一致する場合のみデータを更新する
                    HashMap<String, Object> tab = (HashMap<String, Object>) boundHolder.editTextDetail.getTag();
                    int groupPos = (int) tab.get("groupPosition");
                    int childPos = (int) tab.get("childPosition");


                    if (groupPos == groupPosition && childPos == childPosition) {
                        childData.get(groupPosition).get(childPosition).put("text", s.toString());
                    }
                }

            });

            if(allowTextRefresh) {
                // テキストの表示（保存された値を反映）
                String savedText = childData.get(groupPosition).get(childPosition).get("text");
                if (savedText == null) savedText = "";
                childViewHolder.editTextDetail.setText(savedText);
                childViewHolder.editTextDetail.setSelection(savedText.length());
            }

            // Both boxes start hidden on every bind because views are recycled. Only a free-text
            // row shows one of them.
            childViewHolder.editText.setVisibility(View.GONE);
            childViewHolder.editTextDetail.setVisibility(View.GONE);

            // A label equal to "その他" shows the single-line box, and one starting with "その他（" shows
            // the detail box, for example row 3 of group 10. Gender's "その他2" matches neither, so
            // it gets no box; it is relabelled only at the end of this method.
            if(title.equals("その他") ||title.startsWith("その他（") )
            {
                if (title.startsWith("その他（")) {
                    childViewHolder.editTextDetail.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.editText.setVisibility(View.VISIBLE);
                }
                // The box is editable only while its row is checked. Unchecking keeps the stored
                // text in childData, but commitAnswers ignores it then.
                String flag = map.get("isCheck");
                if(!TextUtils.isEmpty(flag) && flag.equals("true")){
                    if (title.startsWith("その他（")){
                        childViewHolder.editTextDetail.setEnabled(true);
                        childViewHolder.editTextDetail.setBackgroundResource(R.drawable.text_enable_bg);
                    } else{
                        childViewHolder.editText.setEnabled(true);
                        childViewHolder.editText.setBackgroundResource(R.drawable.text_enable_bg);
                    }
                } else{
                    if (title.startsWith("その他（")){
                        childViewHolder.editTextDetail.setEnabled(false);
                        childViewHolder.editTextDetail.setBackgroundResource(R.drawable.text_disable_bg);
                    } else{
                        childViewHolder.editText.setEnabled(false);
                        childViewHolder.editText.setBackgroundResource(R.drawable.text_disable_bg);
                    }
                }
            }

            // 選択肢の選択ハンドラ
            childViewHolder.container.setClickable(true);
            // A tap on a checked row unchecks it. Otherwise, a single-select group first clears
            // all of its rows so only the tapped one ends up checked, while group 17 adds the
            // tapped row to its existing checks. Sleep-time rows open the time picker instead.
            childViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map;
                    Logger.debug(TAG, "layout_child setOnClickListener");
                    String choice = choices[groupPosition][childPosition];
                    if (choice.startsWith("【就寝時刻】")) {
                        // 時刻入力ダイアログを表示
                        showInputDialog(v, groupPosition, childPosition, "【就寝時刻】");
                        return;
                    } else if (choice.startsWith("【起床時刻】")) {
                        // 時刻入力ダイアログを表示
                        showInputDialog(v, groupPosition, childPosition, "【起床時刻】");
                        return;
                    }
                    if (childData.get(groupPosition).get(childPosition).containsKey("isCheck")) {
                        String flag = childData.get(groupPosition).get(childPosition).get("isCheck");

                        if (!TextUtils.isEmpty(flag) && flag.equals("true")) {
                            childData.get(groupPosition).get(childPosition).put("isCheck", "false");

                        } else {
                            if (groupData.get(groupPosition).get("type").equals("1")) {
                                //radioのように一度に一つのみの有効化
                                for (int i = 0; i < childData.get(groupPosition).size(); i++) {
                                    map = childData.get(groupPosition).get(i);
                                    map.put("isCheck", "false");
                                }
                            }
                            childData.get(groupPosition).get(childPosition).put("isCheck", "true");

                        }
                    }
                    // Redraws so the check icons and box enabled states follow the new flags.
                    adapter.notifyDataSetChanged();
                }
            });

            // 選択肢のクリアボタン
            childViewHolder.clearIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    String choice = choices[groupPosition][childPosition];
                    if (choice.startsWith("【就寝時刻】")) {
                        // 選択肢をクリア
                        choices[groupPosition][childPosition] = "【就寝時刻】";

                    } else if (choice.startsWith("【起床時刻】")) {
                        // 選択肢をクリア
                        choices[groupPosition][childPosition] = "【起床時刻】";
                    }
                    // 選択肢テキストをクリア
                    childData.get(groupPosition).get(childPosition).put("text", "");
                    adapter.notifyDataSetChanged();
                }
            });

            // Done last, so the earlier "その他" checks see the real label "その他2" and the gender row
            // gets no text box.
            String choice = choices[groupPosition][childPosition];
            //「その他2」は「その他」と表示する
            if(choice.equals("その他2"))
            {
                childViewHolder.titleView.setText("その他");
            }


            return convertView;
        }

        class ChildViewHolder {
            View container;     // レイアウト
            ImageView checkIcon;    // 選択状態を表すチェックアイコン
            TextView titleView; // 選択肢のタイトル
            EditText editText; //テキストボックス（選択で出現）
            EditText editTextDetail; //テキストボックス（詳細項目選択で出現、テキストエリアの高さ違う）
            ImageView clearIcon;  // 選択肢をクリアするアイコン

        }

        //子要素が選択可能か
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return true;    //グループ/子のIdが安定しているか
        }
    }


    /**
     * On confirm, the label becomes the prefix plus the returned id, and the id is stored as the
     * row's text, which commitAnswers sends as the time. Cancel changes nothing.
     */
    private void showInputDialog(View v, final int groupPosition, final int childPosition, final String title)
    {
        TimePickerDialog2 dialog = new TimePickerDialog2();

        dialog.setArguments(new Bundle());

        dialog.show(getFragmentManager(), null);
        dialog.setListener(new ActionListener() {
            @Override
            public void onAction(String id) {
                choices[groupPosition][childPosition] = title + id;
                adapter.notifyDataSetChanged();
                childData.get(groupPosition).get(childPosition).put("text", id);
            }
            @Override
            public void onCancel() {
                // No operation
            }
        });
    }

}

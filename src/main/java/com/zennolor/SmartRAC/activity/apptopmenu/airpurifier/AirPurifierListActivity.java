/*
 * Lets the user choose a linked device from a list passed in by the previous screen and returns
 * the updated list. onCreate reads the list, device name, model and link pattern from the intent
 * extras and moves unregistered entries to the end. It then fills a ListView whose height is set
 * to the sum of its rows, so the list scrolls with the surrounding ScrollView. A tap toggles one
 * entry and clears the rest, and the AirPurifierLineView marker moves to the middle of the
 * selected row, found by measuring the rows above it. The confirm button sets each entry's link
 * state from its check flag and returns the list.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.airpurifier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.auth.AppUtils;
import app.api2.DebouncedClickListener;
import ui.link.LinkListAdapter;

import com.google.gson.Gson;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.model.response.AirrichSettingDetailResponse;
import com.zennolor.SmartRAC.model.response.AirrichSettingDetailResponse.LinkListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.auth.JsonUtils;

import logging.Logger;

public class AirPurifierListActivity extends BaseActivity {
    private static final String TAG = AirPurifierListActivity.class.getSimpleName();
    ScrollView scrollView;
    // ヘッダー
    TextView headerView;
    // 確定
    Button confirmButton;
    // デバイス名
    String deviceName;
    // 製品型式
    String productCode;
    // 連動先のエアリッチID
    String applianceId;
    // 連動先リスト
    public List<AirrichSettingDetailResponse.LinkListBean> linkList;
    // ListView
    ListView listView;
    // AirPurifierLineView
    AirPurifierLineView linePointer;
    //項目幅計算用widthMeasureSpec
    int itemWidthSpec;
    // リンクパターン
    String linkPattern;
    // リストが空の場合の表示
    TextView emptyView;

    LinkListAdapter linkListAdapter;

    /**
     * Index in linkList of the entry the marker points at; -1 means none, and updateLinePosition
     * then places the marker at y 0.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logDebug(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) return;

        // ScrollViewの初期化
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // ヘッダー
        // 戻る
        View btnBack = (RelativeLayout) findViewById(R.id.btnBack);
        // タイトル
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        // 機器追加ボタンは非表示
        View btnAddDevice = findViewById(R.id.btnAddDevice);
        btnAddDevice.setVisibility(View.GONE);

        textTitle.setText(getString(R.string.outdoors_unit_list));

        headerView = (TextView) findViewById(R.id.headerView);
        // 確定ボタンの初期化
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        // ListViewの初期化
        listView = (ListView) findViewById(R.id.linkedDeviceListView);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        // デバイス情報を設定
        TextView textDeviceName = (TextView) findViewById(R.id.text_device_name);
        TextView textProductCode = (TextView) findViewById(R.id.text_model);
        emptyView = (TextView) findViewById(R.id.emptyView);


        // 戻るボタン押下のイベント処理
        btnBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });


        // 確定ボタンのイベント処理
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Each entry's link becomes "linked" when checked and "unlinked" otherwise,
                // overwriting the value it arrived with.
                for (int i = 0; i < linkList.size(); i++) {
                    AirrichSettingDetailResponse.LinkListBean linkListBean = linkList.get(i);
                    if (linkListBean.check) {
                        linkListBean.link = "linked";
                    } else {
                        linkListBean.link = "unlinked";
                    }
                }
                Intent intent = new Intent();
                // The whole list, with the overwritten link values, goes back under the same
                // "datalist" key it arrived under, with result code 0.
                intent.putExtra("datalist", (Serializable) linkList);
                setResult(0, intent);
                finish();
            }
        });

        // 前画面から送られたデータを受け取る
        if (getIntent().getExtras() != null) {
            applianceId = getIntent().getExtras().getString("applianceId");
            // Unchecked cast of the serialized list; when there are no extras or no list, the null
            // check below replaces it with an empty list.
            linkList = (List<LinkListBean>) getIntent().getExtras().getSerializable("datalist");
            deviceName = getIntent().getExtras().getString("device_name");
            productCode = getIntent().getExtras().getString("product_code");
            linkPattern = getIntent().getExtras().getString("link_pattern");
        }
        // デバイス名を設定
        textDeviceName.setText(deviceName);
        // 製品型式を設定
        textProductCode.setText(productCode);

        if (linkList == null) {
            linkList = new ArrayList<>();
        }

        //******************************
        // 一覧項目のソート
        //******************************
        if (linkList.size() > 0) {
            Gson gsonBuilder = new Gson();
            String beforeSoft = JsonUtils.toJson(gsonBuilder, linkList);
            Logger.logDebug(TAG, "sort before:" + beforeSoft);

            // Moves unregistered entries to the end while keeping the order within each group: [A
            // registered, B unregistered, C registered] becomes [A, C, B]; removeAll matches
            // entries by equals.
            List<LinkListBean> unregisterLinkList = new ArrayList<>();
            // 「未登録のエアリッチ」を一覧の最下部に表示
            for (LinkListBean linkListBean : linkList) {
                if (!linkListBean.registration_flag) {
                    unregisterLinkList.add(linkListBean);
                }
            }
            linkList.removeAll(unregisterLinkList);
            linkList.addAll(unregisterLinkList);

            String afterSoft = JsonUtils.toJson(new Gson(), linkList);
            Logger.logDebug(TAG, "sort after:" + afterSoft);
        } else {
            // 連動先の台数が０の場合、空表示を出す
            emptyView.setVisibility(View.VISIBLE);
        }

        linePointer = (AirPurifierLineView) findViewById(R.id.linePointer);

        // Item Adapterの設定
        linkListAdapter = new LinkListAdapter(this, linkList);

        listView.setAdapter(linkListAdapter);
        linkListAdapter.setItems(linkList);

        // セルの選択イベント処理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                Logger.logDebug(TAG, "select position : " + position);
                // deletePosition keeps the last index of a linked, unregistered entry, and only
                // under the linked_to_unregistered pattern; such an entry is dropped on the first
                // tap, whichever row was tapped.
                int deletePosition = -1;
                for (int i = 0; i < linkList.size(); i++) {
                    LinkListBean linkListBean = linkList.get(i);
                    // 連動中の未登録項目の位置を保存
                    if ("linked_to_unregistered".equals(linkPattern)
                            && "linked".equals(linkListBean.link) && !linkListBean.registration_flag) {
                        deletePosition = i;
                    }
                    if (i == position) {
                        // Tapping the checked row again unchecks it and hides the marker; every
                        // other row is unchecked, so at most one entry stays checked after a tap.
                        if (!linkListBean.check) {
                            linePointer.setCheck(true);
                            linkListBean.check = true;
                        } else {
                            linePointer.setCheck(false);
                            linkListBean.check = false;
                        }
                    } else {
                        linkListBean.check = false;
                    }


                    linkList.set(i, linkListBean);
                }

                // 連動中の未登録項目を一覧から削除する
                if (deletePosition >= 0) {
                    // Removing an entry shifts later rows up, so a selection after the removed row
                    // moves back by one: with deletePosition 1 and a tap on row 2,
                    // selectedPosition becomes 1. Tapping the removed row itself leaves nothing
                    // selected.
                    linkList.remove(deletePosition);
                    if (selectedPosition > deletePosition) {
                        selectedPosition--;
                    }
                    Logger.logDebug(TAG, "remove deletePosition : " + deletePosition);
                    if (deletePosition == position) {
                        selectedPosition = -1;
                    }
                }


                //リスト項目が0個の場合のハンドリング。
                if (linkList.size() == 0) {
                    // 連動先の台数が０の場合、空表示を出す
                    emptyView.setVisibility(View.VISIBLE);
                }
                linkListAdapter.setItems(linkList);
                // 指定項目のyの位置を設定
                updateLinePosition();
            }
        });

        // 項目幅の計算を行う
        measureItemWidth();

        // ListViewの高さを再設定
        setListViewHeight(listView);

        // 保存済みリンクデータがある場合、対応する領域をチェックする
        preselectLinkedItem();

        // Order matters here: itemWidthSpec must be computed before the list and row heights are
        // measured, and preselectLinkedItem sets selectedPosition and the check flag before the
        // adapter is refreshed and the marker placed.
        linkListAdapter.setItems(linkList);
        // 指定項目のyの位置を設定
        updateLinePosition();

        // レイアウト完了後にスクロール位置を更新
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the scroll nudge runs only
                // once, after the first layout pass.
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollView.smoothScrollBy(0, 0);
            }
        });

        Logger.logDebug(TAG, "onCreate END");
    }

    //******************************
    // ListView項目の幅を計算する
    //******************************
    private void measureItemWidth() {
        // 項目の幅を計算する
        //項目幅計算用widthMeasureSpec
        //項目幅は画面幅-88dp
        itemWidthSpec = View.MeasureSpec.makeMeasureSpec(getResources()
                .getDisplayMetrics().widthPixels- AppUtils.dpToPx(88.0f,this),
                View.MeasureSpec.AT_MOST);
    }

    //******************************
    // ListViewの高さを再設定する
    //******************************
    private void setListViewHeight(ListView listView) {
        // Measures each row with the shared width spec and an unbounded height, then sets the
        // ListView to their total so all rows show without the list scrolling inside the
        // ScrollView; it relies on itemWidthSpec already being set.
        Adapter adapter = listView.getAdapter();
        int height = 0;
        int heightSpec = View.MeasureSpec.UNSPECIFIED;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(itemWidthSpec, heightSpec);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }

    // 保存済みリンクデータがある場合、対応する領域をチェックする
    void preselectLinkedItem() {
        // Looks only at the first entry whose link is "linked": it is selected when its
        // registration flag fits linkPattern, and the loop stops there either way, so later linked
        // entries are never considered.
        for (int i = 0; i < linkList.size(); i++) {
            LinkListBean linkListBean = linkList.get(i);
            if (!linkListBean.link.equals("linked")) {
                continue;
            }
            if ("linked_to_registered".equals(linkPattern) && linkListBean.registration_flag) {
                selectedPosition = i;
                linkListBean.check = true;
            } else if ("linked_to_unregistered".equals(linkPattern) && !linkListBean.registration_flag) {
                selectedPosition = i;
                linkListBean.check = true;
            }
            linkList.set(i, linkListBean);
            break;
        }
    }

    void updateLinePosition() {
        // Adds the measured heights of rows 0 to selectedPosition and subtracts half of the last
        // one to get the middle of the selected row: with rows 120, 150 and 130 pixels high and
        // selectedPosition 2, y is 400 - 65 = 335.
        int h = 0;
        int ih = 0;

        if (selectedPosition > -1) {
            LinkListBean linkListBean = linkList.get(selectedPosition);
            // Only turns the marker on; an entry cleared by a tap was already hidden by the tap
            // handler's setCheck(false).
            if (linkListBean.check) {
                linePointer.setCheck(true);
                linePointer.setRegistrationFlag(linkListBean.registration_flag);
            }
        }

        for (int i = 0; i < selectedPosition + 1; i++) {
            View item = linkListAdapter.getView(i, null, listView);
            item.measure(itemWidthSpec, View.MeasureSpec.UNSPECIFIED);
            ih = item.getMeasuredHeight();
            h += ih;
        }

        linePointer.setPositionY(h - ih / 2);
    }

    @Override
    public void onBackPressed() {
        // Leaving by back never calls setResult, so the caller gets no updated list; only the
        // confirm button returns one.
        super.onBackPressed();
        finish();
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_link_finalize_actionbar;
    }
}

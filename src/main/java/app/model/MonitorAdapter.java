/*
 * Drives a monitor screen in a RecyclerView where each position has a fixed kind of row: header
 * rows at 0 and 5, air quality at 1, BillViewHolder at 2, operation ratio at 4, summary at 6, and
 * a vital row at 3 and at any later position. The constructor fetches an appliance from the
 * hosting activity. onCreateViewHolder inflates a layout per kind and also stores the newest
 * holder of each kind in a field. onBindViewHolder fills the row from the MonitorItem at that
 * position. While any item is not yet updated, the activity blocks touches and pending rows show a
 * pulsing placeholder; once updated, rows show their values and forward taps to the
 * ItemClickListener.
 */
package app.model;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.common.util.AnimationUtils;
import com.zennolor.SmartRAC.model.MonitorItem;
import com.zennolor.SmartRAC.model.aircon.Aircon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import listener.ItemClickListener;
import logging.Logger;

/**
 * Uses the generic ViewHolder type because positions map to six holder classes. Each bind branch
 * casts to the class that onCreateViewHolder made for that view type.
 */
public class MonitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private MainActivityV6 activity;
    private Aircon aircon;
    /**
     * One AnimationUtils instance serves every row, so a cancelTimer or stopAnimator call while
     * binding an updated row runs on the same object the pending rows started their pulses on.
     */
    private AnimationUtils animationUtils;

    ArrayList<MonitorItem> items;
    /**
     * Set at the start of each bind and read by showElapsedTime, so that helper is valid only
     * after this field holds the row being bound.
     */
    MonitorItem currentItem;
    /**
     * Each of these fields holds the most recent holder that onCreateViewHolder made of its kind;
     * both header types overwrite headerHolder. They stay null until such a row is first created,
     * which is why clearClickListeners checks them.
     */
    private HeaderViewHolder headerHolder;
    private AirQualityViewHolder airQualityHolder;
    private VitalViewHolder vitalHolder;
    private BillViewHolder billHolder;
    private SummaryViewHolder summaryHolder;
    private OperationRatioViewHolder operationRatioHolder;
    /**
     * Passed to a row holder only in the bind branch for an updated item, so pending rows have no
     * listener of their own.
     */
    private ItemClickListener clickListener;

    /**
     * Read once from the appliance's base info and used to ask AppUtils whether the air quality
     * and vital rows apply to this appliance.
     */
    String applianceId;

    /**
     * The context is cast to MainActivityV6, so any other Context throws ClassCastException here.
     * The appliance comes from that activity's tabPositions for the given position.
     */
    public MonitorAdapter(Context context, ArrayList<MonitorItem> items, int position) {
        this.context = context;
        this.items = items;
        this.activity = (MainActivityV6) context;
        this.aircon = activity.tabPositions(position);
        this.applianceId = aircon.getBaseInfo().getApplianceId();
        animationUtils = new AnimationUtils(context);
    }

    /**
     * Levels 1, 4 and 5 have their own strings. Every other value, including negative ones, gets
     * the default string that the air quality text also falls back to.
     */
    private String getActivityLevelText(MonitorItem monitorItem) {
        int level = monitorItem.getLatestActivityLevel();
        String str = "";
        switch (level) {
            case 1:
                str = context.getString(2131821628);
                break;
            case 4:
                str = context.getString(2131821327);
                break;
            case 5:
                str = context.getString(2131820578);
                break;
            default:
                str = context.getString(2131822305);
        }
        return str;
    }

    /**
     * Converts the name to a level, then the level to text. not_available and unknown names both
     * end at the default string, so callers detect a missing reading by comparing with that
     * string. A null name throws NullPointerException in the string switch.
     */
    private String getAirQualityText(MonitorItem monitorItem) {
        int level = -1;
        switch (monitorItem.getLatestAqName()) {
            case "clean":
                level = 0;
                break;
            case "little_dirty":
                level = 1;
                break;
            case "dirty":
                level = 2;
                break;
            case "not_available":
                level = 3;
                break;
            default:
                level = -1;
        }
        String str = "";
        switch (level) {
            case 0:
                str = context.getString(2131820768);
                break;
            case 1:
                str = context.getString(2131821329);
                break;
            case 2:
                str = context.getString(2131821227);
                break;
            default:
                str = context.getString(2131822305);
        }
        return str;
    }

    /**
     * Shows the one-hour window that ends at the hour of aggregationTime, for example hour 14
     * gives 13:00～14:00. The flag chooses between the aggregated message and the
     * could-not-aggregate message. Null, empty or unparsable input clears the text instead.
     */
    private void showAggregationTime(String aggregationTime, TextView tv, boolean isOperationRatioAvailable) {
        Logger.log("MonitorAdapter", "aggregationTime = " + aggregationTime);
        Date d = new Date();
        if(aggregationTime == null || aggregationTime.isEmpty()){
            tv.setText("");
            return;
        }else{
            // The T separator is replaced by a space to fit this pattern. parse uses the device's
            // default time zone and ignores text after the seconds, such as a fraction or an
            // offset.
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
            try {
                d = sdf.parse( aggregationTime.replace( "T", " " ) );
            }catch (Exception e){
                e.printStackTrace();
                tv.setText("");
                return;
            }
            int srcHour = d.getHours();
            // Adding 24 before the modulo keeps midnight valid: srcHour 0 gives (0 - 1 + 24) % 24
            // = 23, so the window reads 23:00～0:00.
            int destHour = (srcHour - 1 + 24) % 24;

            String message = "";
            if(isOperationRatioAvailable == true) {
                message = String.format("%d:00\uff5e%d:00 集計です", destHour, srcHour);
            }else{
                message = String.format("%d:00\uff5e%d:00 の稼働率は集計できませんでした", destHour, srcHour);
            }
            tv.setText(message);
        }
    }

    /**
     * Picks the coarsest fitting unit for the time since the current item's timestamp: seconds
     * under one minute, minutes under ten minutes, ten-minute steps under an hour, then whole
     * hours.
     */
    private void showElapsedTime(TextView tv) {
        // Subtracting from System.currentTimeMillis means getTime must be epoch milliseconds for
        // the unit thresholds below to hold.
        long diff = System.currentTimeMillis() - currentItem.getTime();
        if(diff < 0) {
            // A timestamp ahead of the device clock gives a negative diff, which is shown as 0 in
            // the seconds string.
            tv.setText(String.format(context.getString(2131822308), 0));
        }else if(diff >= 60 * 60 * 1000) { // 1 hour = 60 mins
            // This is tested before the minute branches, so any age of an hour or more shows in
            // hours; 150 minutes shows 2 because long division truncates.
            tv.setText(String.format(context.getString(2131822306), diff / (60 * 60 * 1000)));
        }else if(diff < DateUtils.MINUTE_IN_MILLIS * 10) { // less than 10minutes
            if(diff < DateUtils.MINUTE_IN_MILLIS) { // less than 1minute
                tv.setText(String.format(context.getString(2131822308), diff / (1000)));
            }else{
                tv.setText(String.format(context.getString(2131822309), diff / (60 * 1000)));
            }
        }else {
            // round down to whole 10 minutes
            int rounded = (int)(diff / (10 * 60 * 1000)) * 10;
            // For 37 minutes, 2220000 / 600000 = 3 in integer division and 3 * 10 = 30, so ages
            // from 10 to 59 minutes show in ten-minute steps.
            tv.setText(String.format(context.getString(2131822309), rounded));
        }
    }

    /**
     * Removes the row-level tap handler from the cached air quality, bill and vital holders. This
     * also detaches the holder's own onClick, so those rows ignore taps until a new holder of that
     * kind is created. Operation ratio and summary rows are not touched, and nothing happens while
     * the list is empty.
     */
    public void clearClickListeners() {
        if (items.size() > 0) {
            if (airQualityHolder != null) {
                airQualityHolder.rootView.setOnClickListener(null);
            }
            if (billHolder != null) {
                billHolder.rootView.setOnClickListener(null);
            }
            if (vitalHolder != null) {
                vitalHolder.rootView.setOnClickListener(null);
            }
        }
    }

    /**
     * Only stored here; existing rows receive it the next time they are bound with an updated
     * item.
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view type equals the position for 0, 1, 2, 4, 5 and 6. Position 3 and every position
     * from 7 on return 3, so the kind of row depends only on position, never on item contents.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 0;
        }else if(position == 1){
            return 1; // 空気品質スコア
        }else if(position == 2) {
            return 2; // 今月の電気代
        }else if(position == 4) {
            return 4; // エリア稼働率
        }else if(position == 5) {
            return 5;
        }else if(position == 6) {
            return 6;
        }else{
            return 3; // 生体センサー
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Stored in the field so that showElapsedTime, which takes no item, reads this row's time.
        currentItem = items.get(position);

        // check update process for all screens
        boolean isUpdating = false;
        // Scans the whole list on every bind. One item not yet updated blocks touches, and the
        // block is lifted only when all items are updated, so the most recent bind decides the
        // state.
        for(int i = 0; i < items.size(); i++) {
            MonitorItem item = items.get(i);
            if(item.isUpdated() == false){
                isUpdating = true;
                activity.setTouchBlocked(isUpdating);
                break;
            }
        }
        if(isUpdating == false){
            activity.setTouchBlocked(isUpdating);
        }
        if(type == 1) { // 空気品質スコア
            AirQualityViewHolder holder2 = (AirQualityViewHolder)holder;
            AppUtils appUtils = new AppUtils();
            // A row the appliance lacks is collapsed with 0 by 0 layout params instead of being
            // removed, so positions, and with them view types, stay fixed.
            if(!appUtils.hasFunction(applianceId, "airquality")) {
                ((AirQualityViewHolder) holder).dividerView.setVisibility(View.GONE);
                ((AirQualityViewHolder) holder).rootView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            } else {
                // For a pending item the right layout with the pulsing placeholder is shown and
                // its click listener cleared. The holder's own listener is not set in this branch.
                if (currentItem.isUpdated() == false) {
                    // The layouts are switched through the cached airQualityHolder field, while
                    // pulse targets and values come from the bound holder.
                    airQualityHolder.rightLayout.setVisibility(View.VISIBLE);
                    airQualityHolder.leftLayout.setVisibility(View.GONE);
                    airQualityHolder.rightLayout.setOnClickListener(null);
                    // Start animation for preparing message
                    animationUtils.startColorPulse(context, holder2.imageView);
                    animationUtils.startColorPulse(context, holder2.unitView);
                } else {
                    airQualityHolder.rightLayout.setVisibility(View.GONE);
                    airQualityHolder.leftLayout.setVisibility(View.VISIBLE);
                    // Cancel animation when response is received
                    animationUtils.cancelTimer();
                    animationUtils.stopAnimator();
                    ((AirQualityViewHolder) holder).valueView.setText(getAirQualityText(currentItem));
                    ((AirQualityViewHolder) holder).titleView.setText(context.getString(2131820642));
                    // 空気品質を表示中
                    if (!getAirQualityText(currentItem).equals(context.getString(2131822305)) && currentItem != null) {
                        // 数秒前問い合わせ
                        showElapsedTime(((AirQualityViewHolder) holder).labelView);
                        // update value text color
                        ((AirQualityViewHolder) holder).valueView.setTextColor(context.getColor(2131099697));
                    } else {
                        // 事前に何も設定しない
                        ((AirQualityViewHolder) holder).labelView.setText("");
                        // 未取得を表示
                        ((AirQualityViewHolder) holder).valueView.setText(context.getString(2131822305));
                        ((AirQualityViewHolder) holder).valueView.setTextColor(context.getColor(2131099691));
                    }

                    // show the mark matching the air quality level
                    if (((AirQualityViewHolder) holder).valueView.getText().equals(context.getString(2131820768))) {
                        ((AirQualityViewHolder) holder).noteView.setVisibility(View.VISIBLE);
                        ((AirQualityViewHolder) holder).noteView.setBackground(ContextCompat.getDrawable(context, 2131230892));
                    } else if (((AirQualityViewHolder) holder).valueView.getText().equals(context.getString(2131821329))) {
                        ((AirQualityViewHolder) holder).noteView.setVisibility(View.VISIBLE);
                        ((AirQualityViewHolder) holder).noteView.setBackground(ContextCompat.getDrawable(context, 2131230894));
                    } else if (((AirQualityViewHolder) holder).valueView.getText().equals(context.getString(2131821227))) {
                        ((AirQualityViewHolder) holder).noteView.setVisibility(View.VISIBLE);
                        ((AirQualityViewHolder) holder).noteView.setBackground(ContextCompat.getDrawable(context, 2131230893));
                    }else{
                        ((AirQualityViewHolder) holder).noteView.setVisibility(View.GONE);
                    }
                    ((AirQualityViewHolder) holder).setClickListener(clickListener);
                }
            }
        } else if (type == 4) { // 稼働率
            // holder2 supplies the pulse targets; the layouts go through the cached
            // operationRatioHolder.
            OperationRatioViewHolder holder2 = (OperationRatioViewHolder)holder;
            if(currentItem.isUpdated() == false) {
                operationRatioHolder.rightLayout.setVisibility(View.VISIBLE);
                operationRatioHolder.leftLayout.setVisibility(View.GONE);
                operationRatioHolder.rightLayout.setOnClickListener(null);
                // Start animation for preparing message
                animationUtils.startColorPulse(context, holder2.chevronView);
                animationUtils.startColorPulse(context, holder2.labelView);

            } else {
                operationRatioHolder.rightLayout.setVisibility(View.GONE);
                operationRatioHolder.leftLayout.setVisibility(View.VISIBLE);

                // Cancel animation when response is received
                animationUtils.cancelTimer();
                animationUtils.stopAnimator();

                // A non-empty prefecture is inserted into a formatted title; an empty one selects
                // a fixed title.
                String prefecture = currentItem.getAreaOperationRatioPrefecture();
                if(!prefecture.isEmpty()) {
                    ((OperationRatioViewHolder) holder).titleView.setText(context.getString(2131821520, prefecture));
                } else {
                    ((OperationRatioViewHolder) holder).titleView.setText(context.getString(2131820756));
                }

                // The value shows only when the ratio is not negative and an aggregation time
                // exists. Math.round prints the nearest whole percent, so 42.6 becomes 43.
                if(!(currentItem.getAreaOperationRatio() < 0.0) && currentItem.getAreaOperationRatioAggregationTime() != null && currentItem != null) {
                    showAggregationTime(currentItem.getAreaOperationRatioAggregationTime(), ((OperationRatioViewHolder) holder).noteView, true);
                    ((OperationRatioViewHolder) holder).unitView.setText(" %");
                    ((OperationRatioViewHolder) holder).valueView.setText(String.valueOf(Math.round(currentItem.getAreaOperationRatio())));
                    ((OperationRatioViewHolder) holder).valueView.setTextColor(context.getColor(2131099697));
                }else{
                    // The could-not-aggregate message is still built from the time when one is
                    // present; a null time just clears the note.
                    showAggregationTime(currentItem.getAreaOperationRatioAggregationTime(), ((OperationRatioViewHolder) holder).noteView, false);
                    ((OperationRatioViewHolder) holder).valueView.setText(context.getString(2131822305));
                    ((OperationRatioViewHolder) holder).unitView.setText("");
                    ((OperationRatioViewHolder) holder).valueView.setTextColor(context.getColor(2131099691));
                }

                ((OperationRatioViewHolder) holder).setClickListener(clickListener);
            }
        } else if (type == 6) {
            SummaryViewHolder holder2 = (SummaryViewHolder)holder;
            // appliance_type 2 collapses this summary row, and the header at position 5 applies
            // the same test, so both disappear together.
            if(aircon.getBaseInfo().appliance_type == 2) {
                ((SummaryViewHolder) holder).dividerView.setVisibility(View.GONE);
                ((SummaryViewHolder) holder).rootView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            } else {
                if (currentItem.isUpdated() == false) {
                    summaryHolder.rightLayout.setVisibility(View.VISIBLE);
                    summaryHolder.leftLayout.setVisibility(View.GONE);
                    summaryHolder.rightLayout.setOnClickListener(null);
                    // Start animation for preparing message
                    animationUtils.startColorPulse(context, holder2.imageView);
                    animationUtils.startColorPulse(context, holder2.labelView);
                } else {
                    summaryHolder.rightLayout.setVisibility(View.GONE);
                    summaryHolder.leftLayout.setVisibility(View.VISIBLE);

                    // Cancel animation when response is received
                    animationUtils.cancelTimer();
                    animationUtils.stopAnimator();

                    ((SummaryViewHolder) holder).titleView.setText(context.getString(2131821666));
                    ((SummaryViewHolder) holder).valueView.setText(context.getString(2131821519));

                    ((SummaryViewHolder) holder).setClickListener(clickListener);
                }
            }
        }  else if (type == 2) { // 今月の電気代
            BillViewHolder holder2 = (BillViewHolder)holder;
            // Same pending and updated pattern as the other rows, with the chevron and label as
            // pulse targets and the cached billHolder for layouts.
            if(currentItem.isUpdated() == false) {
                billHolder.rightLayout.setVisibility(View.VISIBLE);
                billHolder.leftLayout.setVisibility(View.GONE);
                billHolder.rightLayout.setOnClickListener(null);
                // Start animation for preparing message
                animationUtils.startColorPulse(context, holder2.chevronView);
                animationUtils.startColorPulse(context, holder2.labelView);
            } else {
                billHolder.rightLayout.setVisibility(View.GONE);
                billHolder.leftLayout.setVisibility(View.VISIBLE);

                // Cancel animation when response is received
                animationUtils.cancelTimer();
                animationUtils.stopAnimator();

                ((BillViewHolder)holder).titleView.setText(context.getString(2131820979));

                // -1 means no bill value, and a value whose time is 0 is also treated as not
                // obtained. Both cases show the default text in the second text color and clear
                // note and unit, so a recycled row keeps no old numbers.
                if(currentItem.getThisMonthBill() != -1) {
                    // 今月の電気代を表示中
                    if (currentItem.getTime() != 0 && currentItem != null) {
                        // 数秒前問い合わせ
                        showElapsedTime(((BillViewHolder) holder).noteView);
                        // 電気代の単位
                        ((BillViewHolder)holder).unitView.setText(context.getString(2131822304));
                        // 今月の電気代
                        ((BillViewHolder)holder).valueView.setText(currentItem.getThisMonthBill() + " ");
                        ((BillViewHolder) holder).valueView.setTextColor(context.getColor(2131099697));
                    } else {
                        // 未取得を表示
                        ((BillViewHolder) holder).valueView.setText(context.getString(2131822305));
                        // 事前に何も設定しない
                        ((BillViewHolder) holder).noteView.setText("");
                        ((BillViewHolder) holder).unitView.setText("");
                        ((BillViewHolder) holder).valueView.setTextColor(context.getColor(2131099691));
                    }
                } else  {
                    // 未取得を表示
                    ((BillViewHolder) holder).valueView.setText(context.getString(2131822305));
                    // 事前に何も設定しない
                    ((BillViewHolder) holder).noteView.setText("");
                    ((BillViewHolder) holder).unitView.setText("");
                    ((BillViewHolder) holder).valueView.setTextColor(context.getColor(2131099691));
                }
                ((BillViewHolder) holder).setClickListener(clickListener);
            }
        } else if (type == 0) {
            ((HeaderViewHolder)holder).titleView.setText(context.getString(2131821502));
        } else if (type == 5) {
            ((HeaderViewHolder)holder).titleView.setText(context.getString(2131821503));
            // Collapsed under the same appliance_type test as the summary row it heads.
            if(aircon.getBaseInfo().appliance_type == 2) {
                ((HeaderViewHolder) holder).dividerView.setVisibility(View.GONE);
                ((HeaderViewHolder) holder).rootView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }
        }else { // 生体センサー
            VitalViewHolder holder2 = (VitalViewHolder)holder;
            AppUtils appUtils = new AppUtils();
            // Hidden the same way as the air quality row when the appliance lacks the vitalmonitor
            // function.
            if(!appUtils.hasFunction(applianceId, "vitalmonitor")) {
                ((VitalViewHolder) holder).dividerView.setVisibility(View.GONE);
                ((VitalViewHolder) holder).rootView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            } else {
                if (currentItem.isUpdated() == false) {
                    vitalHolder.rightLayout.setVisibility(View.VISIBLE);
                    vitalHolder.leftLayout.setVisibility(View.GONE);
                    vitalHolder.rightLayout.setOnClickListener(null);
                    // Start animation for preparing message
                    animationUtils.startColorPulse(context, holder2.thumbnailView);
                    animationUtils.startColorPulse(context, holder2.subtitleView);
                } else {
                    vitalHolder.rightLayout.setVisibility(View.GONE);
                    vitalHolder.leftLayout.setVisibility(View.VISIBLE);

                    // Cancel animation when response is received
                    animationUtils.cancelTimer();
                    animationUtils.stopAnimator();

                    ((VitalViewHolder) holder).titleView.setText(context.getString(2131821216));
                    ((VitalViewHolder) holder).valueView.setText(getActivityLevelText(currentItem));
                    // Levels -2, -1, 2 and 3 count as no reading: the status text is cleared and
                    // the extra view hidden. Every other level shows the elapsed time, although
                    // levels other than 1, 4 and 5 still carry the default text from
                    // getActivityLevelText.
                    if (currentItem.getLatestActivityLevel() != -1 && currentItem.getLatestActivityLevel() != 2 && currentItem.getLatestActivityLevel() != 3 && currentItem.getLatestActivityLevel() != -2 && currentItem != null) {
                        // 数秒前問い合わせ
                        showElapsedTime(((VitalViewHolder) holder).statusView);
                        // 生体センサーを表示中
                        ((VitalViewHolder) holder).valueView.setTextColor(context.getColor(2131099697));
                        ((VitalViewHolder) holder).extraView.setVisibility(View.VISIBLE);
                    } else {
                        // 事前に何も設定しない
                        ((VitalViewHolder) holder).statusView.setText("");
                        // 未取得を表示
                        ((VitalViewHolder) holder).valueView.setTextColor(context.getColor(2131099691));
                        ((VitalViewHolder) holder).extraView.setVisibility(View.GONE);
                    }
                    ((VitalViewHolder) holder).setClickListener(clickListener);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder class, and the new holder is also stored
        // in its field for bind and clearClickListeners. Types 0 and 5 both make a
        // HeaderViewHolder from different layouts, and type 3 or any unknown type makes a vital
        // row.
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493169, parent, false);
            airQualityHolder = new AirQualityViewHolder(view);
            return airQualityHolder;
        }else if(viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493180, parent, false);
            billHolder = new BillViewHolder(view);
            return billHolder;
        } else if(viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493173, parent, false);
            operationRatioHolder = new OperationRatioViewHolder(view);
            return operationRatioHolder;
        } else if(viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493191, parent, false);
            summaryHolder = new SummaryViewHolder(view);
            return summaryHolder;
        } else if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493176, parent, false);
            headerHolder = new HeaderViewHolder(view);
            return headerHolder;
        } else if(viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493175, parent, false);
            headerHolder = new HeaderViewHolder(view);
            return headerHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493187, parent, false);
            vitalHolder = new VitalViewHolder(view);
            return vitalHolder;
        }
    }

    /**
     * leftLayout holds the values shown once the item is updated and rightLayout the pending
     * placeholder; the bind makes exactly one of them visible.
     */
    public class AirQualityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        View rootView;
        ImageView iconView;
        ImageView imageView;
        TextView titleView;
        TextView valueView;
        TextView unitView;
        TextView labelView;
        TextView noteView;
        View dividerView;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        private ItemClickListener clickListener;

        public AirQualityViewHolder(@NonNull View itemView) {
            super(itemView);
            // rootView is the whole row, the view that gets collapsed or loses its click handler.
            rootView = itemView;
            iconView = (ImageView)itemView.findViewById(2131296797);
            titleView = (TextView)itemView.findViewById(2131297667);
            valueView = (TextView)itemView.findViewById(2131297636);
            labelView = (TextView)itemView.findViewById(2131297656);
            noteView = (TextView)itemView.findViewById(2131297646);
            dividerView = itemView.findViewById(2131297107);
            leftLayout = (LinearLayout)itemView.findViewById(2131297089);
            rightLayout = (LinearLayout)itemView.findViewById(2131297097);
            imageView = (ImageView)itemView.findViewById(2131296869);
            unitView = (TextView)itemView.findViewById(2131297632);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        /**
         * setClickListener is only called once a row's data has been updated. A tap before that
         * is ignored.
         */
        @Override
        public void onClick(View view) {
            // The listener stays null until the first bind with an updated item, so earlier taps
            // do nothing instead of throwing.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Same layout switching as the air quality holder, with a chevron image and label as pulse
     * targets; noteView receives the aggregation window text.
     */
    public class OperationRatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        View rootView;
        ImageView iconView;
        TextView titleView;
        TextView valueView;
        TextView unitView;
        TextView labelView;
        TextView noteView;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        ImageView chevronView;
        private ItemClickListener clickListener;

        public OperationRatioViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ImageView)itemView.findViewById(2131296797);
            titleView = (TextView)itemView.findViewById(2131297667);
            valueView = (TextView)itemView.findViewById(2131297636);
            unitView = (TextView)itemView.findViewById(2131297669);
            noteView = (TextView)itemView.findViewById(2131297658);
            leftLayout = (LinearLayout)itemView.findViewById(2131297090);
            rightLayout = (LinearLayout)itemView.findViewById(2131297098);
            labelView = (TextView)itemView.findViewById(2131297633);
            chevronView = (ImageView)itemView.findViewById(2131296870);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // Null until the first updated bind, so taps on a pending row are ignored.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Looks up the summary row's views; dividerView and rootView let the bind collapse the row for
     * appliance_type 2.
     */
    public class SummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        View rootView;
        ImageView iconView;
        TextView titleView;
        TextView valueView;
        TextView subtitleView;
        TextView noteView;
        View dividerView;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        ImageView imageView;
        TextView labelView;
        private ItemClickListener clickListener;

        /**
         * subtitleView and noteView are looked up here but the shown bind sets only title, value,
         * layouts and pulse targets.
         */
        public SummaryViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ImageView)itemView.findViewById(2131296797);
            titleView = (TextView)itemView.findViewById(2131297667);
            valueView = (TextView)itemView.findViewById(2131297636);
            subtitleView = (TextView)itemView.findViewById(2131297669);
            noteView = (TextView)itemView.findViewById(2131297665);
            dividerView = itemView.findViewById(2131297131);
            leftLayout = (LinearLayout)itemView.findViewById(2131297093);
            rightLayout = (LinearLayout)itemView.findViewById(2131297101);
            imageView = (ImageView)itemView.findViewById(2131296872);
            labelView = (TextView)itemView.findViewById(2131297637);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Vital row holder; statusView takes the elapsed time and extraView is visible only for levels
     * treated as a reading.
     */
    public class VitalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        View rootView;
        ImageView iconView;
        TextView titleView;
        TextView valueView;
        TextView statusView;
        TextView subtitleView;
        TextView extraView;
        View dividerView;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        ImageView thumbnailView;
        private ItemClickListener clickListener;

        /**
         * thumbnailView and subtitleView are the pulse targets while the item is pending.
         */
        public VitalViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ImageView)itemView.findViewById(2131296797);
            titleView = (TextView)itemView.findViewById(2131297667);
            valueView = (TextView)itemView.findViewById(2131297636);
            statusView = (TextView)itemView.findViewById(2131297662);
            dividerView = itemView.findViewById(2131297119);
            leftLayout = (LinearLayout)itemView.findViewById(2131297092);
            rightLayout = (LinearLayout)itemView.findViewById(2131297100);
            subtitleView = (TextView)itemView.findViewById(2131297635);
            thumbnailView = (ImageView)itemView.findViewById(2131296838);
            extraView = (TextView)itemView.findViewById(2131297793);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Bill row holder; noteView takes the elapsed time and unitView the currency unit string.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rootView;
        ImageView iconView;
        TextView titleView;
        TextView valueView;
        TextView unitView;
        TextView noteView;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        ImageView chevronView;
        TextView labelView;
        private ItemClickListener clickListener;

        public BillViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ImageView)itemView.findViewById(2131296797);
            titleView = (TextView)itemView.findViewById(2131297667);
            valueView = (TextView)itemView.findViewById(2131297636);
            unitView = (TextView)itemView.findViewById(2131297669);
            noteView = (TextView)itemView.findViewById(2131297660);
            leftLayout = (LinearLayout)itemView.findViewById(2131297091);
            rightLayout = (LinearLayout)itemView.findViewById(2131297099);
            chevronView = (ImageView)itemView.findViewById(2131296871);
            labelView = (TextView)itemView.findViewById(2131297634);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // Null until the first updated bind, so taps on a pending bill row are ignored.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Header rows take no taps. dividerView and rootView are kept so the type 5 header can be
     * collapsed.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        TextView titleView;
        View dividerView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView)itemView.findViewById(2131297971);
            dividerView = itemView.findViewById(2131297111);
        }
    }
}

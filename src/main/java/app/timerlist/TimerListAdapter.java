/*
 * Feeds a RecyclerView with one row per timer entry plus a trailing footer row. An entry is either
 * a copyable weekly timer, drawn with time, mode name, mode icon, clamped temperature and an alarm
 * marker, or a remote-control timer, drawn as an on or off row. The footer holds the add button
 * and a notice that appears only when the list holds a remote-control timer. Clicks on the timer
 * rows' delete and edit buttons and on the footer's add button go to one ItemClickListener, set
 * through setListener and passed to those holders on each bind.
 */
package app.timerlist;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.api2.DisplayTextMapper;
import app.auth.ScheduleUtil;
import app.auth.TimeFormat;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.BaseResponse;
import com.zennolor.SmartRAC.model.response.WeeklyTimerInfoResponse;

import java.util.ArrayList;

import listener.ItemClickListener;

/**
 * BaseResponse가 ScheduleUtil.CopyableTimerInfo 인 경우 –(0)
 * BaseResponse가 RemoteControlTimerInfo 인 경우 –(1)
 * FooterView 인 경우 –(2)
 */
public class TimerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    /**
     * The constructor stores the caller's list itself, and the adapter reads it on every count and
     * bind, so changes appear after the usual notify calls.
     */
    ArrayList<BaseResponse> items;
    private ItemClickListener listener;
    DisplayTextMapper modeHelper;
    /**
     * When true, temperatures print as doubles; otherwise they are truncated to whole numbers (see
     * showTemperature).
     */
    boolean showDecimal;

    public TimerListAdapter(Context context,ArrayList<BaseResponse> items,boolean showDecimal) {
        this.context = context;
        this.items = items;
        this.modeHelper = new DisplayTextMapper();
        this.showDecimal = showDecimal;
    }

    /**
     * Linear scan run on every footer bind; returns true as soon as any entry is a remote-control
     * timer.
     */
    private boolean hasRemoteControlTimer(){
        for(BaseResponse item:items)
            if(item instanceof WeeklyTimerInfoResponse.RemoteControlTimerInfo)
                return true;
        return false;
    }
    /**
     * Clamps to the 16–30 range before formatting, so 31.2 shows as 30 and 14 as 16. With
     * showDecimal the double is concatenated as it is, giving 22.5 or 30.0; without it the int
     * cast truncates, so 22.5 becomes 22.
     */
    private void showTemperature(double temp,TextView tv){
        if(temp>30)
            temp = 30;
        if(temp<16)
            temp = 16;
        String text;
        if(showDecimal) {
            text = temp + context.getString(R.string.header_temperature_unit);
        }else {
            text = (int) temp + context.getString(R.string.header_temperature_unit);
        }

        tv.setText(new SpannableString(text), TextView.BufferType.SPANNABLE);
    }
    public void setListener(ItemClickListener l){
        this.listener = l;
    }
    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows a single row, the footer.
        return items.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        /**
         * BaseResponse가 ScheduleUtil.CopyableTimerInfo 인 경우 –(0)
         * BaseResponse가 RemoteControlTimerInfo 인 경우 –(1)
         * FooterView 인 경우 –(2)
         */
        if(position==items.size()){
            // Position items.size() is the extra slot from getItemCount; any entry that is not a
            // CopyableTimerInfo becomes type 1 and is cast to RemoteControlTimerInfo on bind.
            return 2;
        }
        else if(items.get(position) instanceof ScheduleUtil.CopyableTimerInfo){
            return 0;
        }
        else{
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The same getItemViewType decides the holder class in onCreateViewHolder, which keeps the
        // casts below in line with the holder passed in.
        int viewType = getItemViewType(position);
        if(viewType==0){
            ScheduleUtil.CopyableTimerInfo item = (ScheduleUtil.CopyableTimerInfo) items.get(position);
            TimerViewHolder vh = (TimerViewHolder) holder;

            vh.timeText.setText(new TimeFormat().trimSeconds(item.time));

            // Starts as the stop label; only a running timer gets its mode's display name, which
            // the switch below then matches.
            String mode = "停 止";
            if(item.operation_status){
                mode = modeHelper.toModeDisplayName(item.operation_mode);
            }
            int iconRes = modeHelper.getModeIconRes(item.operation_mode);
            // A result of -1 leaves the current icon image as it is.
            if(iconRes!=-1) {
                vh.modeIcon.setImageResource(iconRes);
            }

            // The two named modes hide the temperature and the stop label shows a string resource;
            // any other name shows the clamped temperature.
            switch (mode) {
                case "送 風":
                case "おそうじ":
                    vh.modeText.setText(modeHelper.translate(mode));
                    vh.temperatureText.setVisibility(View.GONE);
                    break;
                    case "停 止":
                        vh.modeText.setText(context.getString(R.string.timer_type_stop));
                        vh.temperatureText.setVisibility(View.GONE);
                        break;
                default:
                    vh.modeText.setText(modeHelper.translate(mode));
                    showTemperature(item.temperature,vh.temperatureText);
                    vh.temperatureText.setVisibility(View.VISIBLE);
                    break;
            }

            if(item.marked)
                vh.alarmIcon.setVisibility(View.VISIBLE);
            else
                vh.alarmIcon.setVisibility(View.GONE);

            // Setting the listener on every bind keeps a recycled holder pointing at the adapter's
            // current listener.
            vh.setListener(listener);
        }else if(viewType==1){
            WeeklyTimerInfoResponse.RemoteControlTimerInfo item = (WeeklyTimerInfoResponse.RemoteControlTimerInfo) items.get(position);
            RemoteControlViewHolder vh = (RemoteControlViewHolder) holder;

            // operation_status picks both the on or off icon and the matching title text.
            if(item.operation_status){
                vh.icon.setImageResource(R.drawable.ic_on);
                vh.titleText.setText("リモコン 入タイマー");
            }else{
                vh.icon.setImageResource(R.drawable.ic_off);
                vh.titleText.setText("リモコン 切タイマー");
            }

            vh.timeText.setText(new TimeFormat().trimSeconds(item.time));
        }else{
            FooterViewHolder vh = (FooterViewHolder) holder;
            // Recomputed whenever the footer binds, so the notice follows the current contents of
            // items.
            if(hasRemoteControlTimer())
                ((FooterViewHolder) holder).noticeView.setVisibility(View.VISIBLE);
            else
                ((FooterViewHolder) holder).noticeView.setVisibility(View.GONE);
            vh.setListener(listener);
        }

        // Rows before the last entry get the highlight background and the last entry the lowlight
        // one; the footer matches neither test. With three entries, positions 0 and 1 are
        // highlighted, 2 is lowlit and 3 is left as it is.
        if(position<items.size()-1){
            holder.itemView.setBackgroundResource(R.drawable.temperature_range_item_highlight_background);
        }else if(position==items.size()-1){
            holder.itemView.setBackgroundResource(R.drawable.timer_list_item_lowlight_background);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 2, and any other value, falls through to the footer layout.
        if(viewType==0){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timer_item, parent, false);
            return new TimerViewHolder(view);
        }
        else if(viewType==1){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timer_list_remote_control, parent, false);
            return new RemoteControlViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.footer_view, parent, false);
        return new FooterViewHolder(view);
    }

    public class TimerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView modeIcon;
        TextView timeText;
        TextView modeText;
        TextView temperatureText;
        ImageView alarmIcon;
        ImageView deleteButton;
        ImageView editButton;
        View rootView;
        private ItemClickListener listener;
        public TimerViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            modeIcon = itemView.findViewById(R.id.mode_icon);
            timeText = itemView.findViewById(R.id.time_text);
            modeText = itemView.findViewById(R.id.mode_text);
            temperatureText = itemView.findViewById(R.id.temperature_text);
            alarmIcon = itemView.findViewById(R.id.alarm_icon);
            deleteButton = itemView.findViewById(R.id.delete_button);
            editButton = itemView.findViewById(R.id.edit_button);

            deleteButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The clicked view is passed with getAdapterPosition, so one listener serves both the
            // delete and edit buttons; it relies on the listener given at bind time.
            this.listener.onItemClick(v,getAdapterPosition());
        }
    }

    public class RemoteControlViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView timeText;
        TextView titleText;

        public RemoteControlViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mode_icon);
            timeText = itemView.findViewById(R.id.time_text);
            titleText = itemView.findViewById(R.id.mode_text);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView noticeView;
        TextView addButton;
        private ItemClickListener listener;
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            noticeView = itemView.findViewById(R.id.notice_view);
            addButton = itemView.findViewById(R.id.add_timer_button);
            addButton.setOnClickListener(this);
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Reports the fixed position 100 instead of the adapter position.
            this.listener.onItemClick(v,100);
        }
    }
}

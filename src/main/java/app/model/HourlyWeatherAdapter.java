/*
 * Binds a list of HourlyWeather entries to rows of a list view, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Each entry is either a divider line or a content row. A
 * content row shows the date only on the first entry of a day, the time, and the temperature and
 * precipitation, each swapped for a placeholder icon when its value is null. The weather icon
 * starts as a default image and is replaced by a PNG file that AppUtils locates from the entry's
 * wx code when such a file exists.
 */
package app.model;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.model.HourlyWeather;

import java.io.File;
import java.util.ArrayList;

public class HourlyWeatherAdapter extends BaseAdapter {
    Context context;
    /**
     * Created in the constructor and used only to look up weather icon files.
     */
    AppUtils iconCache;
    ArrayList<HourlyWeather> weathers;

    /**
     * Caches every view a row can show, so that getView only changes visibility and content on
     * recycled rows.
     */
    class ViewHolder {
        LinearLayout contentLayout;
        RelativeLayout temperatureLayout;
        RelativeLayout precipitationLayout;
        TextView dateText;
        TextView timeText;
        ImageView weatherIcon;
        ImageView noTemperatureIcon;
        ImageView noPrecipitationIcon;
        TextView temperatureText;
        TextView precipitationText;
        View lineView;

        ViewHolder() {
        }
    }

    public HourlyWeatherAdapter(Context context, ArrayList<HourlyWeather> arrayList) {
        this.context = context;
        this.weathers = arrayList;
        this.iconCache = new AppUtils();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.weathers.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.weathers.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with a null parent, so layout parameters from the row's root element are
            // not applied against the list.
            view = LayoutInflater.from(this.context).inflate(2131493186, null);
            ViewHolder newHolder = new ViewHolder();
            newHolder.contentLayout = (LinearLayout) view.findViewById(2131297058);
            newHolder.temperatureLayout = (RelativeLayout) view.findViewById(2131297339);
            newHolder.precipitationLayout = (RelativeLayout) view.findViewById(2131297351);
            newHolder.dateText = (TextView) view.findViewById(2131297765);
            newHolder.timeText = (TextView) view.findViewById(2131297906);
            newHolder.weatherIcon = (ImageView) view.findViewById(2131296790);
            newHolder.noTemperatureIcon = (ImageView) view.findViewById(2131296778);
            newHolder.noPrecipitationIcon = (ImageView) view.findViewById(2131296786);
            newHolder.temperatureText = (TextView) view.findViewById(2131297739);
            newHolder.precipitationText = (TextView) view.findViewById(2131297833);
            newHolder.lineView = view.findViewById(2131297046);
            view.setTag(newHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        HourlyWeather weather = this.weathers.get(position);
        // Divider rows skip all content binding. That is safe only because contentLayout is GONE
        // for them.
        if (weather.line) {
            viewHolder.lineView.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.GONE);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the date's space, so times stay aligned in rows
            // without a date.
            if (weather.firstDataOfTheDay) {
                viewHolder.dateText.setVisibility(View.VISIBLE);
                viewHolder.dateText.setText(weather.date);
            } else {
                viewHolder.dateText.setVisibility(View.INVISIBLE);
            }
            viewHolder.timeText.setText(weather.time);
            // A null temperature hides the whole temperature layout and shows a placeholder icon
            // instead; both views are set on each branch so recycled rows never show both.
            if (weather.airtmp == null) {
                viewHolder.temperatureLayout.setVisibility(View.GONE);
                viewHolder.noTemperatureIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.temperatureLayout.setVisibility(View.VISIBLE);
                viewHolder.noTemperatureIcon.setVisibility(View.GONE);
                viewHolder.temperatureText.setText(String.valueOf(weather.airtmp));
            }
            if (weather.prec == null) {
                viewHolder.noPrecipitationIcon.setVisibility(View.VISIBLE);
                viewHolder.precipitationLayout.setVisibility(View.GONE);
            } else {
                viewHolder.noPrecipitationIcon.setVisibility(View.GONE);
                viewHolder.precipitationLayout.setVisibility(View.VISIBLE);
                viewHolder.precipitationText.setText(String.valueOf(weather.prec));
            }
            // The default icon is set first so that a recycled row does not keep the previous
            // entry's image when no icon file is found.
            viewHolder.weatherIcon.setImageResource(2131624187);
            AppUtils iconCache = this.iconCache;
            if (iconCache != null && weather.wx != null) {
                // The file name is the wx value with ".png" appended; a null result leaves the
                // default image in place.
                File file = iconCache.getWeatherIconFile(weather.wx + ".png", this.context);
                if (file != null) {
                    viewHolder.weatherIcon.setImageURI(Uri.fromFile(file));
                }
            }
        }
        return view;
    }
}

/*
 * Shows an hourly weather forecast for the point code passed in the intent, or a region message
 * when no point code is given. WeatherForecastTask fetches the forecast in the background, caches
 * it on every aircon with the same point code and in preferences, and then fills the list.
 * toHourlyWeathers inserts a separator line between days and adds one at the end. The menu button
 * opens the device list for a result; an OK result is passed back to this screen's caller and the
 * screen closes. The running task is cancelled in onDestroy.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.FragmentManageActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.model.HourlyWeather;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.response.DevicesResponse;
import com.zennolor.SmartRAC.model.response.WeatherForecastResponse;

import app.dialog.CommonDialog;

import app.errors.ErrorHandlingTask;

import app.error.ApiException;
import app.error.HttpErrorException;

import app.constants.ServiceConfig;

import app.model.HourlyWeatherAdapter;

import app.cache.AppPrefs;

import net.TaskRunner;

import java.util.ArrayList;

import app.api2.EcoPredictionService;
import app.api2.DebouncedClickListener;

import logging.Logger;

public class DetailedWeatherActivity extends BaseActivity {
    private static final String TAG = "DetailedWeatherActivity";
    /**
     * Filled by showForecast once the background fetch succeeds. Its footer is attached in
     * onCreate before any adapter is set.
     */
    ListView weatherList;
    /**
     * The latest fetch task. A retry from the error dialog replaces it, so onDestroy cancels only
     * the newest one.
     */
    WeatherForecastTask forecastTask;

    /**
     * Builds a new task for the point code and starts it with an empty parameter array. The task
     * reads the point code from its own field, not from the parameters.
     */
    private void fetchWeatherForecast(String pointCode) {
        Logger.debug(TAG, "fetchWeatherForecast START");
        forecastTask = new WeatherForecastTask(this, pointCode);
        Void[] params = new Void[0];
        // A task that is an AsyncTask is run through TaskRunner; any other task would run through
        // its own execute.
        if (!(forecastTask instanceof AsyncTask)) {
            forecastTask.execute(params);
        } else {
            TaskRunner.execute(forecastTask, params);
        }
        Logger.debug(TAG, "fetchWeatherForecast END");
    }

    /**
     * Converts forecast hours, in the order sortHours returns them, into list rows with separator
     * lines. Null or empty input gives an empty list with no lines at all.
     */
    public ArrayList<HourlyWeather> toHourlyWeathers(ArrayList<WeatherForecastResponse.Hour> hours) {
        ArrayList<HourlyWeather> hourls = new ArrayList<>();
        if (hours != null && hours.size() > 0) {
            AppUtils appUtils = new AppUtils();
            for (WeatherForecastResponse.Hour hour : appUtils.sortHours(hours)) {
                HourlyWeather hourlyWeather = new HourlyWeather().setData(hour);
                if (hourls.size() > 0) {
                    HourlyWeather latest = hourls.get(hourls.size() - 1);
                    // The last element is always a data row at this point, because a separator is
                    // added only just before a data row. A row sharing the previous row's date
                    // therefore has its first-of-day flag cleared.
                    if (latest.date.equals(hourlyWeather.date)) {
                        hourlyWeather.firstDataOfTheDay = false;
                    }
                    // A row whose flag is still set after the date check gets a separator before
                    // it. For example, hours A10 and A11 on one date followed by B0 on the next
                    // produce A10, A11, a line, B0, and then the closing line.
                    if (hourlyWeather.firstDataOfTheDay) {
                        hourls.add(new HourlyWeather().setLine());
                    }

                }
                hourls.add(hourlyWeather);
            }
            // Closing separator after the last row, added only when there was at least one hour.
            hourls.add(new HourlyWeather().setLine());
        }
        return hourls;
    }

    /**
     * Background fetch for one point code. The result goes to showForecast, and errors go through
     * catchException, which picks the dialog listener first.
     */
    class WeatherForecastTask extends ErrorHandlingTask<Void, Void, WeatherForecastResponse> {
        String pointCode;

        @Override
        protected WeatherForecastResponse doInBackground(Void pointCode) throws ApiException {
            return fetchForecast(pointCode);
        }

        @Override
        protected void handleResult(WeatherForecastResponse result) {
            showForecast(result);
        }

        @Override
        protected WeatherForecastResponse catchException(Exception e) {
            // Only HTTP errors with a listed code get a specific listener. Other HTTP codes reach
            // the base handling with no listener set here.
            if (e instanceof HttpErrorException) {
                switch (((HttpErrorException) e).getErrorInfo().getCode()) {
                    case "E-21291-00006":
                        // For this code, confirming retries the fetch with the same point code
                        // through a fresh task, and a false result closes the screen.
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                                if (!result) {
                                    finish();
                                }
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                fetchWeatherForecast(pointCode);
                            }
                        });
                        break;

                    // For these codes, confirming closes the screen and onResult does nothing.
                    case "E-21291-06201":
                    case "E-21291-06202":
                    case "E-21291-06203":
                    case "E-21291-06205":
                    case "E-21291-06207":
                    case "E-21291-06208":
                    case "E-21291-06209":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {

                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                finish();
                            }
                        });
                        break;
                }
            } else {
                // Any non-HTTP exception gets a negative listener whose confirm closes the screen.
                setNegativeListener(new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean result) {

                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        finish();
                    }
                });
            }
            // The listener chosen above is installed before the base class handles the exception.
            return super.catchException(e);
        }

        private WeatherForecastTask(Context context, String pointCode) {
            super(context);
            this.pointCode = pointCode;
        }

        /**
         * Requests the "hourly" forecast for this.pointCode and then shares the one response
         * object with every aircon whose base info has the same point code.
         */
        protected WeatherForecastResponse fetchForecast(Void pointCode) throws ApiException {
            EcoPredictionService service = new EcoPredictionService();
            WeatherForecastResponse response = service
                    .getWeatherForecast(DetailedWeatherActivity.this, this.pointCode, "hourly");
            // Each matching aircon gets the same response reference and is also saved to
            // preferences under its own appliance id. Aircons with a null point code are skipped.
            for (Aircon aircon : EoliaApplication.getInstance().appInfo.getAirconArray()) {
                // Cache the forecast on every aircon at this point
                if (aircon.getBaseInfo().point_code != null &&
                        aircon.getBaseInfo().point_code.equals(this.pointCode)) {
                    aircon.weatherForecast = response;
                    // Because the object is shared, each write sets the same point code again,
                    // equal to this.pointCode.
                    aircon.weatherForecast.point_code = aircon.getBaseInfo().point_code;
                    AppPrefs.saveWeatherForecast(DetailedWeatherActivity.this,
                            aircon.getBaseInfo().getApplianceId(),
                            aircon.weatherForecast);
                }
            }
            return response;
        }

        protected void showForecast(WeatherForecastResponse response) {
            // Rebuilds the adapter from the hourly entries, including the day separators, and
            // replaces any previous adapter.
            HourlyWeatherAdapter adapter = new HourlyWeatherAdapter(DetailedWeatherActivity.this, toHourlyWeathers(response.hourly));
            weatherList.setAdapter(adapter);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the enum ordinal, so it must match the one passed to
        // startActivityForResult below.
        if (requestCode == ServiceConfig.RequestCode.BACK_FROM_DEVICE_TO_WEATHER_REQUEST_NUM.ordinal()) {
            if (resultCode == RESULT_OK) {
                // Passes RESULT_OK on to this screen's caller and closes, so an OK from the device
                // list also ends this screen.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    DevicesResponse.Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");

        super.onCreate(savedInstanceState);

        if (AppUtils.restartAppIfNeeded(this)) return;

        Intent intent = getIntent();
        // This device is later handed to the device list under "MODEL_NAME".
        device = (DevicesResponse.Device) intent.getSerializableExtra("key_serializable_device");
        String pointName = intent.getStringExtra("key_point_name");
        intent.getStringExtra("key_aircon_name");
        String pointCode = intent.getStringExtra("key_point_code");
        RelativeLayout back = findViewById(R.id.rl_back);
        View emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(View.INVISIBLE);

        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.app_name));

        TextView humiditySpaceName = findViewById(R.id.space_name);
        TextView regionName = findViewById(R.id.region_name);

        TextView menuBtn = findViewById(R.id.menu_btn);
        weatherList = findViewById(R.id.weather_list);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        // The footer is added before the adapter is set in showForecast, an order that older
        // platform versions require.
        View listfooter = layoutInflaterAndroid.inflate(R.layout.listitem_footer_weather_forecast, null);
        weatherList.addFooterView(listfooter);
        View weatherForeCast = findViewById(R.id.wearther_forecast);

        back.setOnClickListener(new DebouncedClickListener() {
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        menuBtn.setOnClickListener(new DebouncedClickListener() {
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(DetailedWeatherActivity.this, MyDeviceActivity.class);
                intent.putExtra(FragmentManageActivity.KEY_LAYOUT_ID, R.layout.activity_my_devices_list_v6);
                Bundle extras = new Bundle();
                extras.putSerializable("MODEL_NAME", device);
                intent.putExtra(FragmentManageActivity.KEY_BUNDLE, extras);
                extras.putBoolean("ERROR_INTENT_MAIN", true);
                startActivityForResult(intent, ServiceConfig.RequestCode.BACK_FROM_DEVICE_TO_WEATHER_REQUEST_NUM.ordinal());
            }
        });

        // A null or empty point code shows only the region message and starts no fetch, so
        // forecastTask stays null.
        if (pointCode == null || "".equals(pointCode)) {
            regionName.setVisibility(View.VISIBLE);
            weatherList.setVisibility(View.GONE);
            weatherForeCast.setVisibility(View.GONE);
        } else {
            regionName.setVisibility(View.GONE);
            weatherList.setVisibility(View.VISIBLE);
            weatherForeCast.setVisibility(View.VISIBLE);

            humiditySpaceName.setText(pointName);
            fetchWeatherForecast(pointCode);
        }
        Logger.debug(TAG, "onCreate END");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels with interruption allowed, so a fetch still in progress does not deliver its
        // result to this destroyed screen.
        if (forecastTask != null) {
            forecastTask.cancel(true);
        }
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.debug(TAG, "getBaseLayoutId");
        return R.layout.activity_detailed_weather_forecast;
    }
}

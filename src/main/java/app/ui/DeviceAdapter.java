/*
 * Renders one list row per MyDevice by reusing row views. The first time a row view is built, its
 * child views are looked up once and kept in a ViewHolder stored as the view's tag, so later calls
 * for a recycled view skip the lookups. Each call fills the text fields from the item. It then
 * uses the item's device_type to make one of five row sections visible and hide the other four.
 * Logger calls mark the start and end of each getView.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.auth.TimeFormat;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.MyDevice;

import java.util.List;

public class DeviceAdapter extends ArrayAdapter<MyDevice> {
    /**
     * Log tag passed to Logger at the start and end of getView.
     */
    private static final String TAG = "a";

    /**
     * Every row is inflated from my_devices_text_row; the same id is handed to the superclass and
     * used again in getView.
     */
    public DeviceAdapter(Context context, List<MyDevice> objects) {
        super(context, R.layout.my_devices_text_row, objects);
    }

    /**
     * References to a row's child views, filled once when the row is inflated and read back from
     * the view's tag whenever that view is reused.
     */
    static class ViewHolder {
        TextView productCodeText;
        TextView nicknameText;
        TextView productIdText;
        TextView purchaseDateText;
        TextView registDateText;
        TextView shopNameText;
        TextView titleText;

        TextView statusText;
        TextView titleLineText;
        RelativeLayout gatewayLayout;
        RelativeLayout airconLayout;
        View lineGatewayView;
        View lineAirconView;
    }

    /**
     * Binds the item at position to a row view, either newly inflated or recycled, and returns
     * that view.
     */
    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Logger.log(TAG, "getView START");

        ViewHolder viewHolder;

        // convertViewは使い回しされている可能性があるのでnullの時だけ新しく作る
        if (null == convertView) {
            // Passing false for attachToRoot applies the parent's layout params without adding the
            // row to it, because the list adds the returned view itself.
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.my_devices_text_row, parent, false);

            // ViewHolder生成
            viewHolder = new ViewHolder();
            viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.nickname_text);
            viewHolder.productIdText = (TextView) convertView.findViewById(R.id.product_id_text);
            viewHolder.registDateText = (TextView) convertView.findViewById(R.id.regist_date_text);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.productCodeText = (TextView) convertView.findViewById(R.id.product_code_text);
            viewHolder.purchaseDateText = (TextView) convertView.findViewById(R.id.purchase_date_text);
            viewHolder.shopNameText = (TextView) convertView.findViewById(R.id.shop_name_text);

            viewHolder.gatewayLayout = (RelativeLayout) convertView.findViewById(R.id.layout_gw);
            viewHolder.airconLayout = (RelativeLayout) convertView.findViewById(R.id.layout_aircon);
            viewHolder.lineGatewayView = convertView.findViewById(R.id.gw_view);
            viewHolder.lineAirconView = convertView.findViewById(R.id.aircon_view);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.title_status_text);
            viewHolder.titleLineText = (TextView) convertView.findViewById(R.id.title_row_text);

            // Viewに設定
            convertView.setTag(viewHolder);
        } else {
            // nullではないのでViewHolderをキャッシュから取得する
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 描画するデータ取得
        MyDevice info = getItem(position);
        // If the item is null, no field is written, so the row is returned exactly as it was
        // inflated or last bound.
        if (null != info) {
            // 各項目を表示する
            viewHolder.nicknameText.setText(info.nickname);
            viewHolder.productIdText.setText(info.gw_product_id);
            // A new TimeFormat is created for each date, and it reformats the raw date string
            // using the adapter's context.
            viewHolder.registDateText.setText(new TimeFormat().reformatDate(getContext(), info.regist_date));
            // The title line shows the nickname, so the same value appears twice in the row.
            viewHolder.titleText.setText(info.nickname);
            viewHolder.productCodeText.setText(info.product_code);
            viewHolder.purchaseDateText.setText(new TimeFormat().reformatDate(getContext(), info.purchase_date));
            viewHolder.shopNameText.setText(info.shop_name);

            // Every case writes all five section visibilities. A recycled view therefore never
            // keeps a section that was shown for a different device type. For example, a view last
            // used for "LINE_GATEWAY" and now bound to "WIFI_AIRCON" hides gw_view again and shows
            // layout_aircon. Unknown types fall to default, which hides all five.
            switch (info.device_type) {
                case "GATEWAY":
                    // Calling equals on the literal gives false when gw_status is null. A null
                    // status therefore makes the status text visible, just as "1" would.
                    if ("0".equals(info.gw_status)) {
                        // INVISIBLE keeps the status text's space in the layout, so the gateway
                        // row's layout does not shift when the status is hidden.
                        viewHolder.statusText.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.statusText.setVisibility(View.VISIBLE);
                    }
                    viewHolder.gatewayLayout.setVisibility(View.VISIBLE);
                    viewHolder.airconLayout.setVisibility(View.GONE);
                    viewHolder.lineGatewayView.setVisibility(View.GONE);
                    viewHolder.lineAirconView.setVisibility(View.GONE);
                    viewHolder.titleLineText.setVisibility(View.GONE);
                    break;

                case "GW_AIRCON":
                case "WIFI_AIRCON":
                // "GW_AIRCON_LOCAL" is matched exactly, so "GW_AIRCON_LOCAL_TITLE" goes to its own
                // case below, not to this one.
                case "GW_AIRCON_LOCAL":
                    viewHolder.gatewayLayout.setVisibility(View.GONE);
                    viewHolder.airconLayout.setVisibility(View.VISIBLE);
                    viewHolder.lineGatewayView.setVisibility(View.GONE);
                    viewHolder.lineAirconView.setVisibility(View.GONE);
                    viewHolder.titleLineText.setVisibility(View.GONE);
                    break;

                case "LINE_GATEWAY":
                    viewHolder.gatewayLayout.setVisibility(View.GONE);
                    viewHolder.airconLayout.setVisibility(View.GONE);
                    viewHolder.lineGatewayView.setVisibility(View.VISIBLE);
                    viewHolder.lineAirconView.setVisibility(View.GONE);
                    viewHolder.titleLineText.setVisibility(View.GONE);
                    break;

                case "LINE_AIRCON":
                    viewHolder.gatewayLayout.setVisibility(View.GONE);
                    viewHolder.airconLayout.setVisibility(View.GONE);
                    viewHolder.lineGatewayView.setVisibility(View.GONE);
                    viewHolder.lineAirconView.setVisibility(View.VISIBLE);
                    viewHolder.titleLineText.setVisibility(View.GONE);
                    break;

                case "GW_AIRCON_LOCAL_TITLE":
                    viewHolder.gatewayLayout.setVisibility(View.GONE);
                    viewHolder.airconLayout.setVisibility(View.GONE);
                    viewHolder.lineGatewayView.setVisibility(View.GONE);
                    viewHolder.lineAirconView.setVisibility(View.GONE);
                    viewHolder.titleLineText.setVisibility(View.VISIBLE);
                    break;

                default:
                    viewHolder.gatewayLayout.setVisibility(View.GONE);
                    viewHolder.airconLayout.setVisibility(View.GONE);
                    viewHolder.lineGatewayView.setVisibility(View.GONE);
                    viewHolder.lineAirconView.setVisibility(View.GONE);
                    viewHolder.titleLineText.setVisibility(View.GONE);
                    break;
            }
        }

        Logger.log(TAG, "getView END");
        return convertView;
    }
}

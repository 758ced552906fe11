/*
 * Binds link entries to list rows showing an icon, a name, a product code and an optional status
 * line. setItems swaps the backing list and calls notifyDataSetChanged to redraw. getView recycles
 * rows through a ViewHolder kept in the view tag, so each bind must reset every view it may have
 * changed.
 */
package ui.link;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.AirrichSettingDetailResponse;

import java.util.List;

public class LinkListAdapter extends BaseAdapter {
    /**
     * Must not be null, because getCount calls size on it directly.
     */
    List<AirrichSettingDetailResponse.LinkListBean> items;
    Context context;
    public LinkListAdapter(Context context, List<AirrichSettingDetailResponse.LinkListBean> items){
        this.context = context;
        this.items = items;
    }
    public void setItems(List<AirrichSettingDetailResponse.LinkListBean> items){
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions and change when setItems reorders
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.link_device_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.iconImageView);
            viewHolder.nameText = convertView.findViewById(R.id.nameTextView);
            viewHolder.codeText = convertView.findViewById(R.id.codeTextView);
            viewHolder.statusText = convertView.findViewById(R.id.status_text);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AirrichSettingDetailResponse.LinkListBean bean = items.get(position);
        // Visibility is reset on every bind because a recycled row may still have the status line
        // hidden from an earlier item.
        viewHolder.statusText.setVisibility(View.VISIBLE);
        // The linked background appears only when check and registration_flag are both true; every
        // other combination uses the unlinked one.
        if(bean.check){
            if(bean.registration_flag){
                viewHolder.icon.setBackgroundResource(R.drawable.collaboration_yes_nic_bg);
            }else{
                viewHolder.icon.setBackgroundResource(R.drawable.collaboration_no_nic_bg);
            }
        }else{
            viewHolder.icon.setBackgroundResource(R.drawable.collaboration_no_nic_bg);
        }
        // The status line shows when link is not "linked" and ac_link_pattern is not "unlinked". A
        // null value counts as no match, so link null with ac_link_pattern "linked" still shows
        // it.
        if(!"linked".equals(bean.link) && !"unlinked".equals(bean.ac_link_pattern)){
            viewHolder.statusText.setText(bean.ac_device_name + context.getString(R.string.end_collaboration));
        }else{
            viewHolder.statusText.setVisibility(View.GONE);
        }

        viewHolder.nameText.setText(bean.airrich_name);
        // Unregistered entries show a placeholder string instead of the product code.
        if(bean.registration_flag){
            viewHolder.codeText.setText(bean.airrich_product_code);
        }else{
            viewHolder.codeText.setText(context.getString(R.string.no_airrich_product_code));
        }
        return convertView;
    }
    class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView codeText;
        TextView statusText;
    }
}

/*
 * Binds a list of CommonMsg entries to message rows in a RecyclerView. onCreateViewHolder inflates
 * one layout per row, and the holder looks up its child views once and registers itself for taps.
 * onBindViewHolder then fills the row from the entry at that position: title, an icon or remote
 * thumbnail, the unread marker and a formatted time. Taps go from the holder to the
 * ItemClickListener given to the constructor, together with the row's adapter position.
 */
package app.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.AppUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zennolor.SmartRAC.model.response.Entity.CommonMsg;

import java.util.ArrayList;

import listener.ItemClickListener;
import logging.Logger;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    /**
     * Log tag, used only when a thumbnail fails to load.
     */
    private static final String TAG = "j";
    /**
     * The list is held by reference, so getItemCount and binding read its current contents; rows
     * refresh only after the caller notifies the adapter of a change.
     */
    ArrayList<CommonMsg> messages;
    private ItemClickListener clickListener;

    /**
     * constructor with messages
     */
    public MessageAdapter(ArrayList<CommonMsg> messages, ItemClickListener clickListener) {
        this.messages = messages;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        CommonMsg message = messages.get(position);
        holder.titleView.setText(message.getMsgTitle());
        // The message type picks the icon drawable. Types 3 and 4 share one drawable, 5, 6 and 7
        // share another, and any type without a branch falls through to the final else.
        if (1 == message.type) {
            holder.iconView.setImageResource(2131623937);
        } else if (3 == message.type || 4 == message.type) {
            holder.iconView.setImageResource(2131623941);
        } else if (7 == message.type) {
            holder.iconView.setImageResource(2131624214);
        } else if (6 == message.type || 5 == message.type) {
            holder.iconView.setImageResource(2131624214);
        } else if(8 == message.type) {
            // For type 8, the literal "non-use" as thumbnail URL means no remote image, so a fixed
            // icon is set instead of starting a Fresco load.
            if("non-use".equals(message.getThumbnailUrl())) {
                holder.iconView.setImageResource(2131624216);
            }else {
                // Passing the holder's old controller lets Fresco reuse it when a recycled row is
                // rebound. The listener puts a fixed drawable in the thumbnail if the URL fails to
                // load, so the row does not stay blank.
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(message.getThumbnailUrl())
                        .setOldController(holder.thumbnailView.getController())
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                Logger.log(TAG, "onFailure:" + message.getBannerUrl());
                                holder.thumbnailView.setImageResource(2131623952);
                            }
                        })
                        .build();
                holder.thumbnailView.setController(controller);
            }
        } else {
            holder.iconView.setImageResource(2131624216);
        }

        // set icon or thumbnail
        if(8 == message.type) {
            if("non-use".equals(message.getThumbnailUrl())) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.thumbnailView.setVisibility(View.INVISIBLE);
            } else {
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.thumbnailView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.thumbnailView.setVisibility(View.INVISIBLE);
        }

        // Both branches set visibility explicitly because holders are recycled and would otherwise
        // keep the previous message's state. Unread types 2, 7 and 8 get one background and all
        // other types get another.
        if(message.isRead()) {
            holder.unreadIndicator.setVisibility(View.GONE);
        } else {
            holder.unreadIndicator.setVisibility(View.VISIBLE);
            if(2 == message.type || 7 == message.type || 8 == message.type) {
                holder.unreadIndicator.setBackgroundResource(2131230904);
            } else {
                holder.unreadIndicator.setBackgroundResource(2131230903);
            }
        }

        holder.timeView.setText(new AppUtils().formatDate(message.message_time));
        // The listener is handed over on each bind, so the holder always forwards taps to the
        // listener this adapter holds.
        holder.setClickListener(clickListener);
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493189, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Looks up the row's child views once at creation so binding avoids repeated lookups, and
     * serves as the click listener of the whole row.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private View unreadIndicator;
        private ItemClickListener clickListener;
        private ImageView iconView;
        private SimpleDraweeView thumbnailView;
        private TextView titleView;
        private TextView timeView;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            unreadIndicator = itemView.findViewById(2131298088);
            iconView = (ImageView)itemView.findViewById(2131296782);
            thumbnailView = (SimpleDraweeView) itemView.findViewById(2131296783);
            titleView = (TextView)itemView.findViewById(2131297760);
            timeView = (TextView)itemView.findViewById(2131297767);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current adapter position, which can differ from
            // the bound position after items move, and is RecyclerView.NO_POSITION while an update
            // is pending.
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }
}

/*
 * Binds a contact's messages to "me" and friend layouts for the WhatsApp-style screen, each with a
 * background bubble, the text and a formatted time. The list passed in becomes the adapter's own
 * list, so WhatsAppActivity's arrConver and addItem act on the same list. getItemViewType chooses
 * the layout, and onBindViewHolder sets the matching bubble using the same IS_ME test.
 */
package vi.na.com.infinity.textsms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vi.na.com.infinity.textsms.R;
import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.model.ItemConverstation;

/**
 * Chat rows for WhatsAppActivity. Const.IS_ME means "me"; anything else is shown as friend.
 */
public class WhatAppAdapter extends RecyclerView.Adapter<WhatAppAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ItemConverstation> arr = new ArrayList<>();
    private static final int TYPE_ME = 0;
    private static final int TYPE_FRIEND = 1;

    public WhatAppAdapter(Context context, ArrayList<ItemConverstation> arr) {
        this.context = context;
        this.arr = arr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // TYPE_FRIEND inflates the friend layout; the only other type returned, TYPE_ME, inflates
        // the "me" layout.
        if (viewType == TYPE_FRIEND) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_what_app_friend,
                    parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_what_app_me,
                    parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemConverstation conver = arr.get(position);
        // The same test as in getItemViewType decides the background, so a "me" layout always gets
        // the "me" bubble.
        if (conver.isItIsMe() == Const.IS_ME) {
            holder.llBg.setBackgroundResource(R.drawable.boder_me_what_app);
        } else {
            holder.llBg.setBackgroundResource(R.drawable.boder_friend_what_app);
        }
        holder.tvContent.setText(conver.getContent());
        // Const.converDateTime formats the stored date shown beside the message.
        holder.tvTime.setText(Const.converDateTime(conver.getDate()));
    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than Const.IS_ME, including Const.IS_FRIEND, selects the friend layout.
        if (arr.get(position).isItIsMe() == Const.IS_ME) {
            return TYPE_ME;
        }
        return TYPE_FRIEND;
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    public ItemConverstation getItem(int pos) {
        return arr.get(pos);
    }

    public void addItem(ItemConverstation conver) {
        arr.add(conver);
        // A full refresh redraws every row after the new message is appended.
        notifyDataSetChanged();
    }

    public ArrayList<ItemConverstation> getArr() {
        return arr;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private TextView tvTime;
        private LinearLayout llBg;

        public ViewHolder(View itemView) {
            super(itemView);

            tvContent = (TextView) itemView.findViewById(R.id.tv_content_item_what_app);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time_what_app);
            // Both layouts must hold ll_bg, because onBindViewHolder sets its background without a
            // null check.
            llBg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
        }
    }
}

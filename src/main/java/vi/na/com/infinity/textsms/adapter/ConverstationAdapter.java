/*
 * Shows a chat as rows that are either "me" or friend, each with a styled bubble and a formatted
 * time. The list starts empty and grows through addItem, which refreshes every row.
 * getItemViewType picks the layout for each row, onCreateViewHolder inflates it, and
 * onBindViewHolder styles the bubble and fills in the text and time. getArr hands out the backing
 * list itself, so changes made through it bypass the refresh.
 */
package vi.na.com.infinity.textsms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import vi.na.com.infinity.textsms.R;
import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.model.ItemConverstation;

public class ConverstationAdapter extends RecyclerView.Adapter<ConverstationAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ItemConverstation> arr = new ArrayList<>();
    /**
     * View type values; the two only have to differ.
     */
    private static final int TYPE_ME = 0;
    private static final int TYPE_FRIEND = 1;

    public ConverstationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_ME) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_converstation_me, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_converstation_friend, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemConverstation conver = arr.get(position);
        // The bubble style is chosen by Const.IS_FRIEND here, while the layout is chosen by
        // Const.IS_ME in getItemViewType.
        if (conver.isItIsMe() == Const.IS_FRIEND) {
            holder.tvContent.setBackgroundResource(R.drawable.boder_item_friend);
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.colorTextFriend));
        } else {
            holder.tvContent.setBackgroundResource(R.drawable.boder_item_me);
            holder.tvContent.setTextColor(Color.WHITE);
        }
        holder.tvContent.setText(conver.getContent());
        // Const.converDateTime turns the stored date into the text shown under the message.
        holder.tvTime.setText(Const.converDateTime(conver.getDate()));
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only Const.IS_ME selects the "me" layout; every other value falls through to friend.
        if (arr.get(position).isItIsMe() == Const.IS_ME) {
            return TYPE_ME;
        }
        return TYPE_FRIEND;
    }

    public ItemConverstation getItem(int pos) {
        return arr.get(pos);
    }

    public ItemConverstation getLastItem() {
        // Needs at least one item: on an empty list the index is -1 and ArrayList.get throws.
        return arr.get(getItemCount() - 1);
    }

    public void addItem(ItemConverstation itemConverstation) {
        arr.add(itemConverstation);
        // A full refresh recomputes every row's view type and binding, not just the new row's.
        notifyDataSetChanged();
    }

    public ArrayList<ItemConverstation> getArr() {
        return arr;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);

            tvContent = (TextView) itemView.findViewById(R.id.tv_content_item_converstation);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time_item_converstation);
        }
    }
}

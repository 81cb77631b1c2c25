/*
 * Lists conversations, one row per contact, with an avatar, a name, the last message and its time.
 * Rows are loaded from DatabaseManager.getListConver when the adapter is built, and setArr later
 * replaces them wholesale, for example with a filtered list. The row layout id comes from the
 * constructor, so different layouts work as long as they hold the same view ids. A tap on a row's
 * clickable area reports the row position through OnItemWhatAppClickListener, if one is set.
 */
package vi.na.com.infinity.textsms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import vi.na.com.infinity.textsms.R;
import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.database.DatabaseManager;
import vi.na.com.infinity.textsms.model.ItemListConverstation;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ItemListConverstation> arr = new ArrayList<>();
    private OnItemWhatAppClickListener onItemWhatAppClickListener;
    private int resource;

    public ListAdapter(Context context, int resource) {
        this.context = context;
        this.resource = resource;
        // The database query runs inside the constructor, so creating the adapter also loads its
        // data.
        arr.addAll(DatabaseManager.getInstance(context).getListConver());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the layout given at construction. It must contain every id the ViewHolder
        // looks up, because a missing id leaves a null view that the binding then dereferences.
        View view = LayoutInflater.from(parent.getContext()).inflate(resource
                , parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemListConverstation listConver = arr.get(position);
        // An empty path shows the bundled avatar; otherwise Picasso loads the file and shows that
        // avatar as a placeholder.
        if (listConver.getPathImage().equals("")) {
            holder.imvAvatar.setImageResource(R.drawable.ic_avatar_whatsapp);
        } else {
            File imgFile = new File(listConver.getPathImage());
            Picasso.with(context).load(imgFile).placeholder(R.drawable.ic_avatar_whatsapp).into(holder.imvAvatar);
        }
        holder.tvUsername.setText(listConver.getContactName());
        holder.tvContent.setText(listConver.getContent());
        // The row time is the conversation's last time, formatted by Const.converDateTime.
        holder.tvTime.setText(Const.converDateTime(listConver.getLastTime()));
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    public ItemListConverstation getItem(int pos) {
        return arr.get(pos);
    }

    public void addItem(ItemListConverstation listConver) {
        arr.add(listConver);
        notifyDataSetChanged();
    }

    public void setOnItemWhatAppClickListener(OnItemWhatAppClickListener onItemWhatAppClickListener) {
        this.onItemWhatAppClickListener = onItemWhatAppClickListener;
    }

    public ArrayList<ItemListConverstation> getArr() {
        return arr;
    }

    /**
     * The list is cleared before the copy, so passing the list returned by getArr() itself would
     * leave the adapter empty.
     */
    public void setArr(ArrayList<ItemListConverstation> arrFilter) {
        arr.clear();
        arr.addAll(arrFilter);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView imvAvatar;
        private TextView tvUsername;
        private TextView tvContent;
        private TextView tvTime;
        private LinearLayout llOnCLick;

        public ViewHolder(View itemView) {
            super(itemView);
            imvAvatar = (CircleImageView) itemView.findViewById(R.id.imv_avatar_item_list_whatsapp);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_user_name_item_whatsapp);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content_item_whatsapp);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time_item_whatsapp);
            llOnCLick = (LinearLayout) itemView.findViewById(R.id.ll_on_click);

            // Only the ll_on_click area reacts to taps, not the whole row.
            llOnCLick.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_on_click:
                    if (onItemWhatAppClickListener != null) {
                        // getAdapterPosition gives the row's current place in the adapter, which
                        // is RecyclerView.NO_POSITION (-1) while the row has no valid position.
                        onItemWhatAppClickListener.onClickItemConverstation(getAdapterPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Callback for a row tap, given the position in the adapter's current list.
     */
    public interface OnItemWhatAppClickListener {
        void onClickItemConverstation(int pos);
    }
}

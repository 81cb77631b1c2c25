/*
 * Shows a Messenger-style chat in which consecutive messages from one sender form runs, and each
 * message gets a layout for its place in its run: first, middle, last or alone. getItemViewType
 * finds that place by comparing a row's sender flag with its neighbours' flags, and
 * onCreateViewHolder maps each of the eight types to a layout. onBindViewHolder fills in the text
 * and, for friend rows whose layout has an avatar view, the contact picture from imagePath. The
 * list passed to the constructor is kept rather than copied, so the caller and addItem share it.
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
import vi.na.com.infinity.textsms.model.ItemConverstation;

public class MessagerAdapter extends RecyclerView.Adapter<MessagerAdapter.ViewHolder> {
    private ArrayList<ItemConverstation> arr = new ArrayList<>();
    private Context context;
    private String imagePath;
    private static final int TYPE_FRIEND_FIRST = 1;
    private static final int TYPE_FRIEND_MIDDLE = 3;
    private static final int TYPE_FRIEND_END = 5;
    /**
     * The "single message" types use 100 and 99; a view type only has to be unique.
     */
    private static final int TYPE_FRIEND_SINGLE = 100;
    private static final int TYPE_ME_FIRST = 2;
    private static final int TYPE_ME_MIDDLE = 4;
    private static final int TYPE_ME_END = 6;
    private static final int TYPE_ME_SINGLE = 99;


    /**
     * imagePath is compared with equals while binding, so it must not be null; an empty string
     * selects the default avatar.
     */
    public MessagerAdapter(Context context, ArrayList<ItemConverstation> arrConver, String path) {
        this.context = context;
        arr = arrConver;
        this.imagePath = path;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resouces = 0;
        // Every value getItemViewType returns has a case here, so resouces is always set to a real
        // layout.
        switch (viewType) {
            case TYPE_FRIEND_FIRST:
                resouces = R.layout.item_messager_friend_1;
                break;
            case TYPE_FRIEND_MIDDLE:
                resouces = R.layout.item_messager_friend_3;
                break;
            case TYPE_FRIEND_END:
                resouces = R.layout.item_messager_friend_5;
                break;
            case TYPE_FRIEND_SINGLE:
                resouces = R.layout.item_messager_friend_10;
                break;
            case TYPE_ME_FIRST:
                resouces = R.layout.item_messager_me_2;
                break;
            case TYPE_ME_MIDDLE:
                resouces = R.layout.item_messager_me_4;
                break;
            case TYPE_ME_END:
                resouces = R.layout.item_messager_me_6;
                break;
            case TYPE_ME_SINGLE:
                resouces = R.layout.item_messager_me_10;
                break;

        }
        View view = LayoutInflater.from(parent.getContext()).inflate(resouces, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemConverstation conver = arr.get(position);
        holder.tvContent.setText(conver.getContent());
        // Only non-"me" rows (any value other than Const.IS_ME) show an avatar.
        if (conver.isItIsMe() != Const.IS_ME) {
            // Only layouts that contain an imv_avatar view get a picture; in the others
            // findViewById returned null.
            if (holder.imvAvatat != null) {
                if (!imagePath.equals("")) {
                    File imgFile = new File(imagePath);
                    Picasso.with(context).load(imgFile).placeholder(R.drawable.ic_avatar_whatsapp).into(holder.imvAvatat);
                } else {
                    holder.imvAvatat.setImageResource(R.drawable.ic_avatar_whatsapp);
                }
            }
        }
    }

    /**
     * Types are 1/2 for the first of a run, 3/4 for the middle, 5/6 for the last and 100/99 for a
     * message alone; odd numbers and 100 are friend, even numbers and 99 are "me". For example,
     * senders me, me, friend give ME_FIRST, ME_END, FRIEND_SINGLE.
     */
    @Override
    public int getItemViewType(int position) {
        ItemConverstation conver = arr.get(position);
        // For the first row: it is alone if it is the only row; otherwise it starts a run when the
        // next row has the same sender, and is single when it doesn't.
        if (position == 0) {
            if (arr.size() == 1) {
                if (conver.isItIsMe() == Const.IS_ME) {
                    return TYPE_ME_SINGLE;
                } else {
                    return TYPE_FRIEND_SINGLE;
                }
            }
            if (conver.isItIsMe() == Const.IS_ME) {
                if (arr.get(position + 1).isItIsMe() == Const.IS_ME) {
                    return TYPE_ME_FIRST;
                } else {
                    return TYPE_ME_SINGLE;
                }
            } else {
                // For example, senders friend then me give FRIEND_SINGLE for row 0.
                if (arr.get(position + 1).isItIsMe() == Const.IS_ME) {
                    return TYPE_FRIEND_SINGLE;
                } else {
                    return TYPE_FRIEND_FIRST;
                }
            }
        } else if (position == arr.size() - 1) {
            if (arr.get(arr.size() - 1).isItIsMe() == Const.IS_ME) {
                if (arr.get(arr.size() - 2).isItIsMe() == Const.IS_ME) {
                    return TYPE_ME_END;
                } else {
                    return TYPE_ME_SINGLE;
                }
            } else {
                if (arr.get(arr.size() - 2).isItIsMe() == Const.IS_ME) {
                    return TYPE_FRIEND_SINGLE;
                } else {
                    return TYPE_FRIEND_END;
                }
            }
        } else if (arr.get(position - 1).isItIsMe() == arr.get(position).isItIsMe() &&
                arr.get(position + 1).isItIsMe() == arr.get(position).isItIsMe()) {
            if (arr.get(position).isItIsMe() == Const.IS_ME) {
                return TYPE_ME_MIDDLE;
            } else {
                return TYPE_FRIEND_MIDDLE;
            }
        } else if (arr.get(position - 1).isItIsMe() != arr.get(position).isItIsMe() &&
                arr.get(position + 1).isItIsMe() != arr.get(position).isItIsMe()) {
            if (arr.get(position).isItIsMe() == Const.IS_ME) {
                return TYPE_ME_SINGLE;
            }
            return TYPE_FRIEND_SINGLE;
        } else if (arr.get(position - 1).isItIsMe() == arr.get(position).isItIsMe()) {
            if (arr.get(position).isItIsMe() == Const.IS_ME) {
                return TYPE_ME_END;
            }
            return TYPE_FRIEND_END;
        } else {
            if (arr.get(position).isItIsMe() == Const.IS_ME) {
                return TYPE_ME_FIRST;
            } else {
                return TYPE_FRIEND_FIRST;
            }
        }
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
        // Adding a row changes the neighbours of the old last row, so every row is redrawn; that
        // lets the old last row move, for example, from END to MIDDLE.
        notifyDataSetChanged();
    }

    public ArrayList<ItemConverstation> getArr() {
        return arr;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private CircleImageView imvAvatat;
        private LinearLayout llBg;

        public ViewHolder(View itemView) {
            super(itemView);

            tvContent = (TextView) itemView.findViewById(R.id.tv_content_item_messager);
            imvAvatat = (CircleImageView) itemView.findViewById(R.id.imv_avatar);
            llBg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
        }
    }
}

/*
 * Feeds a RecyclerView whose first row is a profile header and whose other rows are feed items
 * built from PostInfo entries. setData reserves position 0 for the header by putting an empty
 * PostInfo at the front of the list. getItemCount therefore counts the header, and getItemViewType
 * maps position 0 to the header layout and every other position to a feed item layout.
 */
package symeria.audio.urdu.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import symeria.audio.urdu.R;
import symeria.audio.urdu.model.PostInfo;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private ArrayList<PostInfo> dataList;

    public ProfileAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_profile_header, null);
            holder = new HeaderHolder(v);

        }else if(viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.feed_item, null);
            holder = new ItemHolder(v);
        } else {
            // Only the two types from getItemViewType arrive here in normal use; any other value
            // raises an exception instead of returning a null holder.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position, so the header row relies on setData having placed the
        // placeholder at index 0.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemRowHolder, int position) {
        if (itemRowHolder instanceof HeaderHolder) {
        } else if (itemRowHolder instanceof ItemHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // Before setData is called the list is null and the view shows no rows, not even the
        // header.
        return dataList != null ? dataList.size() : 0;
    }

    private void requestFromServer() {

    }

    public void setData(ArrayList<PostInfo> dataList) {
        // The placeholder is added to the caller's list itself before it is stored, so the list
        // grows by one; for example, five posts give an item count of six.
        dataList.add(0, new PostInfo());
        this.dataList = dataList;
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        protected ViewPager viewPager;
        protected LinearLayout dotsLayout;

        public HeaderHolder(View view) {
            super(view);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout relLayMainCard;
        protected ImageView itemImage;
        protected TextView tvTitle,urduName;

        public ItemHolder(View view) {
            super(view);

        }
    }
}

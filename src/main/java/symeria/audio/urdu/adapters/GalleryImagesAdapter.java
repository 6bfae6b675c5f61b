/*
 * Feeds a grid RecyclerView of gallery images, each with a checkbox, and lets the user pick images
 * up to a cap held in static fields of CustomGalleryActivity. The constructor attaches a scroll
 * listener that asks an OnLoadMoreListener for another page when the grid nears the end of a full
 * page. isLoading then blocks further requests until the caller invokes setLoaded. A null entry in
 * the list given to setList is shown as a loading spinner row instead of an image. After each tap
 * the whole list is passed to an OnImageClickListner.
 */
package symeria.audio.urdu.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import symeria.audio.urdu.R;
import symeria.audio.urdu.activities.CustomGalleryActivity;
import symeria.audio.urdu.model.GalleryItem;

public class GalleryImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context context;
    ArrayList<GalleryItem> galleryList;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    OnLoadMoreListener onLoadMoreListener;
    OnImageClickListner onImageClickListner;

    private boolean isLoading;
    /**
     * Pages are taken to hold 18 items, matching the modulus used in the scroll check.
     */
    private int visibleThreshold = 18;
    private int lastVisibleItem,totalItemCount;

    public GalleryImagesAdapter(Context context, RecyclerView rvGalleryImages){
        this.context = context;
        // The RecyclerView must already have a GridLayoutManager set before this adapter is built,
        // or this cast fails.
        final GridLayoutManager layoutManager = ((GridLayoutManager) rvGalleryImages.getLayoutManager());
        rvGalleryImages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // With 18 items loaded and the last visible position at 17, 18 <= 35 holds and
                // (17+1)%18 is 0, so the next page is requested. With 30 items and the last
                // visible position at 20, 21%18 is 3 and nothing is requested. A request therefore
                // fires only when the last visible item closes a multiple of 18.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Near the end of a full page: request the next one
                    if((lastVisibleItem+1)%18==0) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag stays true until setLoaded is called, so scrolling while a page
                        // is being fetched does not request that page again.
                        isLoading = true;
                    }
                }
            }
        });
    }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View v;
            if (viewType == VIEW_TYPE_ITEM) {
                 v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_images_item, parent, false);
                 viewHolder = new ItemHolder(v);
            } else if (viewType == VIEW_TYPE_LOADING) {
                 v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
                 viewHolder = new LoadingViewHolder(v);
            }else{
                // Any view type other than the two known ones gets no holder; getItemViewType only
                // ever returns those two.
                viewHolder = null;
            }

            return viewHolder;

        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ItemHolder){
            final ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.checkbox.setChecked(galleryList.get(position).getIschecked());
            itemHolder.checkbox.setId(position);
            itemHolder.imageview.setId(position);
            try {
            Glide.with(context).load("file://"+galleryList.get(position).getPath()).placeholder(R.drawable.no_media).into(itemHolder.imageview);
            }catch (Exception e){
                e.printStackTrace();
            }
            itemHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecking resets the sequence number to -1 and lowers the shared counter.
                    // Checking succeeds only while imageCounter is below maxImages; otherwise a
                    // toast appears and the item stays unchecked.
                    if(galleryList.get(position).getIschecked()){
                        galleryList.get(position).setIschecked(false);
                        galleryList.get(position).setSequenceNo(-1);
                        itemHolder.checkbox.setChecked(false);
                        CustomGalleryActivity.imageCounter--;
                    }else{
                        if(CustomGalleryActivity.imageCounter<CustomGalleryActivity.maxImages){
                            galleryList.get(position).setIschecked(true);
                            itemHolder.checkbox.setChecked(true);
                            CustomGalleryActivity.imageCounter++;
                        }else {
                            Toast.makeText(context,"Maximum Images Selected",Toast.LENGTH_SHORT).show();
                        }
                    }
                    // This runs after every tap, including a refused one, so the listener must be
                    // set before any item can be clicked.
                    onImageClickListner.onClick(galleryList);
                }
            });
        }else if(holder instanceof LoadingViewHolder){
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return galleryList == null ? 0 :galleryList.size();

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is drawn as a loading row with a progress bar, and any other entry as an
        // image item.
        return galleryList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView imageview;
        public CheckBox checkbox;
        public RelativeLayout item;
        public int id;

        public ItemHolder(View itemView) {
            super(itemView);

            imageview = (ImageView) itemView.findViewById(R.id.thumbImage);
            checkbox = (CheckBox) itemView.findViewById(R.id.itemCheckBox);
            item = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    public void setList(ArrayList<GalleryItem> galleryList){
        // Only the reference is stored, so the click handler's check and sequence changes are made
        // directly in the caller's list.
        this.galleryList = galleryList;
    }
    /**
     * Must be called once a requested page has been added, or the scroll listener never requests
     * another page.
     */
    public void setLoaded(){
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnImageClickListner(OnImageClickListner onImageClickListner){
        this.onImageClickListner = onImageClickListner;
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    public interface OnImageClickListner{
        void onClick(ArrayList<GalleryItem> galleryList);
    }
}

/*
 * Feeds a grid RecyclerView of videos, each showing a name and an optional thumbnail. Taps and
 * long presses on an item are passed to an OnVideoClickListner as that video's URL. The
 * constructor attaches a scroll listener that asks an OnLoadMoreListener for another page when the
 * grid nears the end of a full page of nine. isLoading then blocks further requests until the
 * caller invokes setLoaded. A null entry in the list given to setVideoList is shown as a loading
 * spinner row.
 */
package symeria.audio.urdu.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import symeria.audio.urdu.R;
import symeria.audio.urdu.model.VideoInfo;

public class GalleryVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    ArrayList<VideoInfo> videoList;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    OnLoadMoreListener onLoadMoreListener;
    OnVideoClickListner onVideoClickListner;

    private boolean isLoading;
    /**
     * Pages are taken to hold 9 items, matching the modulus in the scroll check.
     */
    private int visibleThreshold = 9;
    private int lastVisibleItem,totalItemCount;

    public GalleryVideosAdapter(Context context, RecyclerView rvAllVideos){
        this.context = context;
        // The RecyclerView must already use a GridLayoutManager when this adapter is built, or
        // this cast fails.
        final GridLayoutManager layoutManager = ((GridLayoutManager) rvAllVideos.getLayoutManager());
        rvAllVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // With 27 items and the last visible position at 26, 27 <= 35 holds and 27%9 is 0,
                // so a page is requested. With the last visible position at 22, 23%9 is 5 and
                // nothing is requested.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Near the end of a full page: request the next one
                    if((lastVisibleItem+1)%9==0) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // No further request is made until the caller reports the page as loaded
                        // through setLoaded.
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
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_video_item, parent, false);
			viewHolder = new ItemHolder(v);
		} else if (viewType == VIEW_TYPE_LOADING) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
			viewHolder = new LoadingViewHolder(v);
		}else{
			// An unknown view type gets no holder; getItemViewType produces only the two known
			// types.
			viewHolder = null;
		}

		return viewHolder;

	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ItemHolder){
            final ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.tvVideoTitle.setText(videoList.get(position).getName());
            // With no thumbnail the image view is cleared, so a recycled holder does not keep the
            // previous video's image.
            if (videoList.get(position).getVideoThumb() != null)
                itemHolder.videoImage.setImageBitmap(videoList.get(position).getVideoThumb());
            else
                itemHolder.videoImage.setImageDrawable(null);

            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click listener is called directly, so setOnVideoClickListner must run
                    // before items can be tapped.
                    onVideoClickListner.onClick(videoList.get(position).getVideoUrl());
                }
            });
            itemHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onVideoClickListner.onLongClick(videoList.get(position).getVideoUrl());
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire for the same touch.
                    return true;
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
        return videoList == null ? 0 :videoList.size();

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes a loading row with a progress bar, and any other entry becomes a
        // video item.
        return videoList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        ImageView videoImage;
        TextView tvVideoTitle, tvVideoDuration, tvVideoSize;
        RelativeLayout itemLayout;

        public ItemHolder(View itemView) {
            super(itemView);

            videoImage = (ImageView)itemView.findViewById(R.id.video_image);
            tvVideoTitle = (TextView)itemView.findViewById(R.id.video_title);
            tvVideoDuration = (TextView)itemView.findViewById(R.id.tv_duration);
            tvVideoSize = (TextView)itemView.findViewById(R.id.tv_size);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.item_layout);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    public void setVideoList(ArrayList<VideoInfo> videoList){
        this.videoList = videoList;
    }
    public void setLoaded(){
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnVideoClickListner(OnVideoClickListner onVideoClickListner){
        this.onVideoClickListner = onVideoClickListner;
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    public interface OnVideoClickListner{
        void onClick(String videoUrl);

        void onLongClick(String videoUrl);
    }
}

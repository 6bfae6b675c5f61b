/*
 * Feeds a grid of gallery thumbnails and runs in one of two modes, picked by the TAG string. In
 * picker mode each row shows a checkbox. In any other mode each row shows its sequence number and,
 * if the item allows it, a settings button. setChecked selects items up to a cap, numbering each
 * new one after the current count, and keeps CustomGalleryActivity.imageCounter in step.
 * changeCountofImages is then called per row to close the gap left by an unchecked number. The
 * settings button hands the tapped position to SetVideo.
 */
package symeria.audio.urdu.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import symeria.audio.urdu.R;
import symeria.audio.urdu.SetVideo;
import symeria.audio.urdu.activities.CustomGalleryActivity;
import symeria.audio.urdu.model.GalleryItem;

public class VideoImagesAdapter extends BaseAdapter {

	// Declare Variables
	Context			context;
	private LayoutInflater			mInflater;
	ArrayList<GalleryItem>			galleryList;
	String									TAG;
	public int								imageCounter;
	int										maxImages;
	/**
	 * Static, so every adapter instance shares it; getView and setSettingVisibility overwrite it
	 * on each call.
	 */
	public static ViewHolder				holder;

	private ImageLoader	imageLoader;
	private boolean		showSetting;

	public VideoImagesAdapter(Context context, ArrayList<GalleryItem> galleryList, String TAG) {

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.galleryList = galleryList;
		this.context = context;
		this.imageCounter = 0;
		// Upper bound on selected items, enforced only in setChecked.
		maxImages = 10;
		imageLoader = ImageLoader.getInstance();
		showSetting = false;
		this.TAG = TAG;
	}

	public int getCount() {
		// A null or empty list yields zero rows.
		return galleryList != null && galleryList.size() > 0 ? galleryList.size() : 0;
	}

	public Object getItem(int position) {
		return galleryList != null && galleryList.size() > 0 ? galleryList.get(position) : null;
	}

	public long getItemId(int position) {
		// Unlike getCount and getItem, this has no guard for a null list.
		return galleryList.get(position).getId();
	}

	public View getView(final int position, View itemView, ViewGroup parent) {

		// Recycled views carry their ViewHolder as the tag, stored at the end of this method.
		if (itemView == null) 
		{
			itemView = View.inflate(context, R.layout.galleryitem, null);
			holder = new ViewHolder();
			holder.imageview = (ImageView) itemView.findViewById(R.id.thumbImage);
			holder.checkbox = (CheckBox) itemView.findViewById(R.id.itemCheckBox);
			holder.txt_selectedNumber = ((TextView) itemView.findViewById(R.id.txt_selectedNumber));
			holder.settings = (ImageView) itemView.findViewById(R.id.showQickAction);

		} else {
			holder = (ViewHolder) itemView.getTag();

		}

		// Only this exact TAG gives picker mode; any other value gives numbered mode.
		if (TAG.equals("CustomGalleryActivity")) {
			holder.txt_selectedNumber.setVisibility(View.GONE);
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.checkbox.setClickable(false);

			showSetting = false;

		} else {
			holder.txt_selectedNumber.setVisibility(View.VISIBLE);
			holder.checkbox.setVisibility(View.GONE);

			// showSetting is one adapter-wide field rewritten for each row, so it is meaningful
			// only within this call.
			if (galleryList.get(position).getSettings())
				showSetting = true;
			else
				showSetting = false;
		}

		holder.checkbox.setChecked(galleryList.get(position).getIschecked());
		holder.txt_selectedNumber.setText("" + galleryList.get(position).getSequenceNo());

		// The button shows only in numbered mode and only when the item's settings flag is set.
		if (galleryList.get(position).getSettings() && showSetting)
			holder.settings.setVisibility(View.VISIBLE);
		else
			holder.settings.setVisibility(View.GONE);

		// The listener captures this row's position and stores it in SetVideo.delete_Swap_Position
		// after showing the dialog.
		holder.settings.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SetVideo.dialogSetVideo.show(v);
				SetVideo.delete_Swap_Position = position;
			}
		});
		// Child view ids are set to the row position so click handlers can tell rows apart.
		holder.settings.setId(position);

		holder.checkbox.setId(position);
		holder.imageview.setId(position);
		holder.txt_selectedNumber.setId(position);

		Log.w("CGA", "View ID is: " + position);

		try {
			Glide.with(context).load("file://"+galleryList.get(position).getPath() ).placeholder(R.drawable.no_media).into(holder.imageview);

			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// setChecked reads this back to restore the child ids after it updates the row.
		holder.id = position;

		itemView.setTag(holder);

		return itemView;
	}

	/**
	 * When one item is left, the list is replaced by a new empty list instead of being removed
	 * from, which detaches it from the list the caller passed in; imageCounter drops by one with
	 * no floor.
	 */
	public void deleteImage(int position)

	{
		galleryList.get(position).getSequenceNo();

		if(galleryList.size() == 1)
			galleryList = new ArrayList<GalleryItem>();
		else
			galleryList.remove(position);

		imageCounter--;
	}


	/**
	 * Shifts a checked item down by one when its number is above counter. With counter 2, an item
	 * numbered 5 becomes 4 and an item numbered 1 is unchanged. Unchecked items are skipped, and
	 * the visible row is also refreshed when targetView is not null.
	 */
	public void changeCountofImages(int counter,View targetView,int targetPosition)

	{
		int number;
		int targetRealNumber;

		if (galleryList.get(targetPosition).getIschecked()) {

			if(targetView != null){

				ViewHolder holder = (ViewHolder)targetView.getTag();

				targetRealNumber = galleryList.get(targetPosition).getSequenceNo();

				if (counter < targetRealNumber) {


					number = targetRealNumber-1;
					holder.txt_selectedNumber.setText(""+number);
					holder.checkbox.setChecked(galleryList.get(targetPosition).getIschecked());
					holder.checkbox.setId(targetPosition);
					holder.imageview.setId(targetPosition);
					holder.txt_selectedNumber.setId(targetPosition);
					targetView.setTag(holder);

					galleryList.get(targetPosition).setSequenceNo(number);
				}


			}
			else
			{
				targetRealNumber = galleryList.get(targetPosition).getSequenceNo();


				if (counter < targetRealNumber) {

					number = targetRealNumber-1;


					galleryList.get(targetPosition).setSequenceNo(number);
				}

			}



		}
	}

	/**
	 * The parameter shadows the field, which stays unchanged. The new item is appended checked,
	 * numbered imageCounter+1, with settings off.
	 */
	public void addnewImage(String imagePath,int imageCounter)

	{

		GalleryItem newGalleryItem=new GalleryItem();

		newGalleryItem.setSequenceNo(imageCounter+1);
		newGalleryItem.setIschecked(true);
		newGalleryItem.setPath(imagePath);
		newGalleryItem.setSettings(false);

		galleryList.add(newGalleryItem);

	}

	/**
	 * Swaps both the list slots and the sequence numbers, so numbers stay with positions. If A
	 * sits at index 0 with number 1 and B at index 3 with number 4, afterwards index 0 holds B
	 * numbered 1 and index 3 holds A numbered 4.
	 */
	public void swapImagesSequences(int firstImage,int secondImage)
	{

		GalleryItem firstImageGalleryItem=galleryList.get(firstImage);
		GalleryItem secondImageGalleryItem=galleryList.get(secondImage);
		int firstTEMP = firstImageGalleryItem.getSequenceNo();
		firstImageGalleryItem.setSequenceNo(secondImageGalleryItem.getSequenceNo());
		secondImageGalleryItem.setSequenceNo(firstTEMP);

		galleryList.set(firstImage,secondImageGalleryItem);
		galleryList.set(secondImage, firstImageGalleryItem);

	}



	// Create a method setChecked which does update the ArrayList (galleryList)
	// and the CheckBox
	public void setChecked(View targetView, int targetPosition) {
		// Retrieve the View holder of the target view

		ViewHolder holder = (ViewHolder) targetView.getTag();

		// Retrieve the object of targetPosition
		GalleryItem item = galleryList.get(targetPosition);

		// Store the holder's id(position) as we are going to update the view
		int targetViewId = holder.id;

		// Unchecking needs a positive counter; otherwise the counter is clamped to 0 and the item
		// stays checked.
		if (item.getIschecked()) // Checkbox unchecked action
		{
			if (imageCounter > 0) {

				imageCounter--;
				item.setIschecked(false);
				// Set the checked box to false
				holder.checkbox.setChecked(false);

				// set the text For the selected number
				holder.txt_selectedNumber.setText("-1");
				item.setSequenceNo(-1);

				CustomGalleryActivity.imageCounter--;

			} else {
				imageCounter = 0;
			}

		}

		else { // Checkbox checked action
			// The new number is the incremented count, so with 3 selected the item becomes 4. At
			// the cap the item is forced unchecked and its number is hidden.
			if (imageCounter < maxImages) {

				imageCounter++;
				CustomGalleryActivity.imageCounter++;

				item.setIschecked(true);
				holder.checkbox.setChecked(true);

				holder.txt_selectedNumber.setText("" + imageCounter);
				item.setSequenceNo(imageCounter);

			} else {
				item.setIschecked(false);
				holder.txt_selectedNumber.setVisibility(View.GONE);
				item.setSequenceNo(-1);
				holder.txt_selectedNumber.setText("-1");
			}

		}

		// update the item in the list
		galleryList.set(targetPosition, item);

		// Restores ids from holder.id, which was captured before this update.
		holder.checkbox.setId(targetViewId);
		holder.imageview.setId(targetViewId);
		holder.txt_selectedNumber.setId(targetViewId);

		// store the holder into the targetView
		targetView.setTag(holder);

	}

	/**
	 * Swaps the list reference only; imageCounter is not reset.
	 */
	public void setGalleryList(ArrayList<GalleryItem> items)
	{
		this.galleryList = items;
	}

	public void setImageCounter(int counter)
	{
		this.imageCounter = counter;
	}

	/**
	 * The flag is stored on the item even when targetView is null, for example when the row is off
	 * screen, so getView applies it when the row is bound. state is a View visibility constant.
	 */
	public void setSettingVisibility(View targetView , int state,int position,boolean mShowSetting)
	{
		galleryList.get(position).setSettings(mShowSetting);

		if(targetView != null)
		{
			holder = (ViewHolder) targetView.getTag();
			holder.settings.setVisibility(state);
			targetView.setTag(holder);
		}
	}


	public class ViewHolder {

		public ImageView imageview;
		public CheckBox checkbox;
		public TextView txt_selectedNumber;
		public int id;
		public ImageView settings;



	}

}

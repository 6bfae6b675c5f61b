/*
 * Pages through the device images from MediaStore, highest ID first, 18 at a time, into a
 * three-column grid. Any image handed in by the caller keeps its checked state. The launching
 * intent's selection sets tempGalleryList and imageCounter. An AsyncTask then reads the first page
 * and leaves the cursor open, and each load-more request adds a null placeholder row; two seconds
 * later it removes that row and reads the next 18 rows from the same cursor. The select button
 * returns the chosen images as RESULT_OK, while Back returns RESULT_CANCELED.
 */
package symeria.audio.urdu.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import symeria.audio.urdu.QuickActionDialog.DialogSetVideo;
import symeria.audio.urdu.R;
import symeria.audio.urdu.adapters.GalleryImagesAdapter;
import symeria.audio.urdu.model.GalleryItem;
import symeria.audio.urdu.util.Constants;

/**
 * CustomGalleryActivity shows the device images page by page and lets the
 * user select images from them
 * 
 * 
 */
public class CustomGalleryActivity extends Activity implements View.OnClickListener {
	static final String TAG = "CustomGalleryActivity";
	Cursor cursor;
	GalleryItem galleryItem;
	public Button selectBtn;
	private AdView adView;
	/**
	 * Counts the cursor rows already copied into myGalleryList; a load-more restores state only
	 * from this index onward, so earlier pages are not scanned again.
	 */
	private int cursorOffset = 0;
	public static final int maxImages = 10;
	/**
	 * Static, so every instance shares it; it starts at the size of the incoming selection and is
	 * reset to 0 on Back.
	 */
	public static int imageCounter = 0;
	private int totalGalleyImages;
	private static int count;
	/**
	 * The rows loaded so far; during a load-more it briefly ends with a null placeholder.
	 */
	ArrayList<GalleryItem> myGalleryList;
	/**
	 * The selection that the caller passed in, used to restore checked state and sequence numbers
	 * by matching path.
	 */
	ArrayList<GalleryItem> tempGalleryList;
	private int CREATE_VIDEO = 1;

	RecyclerView rvGalleryImages;
	GalleryImagesAdapter rvGalleryImagesAdapter;
	GridLayoutManager gridLayoutManager;
	DialogSetVideo dialog;

	private ImageLoader imageLoader;

	/**
	 * Order matters here: initView must find the views before initData sets up the RecyclerView
	 * and starts loading.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		getActionBar().setTitle(
				Html.fromHtml("<font color='#ffffff'>"
						+ getResources().getString(R.string.app_name)
						+ "</font>"));

		setbanner();

		initView();
		initData();

	}

	private void initData() {
		imageCounter = 0;
		Intent i = getIntent();
		if (i != null) {
			if (i.hasExtra(Constants.SELECTED_IMAGES_LIST)) {
				tempGalleryList = (ArrayList<GalleryItem>) getIntent()
						.getExtras().get(Constants.SELECTED_IMAGES_LIST);
				// The incoming count sets the first label, so the button reads Done when anything
				// was already selected.
				imageCounter = tempGalleryList.size();
			}
		}
		galleryItem = new GalleryItem();
		myGalleryList = new ArrayList<GalleryItem>();

		imageLoader = ImageLoader.getInstance();
		rvGalleryImages.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		rvGalleryImages.setHasFixedSize(true);
		// Three columns per row, so one page of 18 images fills six rows.
		gridLayoutManager = new GridLayoutManager(this, 3);
		rvGalleryImages.setLayoutManager(gridLayoutManager);
		rvGalleryImagesAdapter = new GalleryImagesAdapter(this, rvGalleryImages);
		rvGalleryImagesAdapter
				.setOnImageClickListner(new GalleryImagesAdapter.OnImageClickListner() {
					// The list argument is not used; only imageCounter decides the label.
					public void onClick(ArrayList<GalleryItem> imgs) {
						if (imageCounter > 0) {
							selectBtn.setText("Done");
						} else {
							selectBtn.setText("Back");
						}
					}
				});

		rvGalleryImagesAdapter.setOnLoadMoreListener(new GalleryImagesAdapter.OnLoadMoreListener() {
			public void onLoadMore() {

				// cursor stays null until the first query runs, so a load-more request that comes
				// before it does nothing.
				if (cursor != null) {
					rvGalleryImages.post(new Runnable() {
						public void run() {
							// A null row is appended as a progress placeholder, and the adapter is
							// told about that one inserted position.
							myGalleryList.add(null);
							rvGalleryImagesAdapter
									.notifyItemInserted(myGalleryList.size() - 1);
						}
					});

					// Two seconds later, the delayed task removes the placeholder and reads the
					// next page on the Handler's thread.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// remove progress item
							myGalleryList.remove(myGalleryList.size() - 1);
							// After the removal, size() equals the placeholder's old index; for
							// example, 18 items plus the placeholder at 18 become 18 items, so
							// position 18 is reported removed.
							rvGalleryImagesAdapter
									.notifyItemRemoved(myGalleryList.size());
							getGalleyImages(true);
							rvGalleryImagesAdapter.notifyDataSetChanged();
							rvGalleryImagesAdapter.setLoaded();
						}
					}, 2000);

				}

			}
		});

		rvGalleryImages.setAdapter(rvGalleryImagesAdapter);
		getGalleryImagesTask();
	}

	private void getGalleryImagesTask() {
		new AsyncTask<Void, Void, Void>() {
			// The dialog is created along with the task, shown before the query starts and
			// dismissed once the first page reaches the adapter.
			ProgressDialog progressDialog = new ProgressDialog(
					CustomGalleryActivity.this);

			@Override
			protected void onPreExecute() {
				progressDialog.setMessage("Loading Images");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The first-page query runs off the main thread; myGalleryList is filled here but
				// only handed to the adapter in onPostExecute.
				getGalleyImages(false);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				progressDialog.cancel();
				if (imageCounter > 0) {
					selectBtn.setText("Done");
				} else {
					selectBtn.setText("Back");
				}
				rvGalleryImagesAdapter.setList(myGalleryList);
				rvGalleryImagesAdapter.notifyDataSetChanged();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * With false, this runs the MediaStore query and reads the first page; with true, it continues
	 * on the open cursor. Each call reads at most 18 rows and then copies the sequence number, id
	 * and checked flag from any incoming item with the same path.
	 */
	private void getGalleyImages(boolean onLoadMore) {
		if (!onLoadMore) {
			Uri uri;
			int column_index_data, image_column_index;
			String picturePath;
			uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String orderBy = MediaStore.Images.Media._ID;
			String[] projection = { MediaStore.MediaColumns.DATA,
					MediaStore.Images.Media._ID };
			cursor = getApplicationContext().getContentResolver().query(uri,
					projection, null, null, orderBy + " DESC");
			column_index_data = cursor
					.getColumnIndex(MediaStore.MediaColumns.DATA);
			image_column_index = cursor
					.getColumnIndex(MediaStore.Images.Media._ID);
			totalGalleyImages = cursor.getCount();
			Log.i("image info", "count = " + totalGalleyImages);
			int count = 0;
			// The loop stops after 18 rows or at the end of the cursor; for example, 40 images
			// load as pages of 18, 18 and 4.
			while (count < 18 && cursor.moveToNext()) {
				count++;
				galleryItem = new GalleryItem();
				galleryItem.setSequenceNo(-1);
				galleryItem.setIschecked(false);
				galleryItem.setId(cursor.getInt(image_column_index));
				picturePath = cursor.getString(column_index_data);
				galleryItem.setPath(picturePath);
				myGalleryList.add(galleryItem);
			}
			// Saves how many rows the first page used, so a load-more knows where its new items
			// begin.
			cursorOffset = count;
			if (tempGalleryList.size() > 0) {
				for (int i = 0; i < tempGalleryList.size(); i++) {
					GalleryItem tempitem = tempGalleryList.get(i);
					Log.e(TAG, "ischecked " + tempitem.getIschecked());
					for (int j = 0; j < myGalleryList.size(); j++) {
						galleryItem = myGalleryList.get(j);

						// Items are matched by file path only, and the loaded item takes the
						// caller's sequence number, id and checked flag.
						if (tempitem.getPath().equals(galleryItem.getPath())) {
							galleryItem.setSequenceNo(tempitem.getSequenceNo());
							galleryItem.setPath(tempitem.getPath());
							galleryItem.setId(tempitem.getId());
							galleryItem.setIschecked(tempitem.getIschecked());
							myGalleryList.set(j, galleryItem);
						}
					}
				}
			}
		} else {
			int column_index_data, image_column_index;
			String picturePath;
			column_index_data = cursor
					.getColumnIndex(MediaStore.MediaColumns.DATA);
			image_column_index = cursor
					.getColumnIndex(MediaStore.Images.Media._ID);
			int count = 0;
			while (count < 18 && cursor.moveToNext()) {
				count++;
				galleryItem = new GalleryItem();
				galleryItem.setSequenceNo(-1);
				galleryItem.setIschecked(false);
				galleryItem.setId(cursor.getInt(image_column_index));
				picturePath = cursor.getString(column_index_data);
				galleryItem.setPath(picturePath);
				myGalleryList.add(galleryItem);
			}
			if (tempGalleryList.size() > 0) {
				for (int i = 0; i < tempGalleryList.size(); i++) {
					GalleryItem tempitem = tempGalleryList.get(i);
					Log.e(TAG, "ischecked " + tempitem.getIschecked());
					// The loop starts at cursorOffset, this page's first index; after one earlier
					// page of 18, the new items sit at 18 to 35.
					for (int j = cursorOffset; j < myGalleryList.size(); j++) {
						galleryItem = myGalleryList.get(j);

						if (tempitem.getPath().equals(galleryItem.getPath())) {
							galleryItem.setSequenceNo(tempitem.getSequenceNo());
							galleryItem.setPath(tempitem.getPath());
							galleryItem.setId(tempitem.getId());
							galleryItem.setIschecked(tempitem.getIschecked());
							myGalleryList.set(j, galleryItem);
						}
					}
				}
			}
			// The offset moves forward only after the restore loop, because that loop needs the
			// old value as this page's start.
			cursorOffset = cursorOffset + count;
		}

	}

	/**
	 * Scans the loaded rows by path, skips null placeholder rows and stops at the first match.
	 */
	private boolean isImageExist(GalleryItem tempItem) {
		boolean isexist = false;
		for (GalleryItem item : myGalleryList) {
			if (item != null) {
				if (tempItem.getPath().equals(item.getPath())) {
					isexist = true;
					break;
				}
			}
		}

		return isexist;
	}

	private void initView() {
		rvGalleryImages = (RecyclerView) findViewById(R.id.rvGalleryImages);
		selectBtn = (Button) findViewById(R.id.selectBtn);
		selectBtn.setOnClickListener(this);
	}

	/**
	 * For About Menu
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.about_us: {
			Intent aboutActivity = new Intent(CustomGalleryActivity.this,
					About.class);
			startActivity(aboutActivity);
			break;
		}
		case R.id.help: {
			Intent aboutActivity = new Intent(CustomGalleryActivity.this,
					Help.class);
			startActivity(aboutActivity);
			break;
		}
		case R.id.tip: {
			Intent aboutActivity = new Intent(CustomGalleryActivity.this,
					StartHelp.class).putExtra("TAG", "TIP");
			startActivity(aboutActivity);
			break;
		}

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void sortSelectedImages(ArrayList<GalleryItem> imageList) {
		GalleryItem key;
		int i;
		for (int j = 1; j < imageList.size(); j++) {
			key = imageList.get(j);
			i = j - 1;
			while ((i > -1) && (imageList.get(i).getSequenceNo() > key
					.getSequenceNo())) {
				imageList.set(i + 1, imageList.get(i));
				i--;
			}

			imageList.set(i + 1, key);
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
		// imageCounter is static, so it is reset here to keep the next opening from starting with
		// this count.
		imageCounter = 0;
		finish();
	}

	/**
	 * Setting Admob Data Source for Advertisement Show Implementation
	 */
	private void setbanner() {
		adView = ((AdView) findViewById(R.id.adView));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// When loading ends, the banner is hidden on failure and shown on success.
		adView.setAdListener(new AdListener() {
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
			}

			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The result lists the caller's selected images that no loaded page contains first, then
		// the checked loaded images in grid order, numbered 1, 2, 3 and so on across both. For
		// example, two unseen picks and one checked image get 1, 2 and 3.
		if (v == selectBtn) {
			int sequenceNo = 0;
			ArrayList<GalleryItem> selected_images = new ArrayList<GalleryItem>();
			// previously selected images not shown in the loaded gallery pages
			for (GalleryItem tempItem : tempGalleryList) {
				if (tempItem != null) {
					if (!isImageExist(tempItem)) {
						sequenceNo++;
						tempItem.setSequenceNo(sequenceNo);
						selected_images.add(tempItem);
					}
				}
			}
			for (GalleryItem tempItem : myGalleryList) {
				// ischecked
				if (tempItem != null) {
					if (tempItem.getIschecked()) {
						sequenceNo++;
						tempItem.setSequenceNo(sequenceNo);
						selected_images.add(tempItem);
					}
				}
			}
			Log.e(TAG,
					"total Size of Selected images is : "
							+ selected_images.size());
			// The result reuses the launching intent, replacing its selection extra with the new
			// list.
			setResult(Activity.RESULT_OK, getIntent().putExtra(
					Constants.SELECTED_IMAGES_LIST, selected_images));
			finish();
		}

	}
}

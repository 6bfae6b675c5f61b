/*
 * Supplies rows for a ListView of AudioFilesInfo entries. Each row shows a title, a duration in
 * seconds, one logo image shared by all rows, and a tick that appears only for checked entries.
 * getView reuses recycled rows through a ViewHolder kept as the row's tag, so the views in a row
 * are looked up once, when it is inflated.
 */
package symeria.audio.urdu.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import symeria.audio.urdu.R;
import symeria.audio.urdu.model.AudioFilesInfo;

public class AudioListAdapter extends BaseAdapter{
	private Activity context;
	private Integer imageId;
	private ArrayList<AudioFilesInfo> audioFilesInfo;
	private ViewHolder holder;

	public AudioListAdapter( Activity context,Integer musiclogo, ArrayList<AudioFilesInfo> audioFilesInfo){
		this.context=context;
	    this.imageId=musiclogo;
	    this.audioFilesInfo=audioFilesInfo;
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so the list never asks getView for a position in
		// that case.
		return audioFilesInfo==null||audioFilesInfo.size()<=0?0:audioFilesInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return audioFilesInfo==null||audioFilesInfo.size()<=0? null :audioFilesInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		View rowView = view;
		if(view == null){
			rowView = inflater.inflate(R.layout.audio_list, null, true);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) rowView.findViewById(R.id.txt);
			holder.tick = (ImageView) rowView.findViewById(R.id.isselectedaudio);
			holder.imageView = (ImageView) rowView.findViewById(R.id.img);
			holder.time = (TextView) rowView.findViewById(R.id.time);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		// For example, a duration of 12 is shown as " (12 sec)", with the leading space and
		// brackets.
		holder.time.setText(" ("+audioFilesInfo.get(position).getDuration()+" sec)");
		holder.txtTitle.setText(audioFilesInfo.get(position).getAudiolist());
		holder.imageView.setImageResource(imageId);
		// Visibility is set in both branches because a recycled row may still show the tick from
		// the entry it displayed before.
		if(audioFilesInfo.get(position).isItemCheck()) {
			holder.tick.setVisibility(View.VISIBLE);
		}else{
			holder.tick.setVisibility(View.GONE);
		}
		// The tag must be set on a newly inflated row so that a later call can get the holder back
		// through the else branch.
		rowView.setTag(holder);
		return rowView;
	}

	public class ViewHolder {
		public TextView txtTitle;
		public ImageView imageView,tick;
		public TextView time;
	}
}

/*
 * Supplies rows for a ListView of SongInfo entries, using the audio_list row layout. Each row
 * shows the song's name, its duration in seconds and one logo image shared by all rows. Recycled
 * rows keep their looked-up views in a ViewHolder stored as the row's tag.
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
import symeria.audio.urdu.model.SongInfo;

public class MusicListAdapter extends BaseAdapter{
	private Activity context;
	private Integer imageId;
	private ArrayList<SongInfo> songInfos;
	private ViewHolder holder;

	public MusicListAdapter( Activity context,Integer musiclogo, ArrayList<SongInfo> songInfos){
		this.context=context;
		this.imageId=musiclogo;
		this.songInfos=songInfos;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is not asked for any position.
		return songInfos==null||songInfos.size()<=0?0:songInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return songInfos==null||songInfos.size()<=0? null :songInfos.get(position);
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
		// For example, a duration of 45 is shown as " (45 sec)".
		holder.time.setText(" ("+songInfos.get(position).getDuration()+" sec)");
		holder.txtTitle.setText(songInfos.get(position).getSong_name());
		holder.imageView.setImageResource(imageId);
		// The tick in the shared layout is always hidden, so no row in this list shows a selection
		// mark.
		holder.tick.setVisibility(View.GONE);
		rowView.setTag(holder);
		return rowView;
	}

	public class ViewHolder {
		public TextView txtTitle;
		public ImageView imageView,tick;
		public TextView time;
	}
}

package symeria.audio.urdu.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import symeria.audio.urdu.R;
import symeria.audio.urdu.adapters.MusicListAdapter;
import symeria.audio.urdu.model.SongInfo;

/**
 * Lists the device's songs by title. A tap returns the song as the "newSong" extra with
 * RESULT_OK; back returns RESULT_CANCELED.
 */
public class MusicGallery extends AppCompatActivity {

    ArrayList<SongInfo> songs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_gallery);

        loadSongs();
        ListView musicList = (ListView) findViewById(R.id.music_list);
        musicList.setAdapter(new MusicListAdapter(this, R.drawable.musiclogo_btn, songs));
        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("newSong", songs.get(position)));
                finish();
            }
        });
    }

    /**
     * MediaStore gives the duration in milliseconds; the list and SetVideo use whole seconds.
     */
    private void loadSongs() {
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.TITLE + " ASC");
        // The query gives no cursor when there is no media store to ask.
        if (cursor == null)
            return;
        while (cursor.moveToNext()) {
            songs.add(new SongInfo(cursor.getString(0), cursor.getString(1),
                    (int) (cursor.getLong(2) / 1000)));
        }
        cursor.close();
    }
}

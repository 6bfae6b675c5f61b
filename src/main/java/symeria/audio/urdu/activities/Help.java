/*
 * Shows a fixed in-app help screen as an expandable list whose groups are questions and whose
 * children are icon-plus-text steps. onCreate sets up the toolbar, builds the header list and the
 * header-to-steps map in prepareListData, then hands both to the adapter and expands the groups so
 * all answers show at once. The header strings double as map keys, so each group's steps are found
 * by its exact question text. The toolbar's up arrow and the back key both close the activity.
 */
package symeria.audio.urdu.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import symeria.audio.urdu.R;
import symeria.audio.urdu.adapters.Help_ExpandableListViewAdapter;
import symeria.audio.urdu.model.Help_Model;

/**
 * Activity holding the help list; its two collections are filled once in prepareListData, before
 * the adapter is built from them.
 */
public class Help extends AppCompatActivity {

    ExpandableListView help_listView;
    Help_ExpandableListViewAdapter adapter;
    /**
     * Group titles in the order they are added; the same strings are the keys of listDataChild.
     */
    private List<String> listDataHeader;
    /**
     * Steps for each group, keyed by the exact header string; two identical headers would share
     * one entry, with the later put replacing the earlier list.
     */
    private HashMap<String,List<Help_Model>> listDataChild;
    ArrayList<Help_Model>   arrayList;
    Context context;
    Help_Model help_info;
    String[] textarray ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeView and the findViewById calls below, or they
        // would find no views.
        setContentView(R.layout.activity_help);
         initializeView();
         context = this;
        help_listView = (ExpandableListView) findViewById(R.id.help_listView) ;
         // prepare list of help view context information
        prepareListData();

        // Both collections must already be filled here, which is why prepareListData runs before
        // the adapter is created.
        adapter =new Help_ExpandableListViewAdapter(this, listDataHeader, listDataChild);
        help_listView.setAdapter(adapter);
        // Loops up to the adapter's group count, so every group it reports is opened when the
        // screen first appears.
        for(int i=0; i < adapter.getGroupCount(); i++)
            help_listView.expandGroup(i);
    }

    /**
     * Installs the layout's toolbar as the action bar and turns on the up arrow, whose press
     * arrives in onOptionsItemSelected as android.R.id.home.
     */
    private void initializeView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar can return null, so the title and up arrow are set only when an
        // action bar exists.
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<Help_Model>>();

        // Adding header data
        listDataHeader.add("How to Create Video?");
        listDataHeader.add("How to Swap different Images?");
        listDataHeader.add("How to Delete Image if not needed in video?");
        listDataHeader.add("How to upload video to Photex Store?");
        listDataHeader.add("How to Share Video with your friends?");

        // The create-video group gets six steps, each a model holding a drawable and a caption;
        // the list order gives the step order, matching the Step 1 to Step 6 captions.
        List<Help_Model> createVideo = new ArrayList<>();
        Help_Model help_createvideo = new Help_Model(); help_createvideo.setIcon(R.drawable.photexlogo); help_createvideo.setInfo("Step 1: Click on above icon to create Photex Image and use it in the Video");
        createVideo.add(help_createvideo);
        Help_Model help_createvideo_1 = new Help_Model(); help_createvideo_1.setIcon(R.drawable.gallery); help_createvideo_1.setInfo("Step 2: Click on above icon to select multiple images for creating Video");
        createVideo.add(help_createvideo_1);

        Help_Model help_createvideo_2 = new Help_Model(); help_createvideo_2.setIcon(R.drawable.musiclogo_btn); help_createvideo_2.setInfo("Step 3: Click on above icon to show list of audios");
        createVideo.add(help_createvideo_2);
        Help_Model help_createvideo_3 = new Help_Model(); help_createvideo_3.setIcon(R.drawable.record); help_createvideo_3.setInfo("Step 4: By single click on  the above icon audio recording is started, audio recoreding is not finished unless or untill above icon is clicked again or maximum time limit is reached. Minimum time for recording audio is 5 seconds and Maximum time is 30 seconds");
        createVideo.add(help_createvideo_3);
        Help_Model help_createvideo_4 = new Help_Model(); help_createvideo_4.setIcon(R.drawable.musiclogo_btn); help_createvideo_4.setInfo("Step 5: Click above icon once to show an audio list, select any audio by long clicking on an item and selected audio will be now be used as a background sound in you video. if clicked one it will play the audio");
        createVideo.add(help_createvideo_4);
        Help_Model help_createvideo_5 = new Help_Model(); help_createvideo_5.setIcon(R.drawable.play); help_createvideo_5.setInfo("Step 6: After images are selected click on the above icon to create video with selected sound or with default sound,now the created video is ready to upload or share");
        createVideo.add(help_createvideo_5);


        List<Help_Model> swap = new ArrayList<>();
        // help entries for the swap section
        Help_Model help_swap = new Help_Model(); help_swap.setIcon(R.drawable.swap); help_swap.setInfo("By click on image, Popup menu opens up with swap and delete option, by selecting swap, your selected images can now be swapped with other image, click on any other" +
                " image and both images are replaced with one another");
        swap.add(help_swap);

        List<Help_Model> delete = new ArrayList<>();
        Help_Model help_delete = new Help_Model(); help_delete.setIcon(R.drawable.delete); help_delete.setInfo("By click on image, Popup menu opens up with swap and delete option, by selecting delete the selected images will be deleted ");
        delete.add(help_delete);

        List<Help_Model> upload = new ArrayList<>();
        Help_Model help_upload = new Help_Model(); help_upload.setIcon(R.drawable.upload); help_upload.setInfo("Just click on the above icon and a dialog window will appear for confirmation of upload if press yes it will upload your video on the photex Store " +
                "by signing in with google account otherwise discarded");
        upload.add(help_upload);

        List<Help_Model> share = new ArrayList<>();
        Help_Model help_share = new Help_Model(); help_share.setIcon(R.drawable.sharing_1); help_share.setInfo("Just click on the above icon and a dialog window will appear for confirmation of sharing if press yes it will Share your video with friends on facebook, or MMS," +
                " or BlueTooth or any other sharing apps etc. otherwise discarded");
        share.add(help_share);

        // adding help list by its corresponding header key to the map
        listDataChild.put(listDataHeader.get(0), createVideo); // Header, Child data
        // Keys are read back from listDataHeader by index, so indexes 0 to 4 must stay in step
        // with the add order above; reordering the headers without reordering these puts would
        // pair questions with the wrong answers.
        listDataChild.put(listDataHeader.get(1), swap); // Header, Child data
        listDataChild.put(listDataHeader.get(2), delete);
        listDataChild.put(listDataHeader.get(3), upload);
        listDataChild.put(listDataHeader.get(4), share);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; it closes the screen through onBackPressed, and the
        // call still falls through to the superclass for the return value.
        if (item.getItemId()==android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity in the default case, and finish is then called
        // as well.
        super.onBackPressed();
        finish();
    }
}

/*
 * Runs a three-slide intro pager with a row of dot indicators, a background color per slide, and
 * two buttons. setUiPageViewController builds one dot per adapter page and marks page 0;
 * onPageSelected then keeps the dots, the background and the button labels in step with the
 * current page. On earlier pages the left button skips the intro and the right one advances; on
 * the last page the right button reads Finished and leaves, while the left one becomes a back
 * arrow. Leaving opens MainActivity only when the intent's TAG is "Splash"; otherwise the activity
 * just closes.
 */
package symeria.audio.urdu.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import symeria.audio.urdu.MainActivity;
import symeria.audio.urdu.R;
import symeria.audio.urdu.adapters.CustomPagerAdapter;

public class StartHelp extends Activity implements ViewPager.OnPageChangeListener {

    Button skip;
    Button next;
    CustomPagerAdapter adapter;
    private ViewPager pager ;
    private LinearLayout pager_indicator;
    private int dotsCount;
    private ImageView[] dots;
    /**
     * Background color per page, indexed by page position, so it needs at least as many entries as
     * the adapter has pages.
     */
    String[] color = {"#283593", "#31AB6E","#DA4436"};
    LinearLayout background_layout;
    String screen;

    protected View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start_help);

         screen = getIntent().getStringExtra("TAG");

        background_layout = (LinearLayout) findViewById(R.id.layout_backgroud);
        skip = (Button) findViewById(R.id.skip);
        next = (Button) findViewById(R.id.next);

        adapter = new CustomPagerAdapter(StartHelp.this,new int[]{R.drawable.slide_1,R.drawable.slide_2,R.drawable.slide_3});
        pager = (ViewPager) findViewById(R.id.viewPager);
        pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        // The activity itself listens, so onPageSelected runs on swipes as well as on page changes
        // made by the buttons.
        pager.setOnPageChangeListener(this);

        setUiPageViewController();


        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On any page but the last, this button leaves the intro. On the last page (index
                // 2 of 3) it is labelled " < " and steps back one page, clamped at 0.
                if(pager.getCurrentItem()+1 != dotsCount) {
                    if(screen.equals("Splash")){
                        Intent intent = new Intent(StartHelp.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                              startActivity(intent);
                              finish();
                    }else
                       finish();
                }else{
                    pager.setCurrentItem(pager.getCurrentItem() > 0 ? pager.getCurrentItem() -1 :0);
                    background_layout.setBackgroundColor(Color.parseColor(color[pager.getCurrentItem()]));
                }

            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the last page, e.g. index 2 with dotsCount 3, this leaves the intro;
                // otherwise it moves forward one page.
                if(pager.getCurrentItem()+1 == dotsCount) {
                     if(screen.equals("Splash")){
                         Intent intent = new Intent(StartHelp.this, MainActivity.class);
                         intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                             startActivity(intent);
                             finish();
                     }else
                         finish();
                }else{
                    // In this branch the page is never the last, so the increment always applies:
                    // page 0 goes to 1 and page 1 goes to 2.
                    pager.setCurrentItem(pager.getCurrentItem() < dotsCount ? pager.getCurrentItem() +1 :0);
                    background_layout.setBackgroundColor(Color.parseColor(color[pager.getCurrentItem()]));
                }

            }
        });

    }

    private void setUiPageViewController() {

        // The dot count comes from the adapter, so dots and dotsCount match the pager's page
        // count; dots[0] below needs at least one page.
        dotsCount = adapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so each dot gets 4 px on its left and right.
            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        background_layout.setBackgroundColor(Color.parseColor(color[0]));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot to unselected before marking the current one, so exactly one dot shows
        // as selected.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }

        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        background_layout.setBackgroundColor(Color.parseColor(color[position]));
        // Labels change on the last page to Finished and " < ", and elsewhere to " > " and " Skip
        // ", matching what the two click handlers do on each page.
        if (position + 1 == dotsCount) { next.setText("Finished"); skip.setText(" < ");}
        else {next.setText(" > ");skip.setText(" Skip ");}
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}

/*
 * Creates an ImageView for a page when ViewPager asks for one, returns that view as the page's
 * key, and removes it again when the page is dropped.
 */
package symeria.audio.urdu.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ViewPager adapter with one full-size picture per drawable id.
 */
public class CustomPagerAdapter extends PagerAdapter {
    private Context context;
    private int[] images;

    public CustomPagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // One page per id; an empty array gives no pages.
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER keeps the whole picture visible with its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView made in instantiateItem.
        container.removeView((View) object);
    }
}

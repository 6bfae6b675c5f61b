/*
 * Maps small int codes to animation resources and starts an animation on an image view.
 * getAnimation loads a fresh Animation from the given context on each call. It returns null for
 * any code outside 1 to 7. applyAnimation only hands the animation it is given to the view.
 */
package symeria.audio.urdu.EffectsOnImage;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import symeria.audio.urdu.R;

public class Animations {
	/**
	 * Codes 1 through 7 are the only values getAnimation recognizes, and each one selects a single
	 * anim resource.
	 */
	static final int fade_in = 1;
	static final int fade_out = 2;
	static final int right_to_left = 3;
	static final int left_to_right = 4;
	static final int top_to_bottom = 5;
	static final int bottom_to_top = 6;
	static final int abc_grow_fade_in_from_bottom = 7;
 
	/**
	 * Loads the animation for the given type, or null for an unknown type
	 * 
	 */
	public static Animation getAnimation(int animType, Context context){
		// Starts as null so that a code with no case is returned as null.
		Animation anim = null;
		switch (animType) {
		case fade_in:
			anim = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in);
			break;
		case fade_out:
			anim = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out);
			break;
		case right_to_left:
			anim = AnimationUtils.loadAnimation(context, R.anim.anim_right_to_left);
			break;
		case left_to_right:
			anim = AnimationUtils.loadAnimation(context, R.anim.anim_left_to_right);
			break;
		case top_to_bottom:
			anim = AnimationUtils.loadAnimation(context, R.anim.anim_top_to_bottom);
			break;
		case bottom_to_top:
			anim = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_to_top);
			break;
		case abc_grow_fade_in_from_bottom:
			anim = AnimationUtils.loadAnimation(context, R.anim.abc_grow_fade_in_from_bottom);
			break;

		// Any other code, including 0 or a negative value, ends here and leaves anim null.
		default:
			break;
		}
		return anim;
	}
	
	/**
	 * apply an animation to the image
	 * @param view
	 * @param animation
	 */
	public static void applyAnimation(ImageView view, Animation animation){
		view.startAnimation(animation);
	}
}

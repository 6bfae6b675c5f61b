/*
 * Holds one global effect code and builds the matching Android media Effect with fixed parameter
 * values. Callers first pick a code with setCurrentEffect, then call initEffect on a thread with a
 * current GL context, because initEffect builds a new EffectContext from that context. All state
 * is static, so every caller shares the one selection, context and effect. Each initEffect call
 * releases the previous effect and context before building new ones. EFFECT_NONE and codes with no
 * case return null.
 */
package symeria.audio.urdu.EffectsOnImage;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.os.Build;

public class Effects {
	// elements to constant values to make track of elements
	static final int EFFECT_NONE = 0;
	static final int EFFECT_BLUR = 1;
	static final int EFFECT_AUTOFIX = 2;
	static final int EFFECT_BLACKWHITE = 5;
	static final int EFFECT_BRIGHTNESS = 6;
	static final int EFFECT_CONTRAST = 7;
	
	static final int EFFECT_CROSSPROCESS = 9;
	static final int EFFECT_DOCUMENTARY = 10;
	static final int EFFECT_DUOTONE = 11;
	static final int EFFECT_FILLLIGHT = 12;
	static final int EFFECT_FISHEYE = 13;
	static final int EFFECT_FLIP_VERTICAL = 14;
	static final int EFFECT_FLIP_HORIZENTAL = 15;
	static final int EFFECT_GRAIN = 16;
	static final int EFFECT_GRAYSCALE = 17;
	static final int EFFECT_LOMOISH = 18;
	static final int EFFECT_NEGATIVE = 19;
	static final int EFFECT_POSTERIZE = 20;

	static final int EFFECT_ROTATE = 22;
	static final int EFFECT_SATURATE = 23;
	static final int EFFECT_SEPIA = 24;
	static final int EFFECT_SHARPEN = 25;
	
	static final int EFFECT_TEMPERATURE = 27;
	static final int EFFECT_TINT = 28;
	static final int EFFECT_VIGNETTE = 29;

	/*
	 * Variables and Objects declared here
	 */
	static int mCurrentEffect = EFFECT_NONE;
	/**
	 * Effects made by this context's factory are tied to it, so the context is kept after
	 * initEffect returns and is released only on the next call.
	 */
	static EffectContext mEffectContext;
	/**
	 * The last effect built, which is also what initEffect returns; it is null after EFFECT_NONE
	 * or a code with no case.
	 */
	private static Effect mEffect;

	/**
	 * Selects the effect that initEffect will create, by one of the int
	 * constants defined above
	 * 
	 * @param effectNumber
	 */
	public static void setCurrentEffect(int effectNumber) {
		// The value is not checked; initEffect later turns any value it has no case for into a
		// null effect.
		mCurrentEffect = effectNumber;
	}

	/**
	 * Creates the currently selected effect in the current GL context,
	 * releasing the previously created one
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static Effect initEffect() {
		// Releases the previously built effect and its context; EFFECT_NONE then leaves none.
		if (mEffect != null) {
			mEffect.release();
			mEffect = null;
		}
		// The released context is not set to null because the very next step replaces it.
		if (mEffectContext != null) {
			mEffectContext.release();
		}

		// This must run on a thread whose GL context is current, and the effects built from it are
		// used in that same context.
		mEffectContext = EffectContext.createWithCurrentGlContext();
		EffectFactory effectFactory = mEffectContext.getFactory();

		// Each case creates the library effect and sets fixed values; cases with no setParameter
		// call keep the library defaults.
		switch (mCurrentEffect) {

		case EFFECT_NONE:
			break;
		case EFFECT_AUTOFIX:
			mEffect = effectFactory
					.createEffect(EffectFactory.EFFECT_AUTOFIX);
			mEffect.setParameter("scale", 0.5f);
			break;

		case EFFECT_BLACKWHITE:
			mEffect = effectFactory
					.createEffect(EffectFactory.EFFECT_BLACKWHITE);
			mEffect.setParameter("black", .1f);
			mEffect.setParameter("white", .7f);
			break;
		case EFFECT_BRIGHTNESS:
			mEffect = effectFactory
					.createEffect(EffectFactory.EFFECT_BRIGHTNESS);
			// A brightness of 1.0 leaves the image unchanged, so 2.0f doubles it.
			mEffect.setParameter("brightness", 2.0f);
			break;
		case EFFECT_CONTRAST:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_CONTRAST);
			mEffect.setParameter("contrast", 1.4f);
			break;
		case EFFECT_CROSSPROCESS:
			mEffect = effectFactory
					.createEffect(EffectFactory.EFFECT_CROSSPROCESS);
			break;
		case EFFECT_DOCUMENTARY:
			mEffect = effectFactory
					.createEffect(EffectFactory.EFFECT_DOCUMENTARY);
			break;
		case EFFECT_DUOTONE:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_DUOTONE);
			// Duotone maps dark tones toward the first colour and light tones toward the second,
			// here yellow and dark gray.
			mEffect.setParameter("first_color", Color.YELLOW);
			mEffect.setParameter("second_color", Color.DKGRAY);
			break;
		case EFFECT_FILLLIGHT:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_FILLLIGHT);
			mEffect.setParameter("strength", .8f);
			break;
		case EFFECT_FISHEYE:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_FISHEYE);
			mEffect.setParameter("scale", .5f);
			break;
		// Both flip codes use EFFECT_FLIP and differ only in which boolean is set, so each one
		// flips along a single axis.
		case EFFECT_FLIP_HORIZENTAL:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_FLIP);
			mEffect.setParameter("horizontal", true);
			break;
		case EFFECT_FLIP_VERTICAL:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_FLIP);
			mEffect.setParameter("vertical", true);
			break;
		case EFFECT_GRAIN:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_GRAIN);
			mEffect.setParameter("strength", 1.0f);
			break;
		case EFFECT_GRAYSCALE:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_GRAYSCALE);
			break;
		case EFFECT_LOMOISH:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_LOMOISH);
			break;
		case EFFECT_NEGATIVE:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_NEGATIVE);
			break;
		case EFFECT_POSTERIZE:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_POSTERIZE);
			break;
		case EFFECT_ROTATE:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_ROTATE);
			// The angle is an int, not a float; 180 turns the image upside down.
			mEffect.setParameter("angle", 180);
			break;
		case EFFECT_SATURATE:
			mEffect = effectFactory
					.createEffect(EffectFactory.EFFECT_SATURATE);
			mEffect.setParameter("scale", .5f);
			break;
		case EFFECT_SEPIA:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_SEPIA);
			break;
		case EFFECT_SHARPEN:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_SHARPEN);
			break;
		case EFFECT_TEMPERATURE:
			mEffect = effectFactory
					.createEffect(EffectFactory.EFFECT_TEMPERATURE);
			mEffect.setParameter("scale", .9f);
			break;
		case EFFECT_TINT:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_TINT);
			mEffect.setParameter("tint", Color.MAGENTA);
			break;
		case EFFECT_VIGNETTE:
			mEffect = effectFactory.createEffect(EffectFactory.EFFECT_VIGNETTE);
			mEffect.setParameter("scale", .5f);
			break;

		// Codes that have no case give no effect, even though initEffect has already built a new
		// context.
		default:
			mEffect = null;
			break;
		}
		return mEffect;
	}
}

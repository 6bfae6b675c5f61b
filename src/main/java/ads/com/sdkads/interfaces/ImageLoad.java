/*
 * Reports one image download: the bitmap with its list position, or an error.
 */
package ads.com.sdkads.interfaces;

import android.graphics.Bitmap;

public interface ImageLoad {

	void onSuccess(Bitmap iconBMP,int pos);

	void onFailure(String error);
}

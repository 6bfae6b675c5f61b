/*
 * Downloads one ad image on a background thread. The URL is normalised, then probed with a request
 * that does not follow redirects, and only a 200 reply leads to a second connection that downloads
 * and decodes the bitmap. Failures reach ImageLoad.onFailure on the background thread. Success
 * reaches onSuccess on the UI thread with the position given at construction.
 */
package ads.com.sdkads.backgroundtasks;

import ads.com.sdkads.interfaces.ImageLoad;
import ads.com.sdkads.utils.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class AdImageDownloading extends AsyncTask<Void, Void, Bitmap>
{
	String mUrl;
	ImageLoad response;
	boolean isFirst;
	int position;
	public AdImageDownloading(int position,String url, boolean isFirst, ImageLoad response)
	{
		this.mUrl=url;
		this.response=response;
		this.isFirst = isFirst;
		this.position=position;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap=null;
		try
		{
			if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://"))
				mUrl = "http://" + mUrl;
			mUrl = mUrl.replaceAll(" ", "%20");
			String path = mUrl;
			Utils.showLog("ImageDownload: path",path);
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.disconnect();
			// With redirects off, a 301 or 302 reply is treated as a failure.
			con.setInstanceFollowRedirects(false);
			con.connect();
			int responseCode = con.getResponseCode();
			con.disconnect();
			if(responseCode==HttpURLConnection.HTTP_OK)
			{
				bitmap = download_Image(path);	
			}
			else
			{
				String error = "Invalid Url Called = "+path;
				Utils.showLog("AdImageDownloading",error);
				// The bitmap stays null, so onPostExecute makes no second callback.
				response.onFailure(error);
			}
			


		}
		catch(Exception e)
		{
			e.printStackTrace();
			response.onFailure(Utils.getException(e));
		}
		
		return bitmap;
	}
	@Override
	protected void onPostExecute(Bitmap result) {


		// A null result, such as a stream that decodeStream cannot read, produces no success
		// callback.
		if (result != null) {
			response.onSuccess(result,position);
		}
	}
	private Bitmap download_Image(String url) throws IOException
	{
		URL aURL = new URL(url);
		URLConnection conn = aURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		Bitmap bm = BitmapFactory.decodeStream(bis);
		bis.close();
		is.close();
		Utils.showLog("ImageDownload", "Image Downloaded");
		return bm;
	}
}

package ads.com.sdkads.apis;

import ads.com.sdkads.interfaces.Response;
import ads.com.sdkads.utils.Utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request to the ad server. With postBody the body is sent as the request content. A 2xx
 * reply goes to onSuccess with its text, anything else to onFailure; both on the UI thread.
 */
public class WebService extends AsyncTask<Void, Void, String>
{
	String mUrl;
	String method;
	boolean postBody;
	String body;
	Response response;
	String error;

	public WebService(Context context, String url, String method, boolean postBody, String body, Response response)
	{
		this.mUrl = url;
		this.method = method;
		this.postBody = postBody;
		this.body = body;
		this.response = response;
	}

	@Override
	protected String doInBackground(Void... params) {
		try
		{
			// The device info in the query is JSON; its quotes and braces are not legal in a request line.
			HttpURLConnection con = (HttpURLConnection) new URL(mUrl.replace("\"", "%22").replace("{", "%7B").replace("}", "%7D")).openConnection();
			con.setRequestMethod(method);
			if (postBody) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int responseCode = con.getResponseCode();
			if (responseCode < 200 || responseCode > 299) {
				error = "Server responded " + responseCode + " for " + mUrl;
				return null;
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1)
				result.write(buffer, 0, read);
			in.close();
			con.disconnect();
			return result.toString("UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			error = Utils.getException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (error == null)
			response.onSuccess(result);
		else
			response.onFailure(error);
	}
}

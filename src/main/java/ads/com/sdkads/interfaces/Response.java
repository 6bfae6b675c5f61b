/*
 * Receives a web request's outcome: the result text on success, or the error text.
 */
package ads.com.sdkads.interfaces;

public interface Response {

	void onSuccess(String resut);

	void onFailure(String error);
}

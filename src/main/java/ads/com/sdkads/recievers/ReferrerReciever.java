/*
 * Matches a broadcast whose data names an app package against the ad clicks saved in
 * AppPreferences, and reports an install for the first entry recorded today with that package. A
 * match triggers a GET to Config.url_cPInstall, and if that GET fails, its error text is sent by
 * POST to Config.url_failure. The stored array is then rebuilt without the matched index and
 * written back through replaceClickTime.
 */
package ads.com.sdkads.recievers;

import ads.com.sdkads.apis.WebService;
import ads.com.sdkads.interfaces.Response;
import ads.com.sdkads.utils.AppPreferences;
import ads.com.sdkads.utils.Config;
import ads.com.sdkads.utils.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferrerReciever extends BroadcastReceiver {
    /**
     * Index of the matched entry, or -1 while nothing has matched. It selects the element that is
     * skipped when the array is rebuilt.
     */
    private int removePosition = -1;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i(Config.TAG_JOLTA_AD, "CPI BroadCast " + intent.getData().toString());
        JSONObject jsonObject = AppPreferences.getInstance(context).getClickItems();
        // getClickItems returns null when nothing is stored yet or the stored text is not valid
        // JSON, and the broadcast is then ignored.
        if (jsonObject != null) {
            JSONArray jsonArray;
            try {
                jsonArray = (JSONArray) jsonObject.get(AppPreferences.jsonArrayItem);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObject = (JSONObject) jsonArray.get(i);
                    String packageName = tempObject.getString("packageName");
                    String adId = tempObject.getString(Config.AD_ID);
                    // A missing packageName, ad id or date key throws JSONException, which ends
                    // the whole loop and leaves storage unchanged.
                    String date = tempObject.getString("date");
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
                    String newDate = sdf.format(new Date());
                    // The stored date must equal today's date written with this same pattern in
                    // the device's default locale. Entries saved on other days are therefore never
                    // matched, and they stay in storage.
                    if (date.equals(newDate)) {
                        // For data such as package:com.example.app, the scheme-specific part is
                        // com.example.app, and that is what gets compared with the saved
                        // packageName.
                        if (packageName.equals(intent.getData().getEncodedSchemeSpecificPart().trim())) {
                            Log.i(Config.TAG_JOLTA_AD, "CPI BroadCast Matched.. My Application: " + intent.getData().toString());
                            /* My Application Matched Make Ourself a service to update server.*/
                            WebService webService = new WebService(context, Config.url_cPInstall + adId + "&extra_info=" + Utils.getInformationfOfMobile(context), "GET", false, null, new Response() {
                                @Override
                                public void onSuccess(String resut) {
                                    Log.i(Config.TAG_JOLTA_AD, "CPI Click per install Inserted againtst Add Clicked");
                                }

                                @Override
                                public void onFailure(String error) {
                                    Log.w("Reciever", error);
                                    WebService webService = new WebService(context, Config.url_failure, "POST", true, error, new Response() {

                                        @Override
                                        public void onSuccess(String resut) {
                                            Log.i(Config.TAG_JOLTA_AD, "Failure:  " + resut);
                                        }

                                        @Override
                                        public void onFailure(String error) {
                                            Log.i(Config.TAG_JOLTA_AD, "CPI " + error);
                                        }
                                    });
                                    webService.execute();
                                }
                            });
                            webService.execute();
                            // The entry is marked for removal as soon as the request is started,
                            // whatever its outcome. Because of the break, only the first match is
                            // reported and removed.
                            removePosition = i;
                            break;

                        }
                    }
                }

                /* remove the item */
                if (removePosition != -1) {
                    JSONArray newArray = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (removePosition == i) {
                            continue; // Remove the specified position item.
                        }
                        newArray.put(jsonArray.get(i));
                    }
                    jsonObject.put(AppPreferences.jsonArrayItem, newArray);
                    AppPreferences.getInstance(context).replaceClickTime(jsonObject);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}

/*
 * Searches places by free text around a coordinate with a given sort order. The static
 * parsePlaceList turns a response's result list into GeoLocation objects. The task itself does
 * nothing with the response, since its callbacks are empty and post-processing defers to ApiTask.
 * parsePlaceList takes the response JSON directly and needs no task instance.
 */
package com.skt.prod.tmessage.network.api.request.map;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.GeoLocation;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceSearch extends ApiTask {
   private static String TAG = "";
   private double longitude;
   private double latitude;
   private final String searchText;
   private final String sortOrder;

   public PlaceSearch(String searchText, double latitude, double longitude, String sortOrder) {
      super("TMESSAGE", "map", "GetPlaceListByTextSearch");
      // Both 0.0 values are overwritten by the arguments a few lines below.
      this.longitude = 0.0D;
      this.latitude = 0.0D;
      this.searchText = searchText;
      this.latitude = latitude;
      this.longitude = longitude;
      this.sortOrder = sortOrder;
   }

   @Override
   public final JSONObject getRequestBody() {
      JSONObject location;
      JSONObject request;
      try {
         location = new JSONObject();
         location.put("LATITUDE", this.latitude);
         location.put("LONGITUDE", this.longitude);
         request = new JSONObject();
         request.put("INPUT_TEXT", this.searchText);
         request.put("LOCATION", location);
         request.put("SORT", this.sortOrder);
      } catch (JSONException e) {
         // JSONObject.put rejects a NaN or infinite coordinate with a JSONException, which makes
         // the body null.
         request = null;
      }

      return request;
   }

   @Override
   public final ApiResult postprocessResult(ApiResult result) {
      return super.postprocessResult(result);
   }

   @Override
   public void onSuccess(ApiResult result) {
   }

   @Override
   public void onFailure(ApiResult result) {
   }

   /**
    * NAME goes to name, ADDRESS to title, LOAD_ADDRESS with the road-name prefix to category, and
    * the formatted distance to phone. Any exception, such as a missing required key, stops parsing
    * and returns the places collected so far. An unusable response therefore gives an empty list.
    */
   public static ArrayList parsePlaceList(JSONObject response, boolean withDistance) {
      ArrayList places = new ArrayList();

      try {
         JSONArray resultList = (JSONArray)((JSONObject)response.get("BODY")).get("RESULT_LIST");

         for(int index = 0; index < resultList.length(); ++index) {
            JSONObject item = resultList.getJSONObject(index);
            GeoLocation place = new GeoLocation();
            place.name = item.getString("NAME");
            place.title = item.getString("ADDRESS");
            if(item.has("LOAD_ADDRESS") && !item.isNull("LOAD_ADDRESS")) {
               place.category = TApplication.getInstance().getString(R.string.location_road_name_prefix) + item.getString("LOAD_ADDRESS");
            }

            JSONObject location = item.getJSONObject("LOCATION");
            place.latitude = location.getDouble("LATITUDE");
            place.longitude = location.getDouble("LONGITUDE");
            // phone is left unset unless a distance was requested and is present.
            if(withDistance && location.has("DISTANCE") && !location.isNull("DISTANCE")) {
               int distance = location.getInt("DISTANCE");
               String distanceText;
               // Examples: 999 gives "999m", and 1500 gives "1km" because of integer division. A
               // negative value gives null.
               if(distance < 0) {
                  distanceText = null;
               } else if(distance >= 1000) {
                  distanceText = String.format("%dkm", new Object[]{Integer.valueOf(distance / 1000)});
               } else {
                  distanceText = String.format("%dm", new Object[]{Integer.valueOf(distance)});
               }

               place.phone = distanceText;
            }

            places.add(place);
         }
      } catch (Exception e) {
      }

      return places;
   }
}

/*
 * Parses the "users" array of a response into UserItem rows appended to the controller's list. It
 * then tells the adapter which range was inserted. Errors are logged through ErrorLogger.
 */
package app.social;

import logging.ErrorLogger;

import userlist.UserItem;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;

public class FollowingResponseHandler
  implements ApiClient.ResponseListener
{
  public final FollowingController controller;
  
  public FollowingResponseHandler(FollowingController paramFollowingController)
  {
    controller = paramFollowingController;
  }
  
  @Override
  public void onFailure(JSONObject paramJSONObject) {}
  
  @Override
  public void onSuccess(JSONObject paramJSONObject)
  {
    try
    {
      JSONArray localJSONArray = paramJSONObject.getJSONArray("users");
      int j = localJSONArray.length();
      int i = 0;
      while (i < j)
      {
        paramJSONObject = localJSONArray.getJSONObject(i);
        UserItem localUserItem = new UserItem(paramJSONObject.getString("name"), paramJSONObject.getString("avatarPath"));
        // pos and points are optional, and UserItem keeps its own defaults when they are absent.
        if (paramJSONObject.has("pos")) {
          localUserItem.position = paramJSONObject.getInt("pos");
        }
        if (paramJSONObject.has("points")) {
          localUserItem.points = paramJSONObject.getString("points");
        }
        controller.users.add(localUserItem);
        i += 1;
      }
      // The range starts at the old size. With 10 existing users and 4 parsed, size is 14, so 4
      // items are inserted at position 10. An exception in the loop skips this notification.
      controller.adapter.notifyItemRangeInserted(controller.users.size() - j, j);
      return;
    }
    catch (Exception exception)
    {
      ErrorLogger.log(exception);
    }
  }
}

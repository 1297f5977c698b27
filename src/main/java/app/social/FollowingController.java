/*
 * Subclasses ApiClient to hold the UserItem list and adapter that FollowingResponseHandler fills
 * and notifies.
 */
package app.social;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiClient;
import userlist.LeaderboardAdapter;
import userlist.UserItem;

public class FollowingController
  extends ApiClient
{
  public LeaderboardAdapter adapter;
  public List<UserItem> users = new ArrayList();
  
  public FollowingController(Context paramContext)
  {
    super(paramContext);
    appContext = paramContext;
  }
}

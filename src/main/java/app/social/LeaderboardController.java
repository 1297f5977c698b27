/*
 * Subclasses ApiClient to hold the leaderboard entries list, adapter and context that
 * LeaderboardResponseHandler uses.
 */
package app.social;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiClient;
import userlist.LeaderboardAdapter;
import leaderboard.LeaderboardEntry;

public class LeaderboardController
  extends ApiClient
{
  public LeaderboardAdapter adapter;
  public Context context;
  public final List<LeaderboardEntry> entries = new ArrayList();
  
  public LeaderboardController(Context paramContext)
  {
    super(paramContext);
    context = paramContext;
  }
}

/*
 * On success, sets up a fresh adapter and linear layout for the recycler view. It then parses the
 * "leaderboard" array into LeaderboardEntry rows in the controller's list and notifies the
 * adapter.
 */
package app.social;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.ErrorLogger;

import userlist.LeaderboardAdapter;
import leaderboard.LeaderboardEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;

public class LeaderboardResponseHandler
  implements ApiClient.ResponseListener
{
  public final LeaderboardController controller;
  public final RecyclerView recyclerView;
  
  public LeaderboardResponseHandler(LeaderboardController paramLeaderboardController, RecyclerView paramRecyclerView)
  {
    controller = paramLeaderboardController;
    recyclerView = paramRecyclerView;
  }
  
  /**
   * The adapter and layout are assigned only on success, so a failure leaves the recycler view as
   * it was.
   */
  @Override
  public void onFailure(JSONObject paramJSONObject) {}
  
  @Override
  public void onSuccess(JSONObject jsonobject)
  {
    // Each success builds a new adapter over the same entries list, and that list is not cleared
    // between responses.
    controller.adapter = new LeaderboardAdapter(controller.entries, controller.context);
    RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(controller.context);
    recyclerView.setLayoutManager(layoutmanager);
    recyclerView.setAdapter(controller.adapter);
    try
    {
      JSONArray jsonarray = jsonobject.getJSONArray("leaderboard");
      for (int i = 0; i < jsonarray.length(); i++)
      {
        JSONObject entryJson = jsonarray.getJSONObject(i);
        // pos and points are read as strings, and a missing key throws and stops parsing of the
        // remaining rows.
        LeaderboardEntry localLeaderboardEntry = new LeaderboardEntry(entryJson.getString("pos"), entryJson.getString("username"), entryJson.getString("points"));
        controller.entries.add(localLeaderboardEntry);
      }
    }
    catch (Exception exception)
    {
      ErrorLogger.log(exception);
    }
    // Runs even after a parse error, announcing every entry in the list from position 0, including
    // any from earlier responses.
    controller.adapter.notifyItemRangeInserted(0, controller.entries.size());
  }
}

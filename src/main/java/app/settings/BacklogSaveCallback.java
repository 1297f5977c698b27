/*
 * Handles the server reply to a backlog settings save: on success it shows a short confirmation
 * toast if the fragment still has an activity and hides the fragment's loading overlay, and on
 * failure it does nothing.
 */
package app.settings;

import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import app.api.ApiClient;

public class BacklogSaveCallback implements ApiClient.ResponseListener

{
   public final BacklogSettingsFragment fragment;

   public BacklogSaveCallback(final BacklogSettingsFragment fragment)

   {
      this.fragment = fragment;
   }

   @Override
   public void onSuccess(final JSONObject response)

   {
      // getActivity() returns null once the fragment is detached, so only the toast is skipped
      // then; the overlay still belongs to the fragment's own view and is hidden either way.
      if (fragment.getActivity() != null)
         Toast.makeText(fragment.getActivity().getApplicationContext(), "Your settings were updated!", Toast.LENGTH_SHORT).show();
      fragment.loadingOverlay.setVisibility(View.GONE);
   }

   @Override
   public void onFailure(final JSONObject response)

   {

   }
}

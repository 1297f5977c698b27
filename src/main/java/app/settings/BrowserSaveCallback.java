/*
 * Reports the outcome of saving the browser tab's server-side settings with a short toast: a
 * confirmation on success, an error message on failure. Both paths return early when the fragment
 * has no activity, because getActivity() is then null and no application context can be reached
 * for the toast.
 */
package app.settings;

import android.widget.Toast;

import org.json.JSONObject;

import app.api.ApiClient;

public class BrowserSaveCallback implements ApiClient.ResponseListener

{
   public final BrowserSettingsFragment fragment;

   public BrowserSaveCallback(final BrowserSettingsFragment fragment)

   {
      this.fragment = fragment;
   }

   @Override
   public void onSuccess(final JSONObject response)
   {
      if (fragment.getActivity() == null)
      {
         return;
      }
      Toast.makeText(
            fragment.getActivity().getApplicationContext(),
            "Settings were updated!",
            Toast.LENGTH_SHORT )
           .show();
   }

   @Override
   public void onFailure(final JSONObject response)
   {
      if (fragment.getActivity() == null)
      {
         return;
      }
      Toast.makeText(
            fragment.getActivity().getApplicationContext(),
            "Failed to save your settings",
            Toast.LENGTH_SHORT )
           .show();
   }
}

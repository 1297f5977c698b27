/*
 * Builds the browser settings tab, whose options are stored in three different places. Email,
 * email forwarding, weekly digest and release-region options live on the server. A loading
 * indicator is shown while an inline listener fetches those values and fills in the views. The
 * Save Changes button posts them back, and BrowserSaveCallback reports the result. Browser,
 * content and link-handling toggles write straight to the app's shared preferences as they change.
 * The post layout is saved through a PostAdapter by three listener classes, each of which calls
 * showSettingsChangedToast. Day/night mode is applied through AppCompatDelegate and also recorded
 * in preferences by setNightMode.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import app.callbacks.AppHelpers;
import app.callbacks.PostAdapter;
import co.selmelio.genesis.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;

public

class BrowserSettingsFragment extends Fragment

{
   /**
    * Set at the start of onCreateView and read later by the save listener and by the settings
    * reply, which can arrive after this method returns.
    */
   public View rootView;

   @Override

   public
   View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )

   {
      rootView = inflater.inflate( R.layout.settings_tab_browser, container, false );

      // Stays visible until a successful settings reply arrives; the reply handler then sets it to
      // INVISIBLE, which keeps its layout space.
      rootView.findViewById( R.id.selmeLioSettingsLoading ).setVisibility( View.VISIBLE );

      // **************************
      // SAVE SETTINGS TO SERVER
      // **************************
      rootView.findViewById( R.id.selmeLioSettingsSaveChanges ).setOnClickListener(
           new View.OnClickListener()

           {
              @Override
              public void onClick( View v )

              {
            	 // A new client is created on each tap, with BrowserSaveCallback as its listener
            	 // so the toast reflects this save.
            	 final Context mContext = getContext();
            	  
				 final ApiClient ApiClient = new ApiClient( mContext );
				 ApiClient.responseListener = new BrowserSaveCallback( BrowserSettingsFragment.this );
            	  
            	  JSONObject settings = new JSONObject();

                 // Save email address
                 try 
                 {
                    // The email is sent as the raw field text, which may be empty; no check is
                    // made here.
                    final EditText mEditText = rootView.findViewById( R.id.selmeLioSettingsEmail );
                    settings.put( "email", mEditText.getText().toString() );
                    settings.put( "emailForward", ( (Switch) rootView.findViewById( R.id.selmeLioSettingsEmailForward ) ).isChecked() );
                    settings.put( "weeklyDigest", ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBacklogDigest ) ).isChecked() );

                    // Save backlog digest settings
                    JSONObject regions = new JSONObject();
                    // Only checked regions become keys, and here they are upper case: with just NA
                    // and JP on the object is {"NA":true,"JP":true}, and with none on it is {}.
                    if ( ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBacklogDigestReleaseWW ) ).isChecked() )
                    {
                       regions.put( "WW", true );
                    }
                    if ( ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBacklogDigestReleaseEU ) ).isChecked() )
                    {
                       regions.put( "EU", true );
                    }
                    if ( ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBacklogDigestReleaseNA ) ).isChecked() )
                    {
                       regions.put( "NA", true );
                    }                    	
                    if ( ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBacklogDigestReleaseJP ) ).isChecked() )
                    {
                       regions.put( "JP", true );
                    }
                    settings.put("region", regions);

                    // Logs the whole payload, including the email, under the tag SUBMIT.
                    Log.i("SUBMIT", settings.toString());
                    // The post uses the application context rather than the fragment's own
                    // context.
                    ApiClient.postWithUser( getActivity().getApplicationContext(), "notifications/saveSettings.php", settings );
                 } catch ( Exception e )
                 {
                    // An exception raised while building the payload skips the post entirely and
                    // is passed to AppHelpers.logAndReport.
                    AppHelpers.logAndReport( e, e );
                 }
              }
           }
                                                              );

      //Find the app's shared preferences.
      SharedPreferences prefs = getActivity().getSharedPreferences(
           getResources().getString( R.string.shared_prefs_key ),
           Context.MODE_PRIVATE );

      // ***********************
      // INTERNAL BROWSER
      // ***********************
      int internalBrowser = prefs.getInt( "internalBrowser", 0 );
      //Listen for a JavaScript toggle
      ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBrowserJavascript ) )
            .setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()

            {
               // This listener is attached before the switch is initialised below, so if that
               // setChecked call changes the switch state, it fires and writes the same stored
               // value back; apply() saves asynchronously.
               @Override
               public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )

               {
                  // Commit the changed value to the settings.
                  prefs.edit().putBoolean( "internalBrowserJavascript", isChecked ).apply();
               }
            } );
      //Initialise the toggle to match the setting
      ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBrowserJavascript ) )
            .setChecked( prefs.getBoolean( "internalBrowserJavascript", true ) );

      // ***********************
      // INTERNAL BROWSER TAB
      // ***********************
      //Listen for a post tab toggle
      ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBrowserPostTab ) )
            .setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()

            {
               // Same pattern as the JavaScript switch; internalBrowserTab reads as true when it
               // has never been stored.
               @Override
               public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )

               {
                  // Commit the changed value to the settings.
                  prefs.edit().putBoolean( "internalBrowserTab", isChecked ).apply();
               }
            } );

      //Initialise the toggle to match the setting
      ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBrowserPostTab ) )
            .setChecked( prefs.getBoolean( "internalBrowserTab", true ) );



      // ***********************
      // INTERNAL BROWSER TRACKING PROTECTION
      // ***********************
      //Listen for a tracking protection toggle
      ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBrowserTrackingProtection ) )
            .setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()

            {
               // Same pattern again; tracking protection also defaults to true.
               @Override
               public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )

               {
                  // Commit the changed value to the settings.
                  prefs.edit().putBoolean( "internalBrowserTrackingProtection", isChecked ).apply();
               }
            } );

      //Initialise the toggle to match the setting
      ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBrowserTrackingProtection ) )
            .setChecked( prefs.getBoolean( "internalBrowserTrackingProtection", true ) );

      // ***********************
      // MATURE CONTENT
      // ***********************
      //Listen for a mature posts toggle
      ( (Switch) rootView.findViewById( R.id.selmeLioSettingsMaturePosts ) )
            .setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()

            {
               // Mature posts default to false, the only switch in this tab that starts off when
               // nothing is stored.
               @Override
               public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )

               {
                  // Commit the changed value to the settings.
                  prefs.edit().putBoolean( "maturePosts", isChecked ).apply();
               }
            } );
      //Initialise the toggle to match the setting
      ( (Switch) rootView.findViewById( R.id.selmeLioSettingsMaturePosts ) )
            .setChecked( prefs.getBoolean( "maturePosts", false ) );

      ( (Switch) rootView.findViewById( R.id.selmeLioSettingsProfanityFilter ) )
            .setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()

            {
               // This switch is stored under the key "selmeLioSettingsProfanityFilter", not under
               // a short name like the others, so any reader must use that exact key; it defaults
               // to true.
               @Override
               public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )

               {
                  // Commit the changed value to the settings.
                  prefs.edit().putBoolean( "selmeLioSettingsProfanityFilter", isChecked ).apply();
               }
            } );
      //Initialise the toggle to match the setting
      ( (Switch) rootView.findViewById( R.id.selmeLioSettingsProfanityFilter ) )
            .setChecked( prefs.getBoolean( "selmeLioSettingsProfanityFilter", true ) );


      // internalBrowser was read above: 0, which is also the value when nothing is stored, selects
      // Internal, and any other value selects External. The radio button is set before the group
      // listener is attached, so this initial check writes nothing.
      if ( internalBrowser == 0 ) // Internal
      {
         ( (RadioButton) rootView.findViewById( R.id.selmeLioSettingsLinkInternal ) ).setChecked( true );
      } else // External
      {
         ( (RadioButton) rootView.findViewById( R.id.selmeLioSettingsLinkExternal ) ).setChecked( true );
      }

      //Listen for an internal browser selection
      ( (RadioGroup) rootView.findViewById( R.id.selmeLioSettingsBrowserGroup ) )
            .setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()

            {
               // Stores 1 when External is checked and 0 for any other id, matching the read
               // above, where only 0 means internal.
               @Override
               public void onCheckedChanged( RadioGroup group, int checkedId )

               {
                  // Commit the changed value to the settings.
                  if ( checkedId == R.id.selmeLioSettingsLinkExternal )
                  {
                     prefs.edit().putInt( "internalBrowser", 1 ).apply();
                  } else
                  {
                     prefs.edit().putInt( "internalBrowser", 0 ).apply();
                  }
               }
            } );

      // ***********************
      // SET POST STYLES
      // ***********************
      final PostAdapter postLayoutPrefs = new PostAdapter( getActivity() );

      // CARDS
      rootView.findViewById( R.id.selmeLioSettingsPostsCards )
            .setOnClickListener( new PostsCardsClickListener( this, postLayoutPrefs ) );

      // COMPACT
      rootView.findViewById( R.id.selmeLioSettingsPostsCompact )
            .setOnClickListener( new PostsCompactClickListener( this, postLayoutPrefs ) );

      // TEXT
      rootView.findViewById( R.id.selmeLioSettingsPostsText )
            .setOnClickListener( new PostsTextClickListener( this, postLayoutPrefs ) );

      // CHECK PREFERENCE AND CHECK BUTTON
      switch ( postLayoutPrefs.loadViewType() )
      {
         // loadViewType() values 1, 2 and 3 match what the cards, compact and text listeners pass
         // to saveViewType(); any other value leaves no layout button checked.
         case 1:
            ( (RadioButton) rootView.findViewById( R.id.selmeLioSettingsPostsCards ) ).setChecked( true );
            break;
         case 2:
            ( (RadioButton) rootView.findViewById( R.id.selmeLioSettingsPostsCompact ) ).setChecked( true );
            break;
         case 3:
            ( (RadioButton) rootView.findViewById( R.id.selmeLioSettingsPostsText ) ).setChecked( true );
            break;
      }

      // A separate client fetches the current server-side settings; its reply is handled by the
      // inline listener below.
      ApiClient ApiClient = new ApiClient( getActivity().getApplicationContext() );
      ApiClient.responseListener = new ApiClient.ResponseListener()

      {
         @Override
         public void onSuccess( JSONObject Response )

         {
            // Logs the whole response, including the email, under the tag SETTINGSRESP.
            Log.i( "SETTINGSRESP", Response.toString() );
            // The indicator is hidden before any parsing, so a reply that fails to parse still
            // clears it.
            rootView.findViewById( R.id.selmeLioSettingsLoading ).setVisibility( View.INVISIBLE );

            // Each of the three blocks has its own try, so a missing or malformed part skips only
            // that part; for example, a reply with no "releases" key still fills the email and
            // notification switches.
            try 
            {
				// matches() tests the whole string, so only the exact text "null" is skipped; any
				// other value, including an empty string, is written into the field.
				if ( !Response.getString( "email" ).matches( "null" ) )
				{
				   ( (EditText) rootView.findViewById( R.id.selmeLioSettingsEmail ) ).setText( Response.getString( "email" ) );
				}

            } catch ( Exception e )
            {
               AppHelpers.logAndReport( e, e );
            }

            // Expects an object under "notifications" that holds both flags; if either lookup
            // fails, the later switch in this block is left as it was.
            try
            {
               // Pre-populate settings
               JSONObject notifications = Response.getJSONObject( "notifications" );

               // Only an exact "0" unchecks the switch; any other value, such as "1", checks it.
               if ( notifications.getString( "enableEmailForwarding" ).matches( "0" ) )
               {
                  ( (Switch) rootView.findViewById( R.id.selmeLioSettingsEmailForward ) ).setChecked( false );
               } else
               {
                  ( (Switch) rootView.findViewById( R.id.selmeLioSettingsEmailForward ) ).setChecked( true );
               }

               if ( notifications.getString( "weeklyDigest" ).matches( "0" ) )
               {
                  ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBacklogDigest ) ).setChecked( false );
               } else
               {
                  ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBacklogDigest ) ).setChecked( true );
               }
            } catch ( Exception e )
            {
               AppHelpers.logAndReport( e, e );
            }

            try 
            {

               // Expects releases.regions to be an array of objects, each with a lower-case
               // "region" code; for example, [{"region":"na"},{"region":"jp"}] checks NA and JP.
               // Unknown codes are ignored, and switches are only ever turned on here, never
               // cleared.
               JSONObject releases = Response.getJSONObject( "releases" );
           	   JSONArray regions = releases.getJSONArray("regions");

               for (int i = 0; i < regions.length(); i++) {

                   JSONObject region = regions.getJSONObject(i);

                   switch(region.getString("region")) {
                       case "na":
                          ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBacklogDigestReleaseNA ) ).setChecked( true );
                           break;
                       case "jp":
                          ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBacklogDigestReleaseJP ) ).setChecked( true );
                           break;
                       case "eu":
                          ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBacklogDigestReleaseEU ) ).setChecked( true );
                           break;
                       case "ww":
                          ( (Switch) rootView.findViewById( R.id.selmeLioSettingsBacklogDigestReleaseWW ) ).setChecked( true );
                           break;
                   }
               }
            } catch ( Exception e )
            {
               AppHelpers.logAndReport( e, e );
            }

         }

         @Override
         public void onFailure( JSONObject Response )

         {

         }
      };
      // The request is sent only after the listener above is attached, so the reply always has a
      // handler.
      ApiClient.readUser(getActivity().getApplicationContext(), "/user/notifications/getSettings.php");


   // ***********************************
   // DAY AND NIGHT SETTINGS
   // ***********************************

   int nightMode = AppCompatDelegate.getDefaultNightMode();
      // Reflects AppCompatDelegate's current default mode: -100 (unspecified) and 1 (night off)
      // both check No, 3 checks Battery, 2 checks Yes and -1 checks System. Any other value checks
      // no button.
      switch (nightMode)

      {
         // NOT SET
         case -100:
            ((RadioButton) rootView.findViewById( R.id.dayNightNo ) ).setChecked( true );
            break;
         // BATTERY SAVER
         case 3:
            ((RadioButton) rootView.findViewById( R.id.dayNightBattery ) ).setChecked( true );
            break;
         // NO, NIGHT MODE OFF
         case 1:
            ((RadioButton) rootView.findViewById( R.id.dayNightNo ) ).setChecked( true );
            break;
         // YES, NIGHT MODE ON
         case 2:
            ((RadioButton) rootView.findViewById( R.id.dayNightYes ) ).setChecked( true );
            break;
         // FOLLOW SYSTEM
         case -1:
            ((RadioButton) rootView.findViewById( R.id.dayNightSystem ) ).setChecked( true );
            break;
      }

      // BATTERY
      rootView.findViewById( R.id.dayNightBattery ).setOnClickListener(
            new View.OnClickListener()

            {
               @Override
               public void onClick( View v )

               {
                  // Click listeners rather than a group listener are used here, so the initial
                  // setChecked calls above store nothing; only a user tap calls setNightMode.
                  // Battery passes 3, No passes 1, Yes passes 2 and System passes -1.
                  setNightMode( 3 );
               }
            }
            );

      // NO
      rootView.findViewById( R.id.dayNightNo ).setOnClickListener(
            new View.OnClickListener()

            {
               @Override
               public void onClick( View v )

               {
                  setNightMode( 1 );
               }
            }
                                                                      );

      // YES
      rootView.findViewById( R.id.dayNightYes ).setOnClickListener(
            new View.OnClickListener()

            {
               @Override
               public void onClick( View v )

               {
                  setNightMode( 2 );
               }
            }
                                                                       );

      // SYSTEM
      rootView.findViewById( R.id.dayNightSystem ).setOnClickListener(
            new View.OnClickListener()

            {
               @Override
               public void onClick( View v )

               {
                  setNightMode( -1 );
               }
            }
                                                                          );

      return rootView;
   }

   /**
    * Called by the three post layout listeners after they save; it needs the fragment to still
    * have an activity, because getActivity() is dereferenced directly.
    */
   public final void showSettingsChangedToast()

   {
      Toast.makeText(
            getActivity().getApplicationContext(),
            "Post Browser settings changed. You may need to refresh to see updates.",
            Toast.LENGTH_LONG )
           .show();
   }

   /**
    * Applies the mode app-wide at once through AppCompatDelegate, which can recreate running
    * activities, and then records the same value under "nightMode" in the app's shared preferences
    * file.
    */
   public void setNightMode(int nightMode)
   {
      AppCompatDelegate.setDefaultNightMode( nightMode );
      
      SharedPreferences prefs = getActivity().getSharedPreferences(
            getResources().getString( R.string.shared_prefs_key ),
            Context.MODE_PRIVATE );
      	prefs.edit().putInt( "nightMode", nightMode ).apply();
   }
}

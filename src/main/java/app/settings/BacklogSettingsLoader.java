/*
 * Fills a backlog settings screen from a server reply and wires its notification switches to send
 * each later change back to the server. When the request succeeds, onSuccess copies the region
 * list, the privacy flag and four backlog posting flags into switches and a checkbox. It then
 * unchecks each notification switch named in the optional notificationsDisabled list. Each of
 * these two stages runs in its own try block, so a fault in one does not stop the other. Only
 * after all states are set does it attach a handler to each of the 24 notification switches (six
 * notification types times four list types), which posts that pair and its new state to
 * /backlog/settings/notifySet.php, and finally it hides the fragment's loading overlay.
 */
package app.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import co.selmelio.genesis.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;
import app.callbacks.AppHelpers;

/**
 * Response listener for the settings request: onSuccess turns the reply into view state and
 * attaches change handlers, while onFailure does nothing. If the request fails, the loading
 * overlay stays up and no switch gets a handler.
 */
public class BacklogSettingsLoader implements ApiClient.ResponseListener {
    /**
     * Owner of every view this loader touches. Its rootView is searched for each switch and
     * checkbox, its loadingOverlay is hidden at the end, and its host activity builds each
     * ApiClient and is passed to each post.
     */
    public final BacklogSettingsFragment fragment;
    /**
     * No view lookup happens here, so the loader can be built before the fragment's views exist;
     * rootView must hold them by the time onSuccess runs.
     */
    public BacklogSettingsLoader(BacklogSettingsFragment f) {
        fragment = f; //Initialize fragment
    }
    /**
     * Expects data to hold regions.regions as an array of strings, privacy as a string, backlog as
     * an object with following, playing, completed and dropped, and optionally
     * notificationsDisabled. A missing key or wrong type raises an exception inside one of the try
     * blocks and is reported there, not thrown to the caller.
     */
    @Override
    public void onSuccess(JSONObject data) {
        // This block covers regions, privacy and backlog together, so the first missing or
        // malformed key among them skips everything after it in the block, up to the catch.
        try {
            // The array sits under a second regions key inside the regions object; if either level
            // is missing, control jumps straight to the catch and neither privacy nor the backlog
            // switches are set.
            JSONArray regions = data.getJSONObject("regions").getJSONArray("regions"); //Store items
            // The length is read once because the loop never changes the array.
            int size = regions.length(); //Count iterations
            for (int i = 0; i < size; i++) {
                // String.matches takes a regular expression that must cover the whole string, so
                // only the exact entry ww matches, not wwx or WW. Regions only ever turn switches
                // on: a region absent from the list leaves its switch as it was, and a duplicate
                // entry just sets the same switch twice.
                if (regions.getString(i).matches("ww")) {
                    ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsRegionWW)).setChecked(true); //Mark ww
                }
                // Each entry is tested against all four codes in turn; an unknown code such as us
                // matches none of them and is ignored without error.
                if (regions.getString(i).matches("na")) {
                    ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsRegionNA)).setChecked(true); //Mark na
                }
                // The patterns contain no regex symbols, so each one behaves as an exact
                // comparison and at most one of the four tests can match a given entry.
                if (regions.getString(i).matches("jp")) {
                    ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsRegionJP)).setChecked(true); //Mark jp
                }
                // Last of the four region codes; together with the three tests above it, these are
                // the only values this loop reacts to.
                if (regions.getString(i).matches("eu")) {
                    ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsRegionEU)).setChecked(true); //Mark eu
                }
            }
            ((CheckBox) fragment.rootView.findViewById(R.id.backlogSettingsPrivateProfile)).setChecked(data.getString("privacy").matches("private")); //Mark private
            // The privacy checkbox just set above is checked only for the exact string private;
            // any other value unchecks it. Unlike the regions, the four switches below are set
            // both ways: each is checked only when its value's string form is exactly 1, so 0, 2
            // or true all uncheck it.
            JSONObject backlog = data.getJSONObject("backlog"); //Store data
            ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsPostFollowed)).setChecked(backlog.getString("following").matches("1")); //Update state
            ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsPostPlaying)).setChecked(backlog.getString("playing").matches("1")); //Update state
            ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsPostCompleted)).setChecked(backlog.getString("completed").matches("1")); //Update state
            ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsPostDropped)).setChecked(backlog.getString("dropped").matches("1")); //Update state
        } catch (Exception e) {
            // Once this block's failure is reported, the notification block below still runs, so a
            // malformed regions or backlog part does not stop disabled notifications from being
            // shown.
            AppHelpers.logAndReport(e, e);
        }
        // This stage only ever unchecks switches and never checks them, so a notification switch
        // not named in the response keeps whatever state it had before this call.
        try {//mark disabled notifications
            // The key is optional: without it this block does nothing and no error is reported.
            if (data.has("notificationsDisabled")) { //Verify exists
                JSONArray defaultSettings = data.getJSONArray("notificationsDisabled"); //Find settings
                // Each entry pairs one notification type, nType, with blTypes, the list types in
                // which that notification is turned off.
                for (int i = 0; i < defaultSettings.length(); i++) { //Iterate over notifications
                    // If an entry is not an object, getJSONObject throws. Because the catch sits
                    // outside the loop, every remaining entry is then abandoned, not just this
                    // one.
                    JSONObject notificationObject = defaultSettings.getJSONObject(i); //Find notification
                    // blTypes is read before nType. If it is missing, the loop stops here, even if
                    // nType would have been unknown and the entry ignored anyway.
                    JSONArray blTypes = notificationObject.getJSONArray("blTypes"); //Find current listtypes
                    // The value stays -1 when nType is none of the six names in the mapping; no
                    // case in the switch on id below matches -1, so such an entry changes nothing.
                    int id = -1; //Initialize identifier
                    // A missing nType throws just as a missing blTypes does, and ends processing
                    // of all later entries.
                    String notificationType = notificationObject.getString("nType"); //Find type
                    // Mapping from nType to row: postComment→0, itemRate→1, postReact→2,
                    // itemContestNom→3, itemDesc→4, listAdd→5. A string switch is case-sensitive,
                    // so only these exact spellings match.
                    switch (notificationType) {
                        // The cases are listed out of numeric order. Only the number assigned
                        // matters, because it alone selects the group of four switches in the
                        // switch on id below.
                        case "itemRate":
                            id = 1; //Mark ItemRate
                            break;
                        case "postComment":
                            id = 0; //Mark post comment
                            break;
                        case "postReact":
                            id = 2; //Mark post react
                            break;
                        case "itemContestNom":
                            id = 3; //Mark itemContestNom
                            break;
                        case "itemDesc":
                            id = 4; //Mark ItemDesc
                            break;
                        case "listAdd":
                            id = 5; //Mark listAdd
                            break;
                    }
                    // Walks the list types disabled for this entry; an empty blTypes array makes
                    // this loop run zero times. Example: {nType: itemRate, blTypes: [playing,
                    // dropped]} gives id 1, then did 1 and did 3, which uncheck
                    // backlogSettingsItemRatePlaying and backlogSettingsItemRateDropped.
                    for (int j = 0; j < blTypes.length(); j++) { //Iterate over list types
                        String blType = blTypes.getString(j); //Find listtypes
                        // id picks one of six groups. Every group maps blType to did the same way
                        // and differs only in which four switches it touches.
                        switch (id) {
                            // Group for postComment, which maps to id 0.
                            case 0: {
                                // In every group, did follows the order following 0, playing 1,
                                // completed 2, dropped 3. An unknown or differently cased list
                                // type keeps -1 and matches no case below.
                                int did = -1; //Initialize list type identifier
                                switch (blType) {
                                    case "following":
                                        did = 0; //Mark following
                                        break;
                                    case "playing":
                                        did = 1; //Mark playing
                                        break;
                                    case "completed":
                                        did = 2; //Mark completed
                                        break;
                                    case "dropped":
                                        did = 3; //Mark dropped
                                        break;
                                }
                                // setChecked(false) is used and never true, so a repeated list
                                // type, or the same nType appearing in two entries, just unchecks
                                // the same switch again.
                                switch (did) {
                                    case 0:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsPostCommentFollowed)).setChecked(false); //Mark disabled
                                        break;
                                    case 1:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsPostCommentPlaying)).setChecked(false); //Mark disabled
                                        break;
                                    case 2:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsPostCommentCompleted)).setChecked(false); //Mark disabled
                                        break;
                                    case 3:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsPostCommentDropped)).setChecked(false); //Mark disabled
                                        break;
                                }
                                // Without this break, control would fall through into the itemRate
                                // group and uncheck one of its switches as well.
                                break;
                            }
                            // Group for itemRate (id 1); its switches use the ItemRate spelling in
                            // their ids.
                            case 1: {
                                int did = -1; //Initialize list type identifier
                                switch (blType) {
                                    case "following":
                                        did = 0; //Mark following
                                        break;
                                    case "playing":
                                        did = 1; //Mark playing
                                        break;
                                    case "completed":
                                        did = 2; //Mark completed
                                        break;
                                    case "dropped":
                                        did = 3; //Mark dropped
                                        break;
                                }
                                // Applies the same did-to-switch rule as the postComment group,
                                // but to the ItemRate row.
                                switch (did) {
                                    case 0:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsItemRateFollowed)).setChecked(false); //Mark disabled
                                        break;
                                    case 1:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsItemRatePlaying)).setChecked(false); //Mark disabled
                                        break;
                                    case 2:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsItemRateCompleted)).setChecked(false); //Mark disabled
                                        break;
                                    case 3:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsItemRateDropped)).setChecked(false); //Mark disabled
                                        break;
                                }
                                break;
                            }
                            // Group for postReact (id 2); its switch ids use the itempostReact
                            // spelling, and those same ids receive the postReact handlers below.
                            case 2: {
                                int did = -1; //Initialize list type identifier
                                switch (blType) {
                                    case "following":
                                        did = 0; //Mark following
                                        break;
                                    case "playing":
                                        did = 1; //Mark playing
                                        break;
                                    case "completed":
                                        did = 2; //Mark completed
                                        break;
                                    case "dropped":
                                        did = 3; //Mark dropped
                                        break;
                                }
                                switch (did) {
                                    case 0:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitempostReactFollowed)).setChecked(false); //Mark disabled
                                        break;
                                    case 1:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitempostReactPlaying)).setChecked(false); //Mark disabled
                                        break;
                                    case 2:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitempostReactCompleted)).setChecked(false); //Mark disabled
                                        break;
                                    case 3:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitempostReactDropped)).setChecked(false); //Mark disabled
                                        break;
                                }
                                break;
                            }
                            // Group for itemContestNom (id 3); switch ids use the itemContestNom
                            // spelling.
                            case 3: {
                                int did = -1; //Initialize list type identifier
                                switch (blType) {
                                    case "following":
                                        did = 0; //Mark following
                                        break;
                                    case "playing":
                                        did = 1; //Mark playing
                                        break;
                                    case "completed":
                                        did = 2; //Mark completed
                                        break;
                                    case "dropped":
                                        did = 3; //Mark dropped
                                        break;
                                }
                                switch (did) {
                                    case 0:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitemContestNomFollowed)).setChecked(false); //Mark disabled
                                        break;
                                    case 1:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitemContestNomPlaying)).setChecked(false); //Mark disabled
                                        break;
                                    case 2:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitemContestNomCompleted)).setChecked(false); //Mark disabled
                                        break;
                                    case 3:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitemContestNomDropped)).setChecked(false); //Mark disabled
                                        break;
                                }
                                break;
                            }
                            // Group for itemDesc (id 4); its switch ids use only Desc, and the
                            // itemDesc handlers below are attached to those same switches.
                            case 4: {
                                int did = -1; //Initialize list type identifier
                                switch (blType) {
                                    case "following":
                                        did = 0; //Mark following
                                        break;
                                    case "playing":
                                        did = 1; //Mark playing
                                        break;
                                    case "completed":
                                        did = 2; //Mark completed
                                        break;
                                    case "dropped":
                                        did = 3; //Mark dropped
                                        break;
                                }
                                switch (did) {
                                    case 0:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsDescFollowed)).setChecked(false); //Mark disabled
                                        break;
                                    case 1:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsDescPlaying)).setChecked(false); //Mark disabled
                                        break;
                                    case 2:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsDescCompleted)).setChecked(false); //Mark disabled
                                        break;
                                    case 3:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsDescDropped)).setChecked(false); //Mark disabled
                                        break;
                                }
                                break;
                            }
                            // Group for listAdd (id 5), the last one; any other id, including -1,
                            // falls out of the switch on id with nothing changed.
                            case 5: {
                                int did = -1; //Initialize list type identifier
                                switch (blType) {
                                    case "following":
                                        did = 0; //Mark following
                                        break;
                                    case "playing":
                                        did = 1; //Mark playing
                                        break;
                                    case "completed":
                                        did = 2; //Mark completed
                                        break;
                                    case "dropped":
                                        did = 3; //Mark dropped
                                        break;
                                }
                                // The dropped case uses backlogSettingslistAddeDropped, the same
                                // id the listAdd dropped handler below is attached to, so the two
                                // must change together.
                                switch (did) {
                                    case 0:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingslistAddFollowed)).setChecked(false); //Mark disabled
                                        break;
                                    case 1:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingslistAddPlaying)).setChecked(false); //Mark disabled
                                        break;
                                    case 2:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingslistAddCompleted)).setChecked(false); //Mark disabled
                                        break;
                                    case 3:
                                        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingslistAddeDropped)).setChecked(false); //Mark disabled
                                        break;
                                }
                                break;
                            }
                        }
                    }/*Apply settings*/
                }/*Record ntypes*/
            }
        } catch (Exception e) {
            // A failure here leaves switches from earlier entries already unchecked while later
            // entries are skipped. The handlers below are attached either way, because this catch
            // does not return.
            AppHelpers.logAndReport(e, e);
        }
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingslistAddFollowed)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for listAdd with following. It is attached only after every setChecked call
            // above, so loading the reply does not fire it; only a later change to the switch
            // posts.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                // A new ApiClient is built for each toggle, using the host activity as it is at
                // the moment of the change rather than when the handler was attached.
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                // The nType and blType strings sent match the ones the loader reads above, so a
                // setting turned off here comes back in notificationsDisabled under the same
                // names.
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "listAdd"); //Mark nType
                    rParams.put("blType", "following"); //Store list type
                    // When the switch is unchecked, the enabled key is left out entirely rather
                    // than sent as false. Example: turning this switch off posts {nType: listAdd,
                    // blType: following}; turning it on posts the same object plus enabled: true.
                    if (isChecked) { rParams.put("enabled", true); }
                    // Nothing here reads the result of the post, and nothing reverts the switch if
                    // the server does not accept the change.
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    // Any exception from building or sending the request is only printed, not
                    // passed to AppHelpers the way load errors are, and the switch keeps its new
                    // state.
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingslistAddPlaying)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for listAdd with playing. Calling onSuccess a second time would fire
            // handlers from the first call during its setChecked steps, since they would already
            // be attached by then.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "listAdd"); //Mark nType
                    rParams.put("blType", "playing"); //Store list type
                    // enabled is present only for true; the off state is expressed by the key's
                    // absence, as in every handler here.
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingslistAddCompleted)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for listAdd with completed; it posts the same two names the completed branch
            // of the listAdd group reads back.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "listAdd"); //Mark nType
                    rParams.put("blType", "completed"); //Store list type
                    // Example: turning completed on for listAdd sends {nType: listAdd, blType:
                    // completed, enabled: true}.
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingslistAddeDropped)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for listAdd with dropped, attached to the backlogSettingslistAddeDropped
            // switch that the loader unchecks for dropped.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "listAdd"); //Mark nType
                    rParams.put("blType", "dropped"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    // The endpoint path is the same for all 24 handlers; only nType, blType and
                    // enabled differ between requests.
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitempostReactFollowed)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for postReact with following, on the itempostReact switch row that the id 2
            // group unchecks.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    // postReact here is the exact, case-sensitive string the loader maps to id 2,
                    // which keeps the sent setting and the loaded setting in step.
                    rParams.put("nType", "postReact"); //Mark nType
                    rParams.put("blType", "following"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitempostReactPlaying)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for postReact with playing; it posts only its own pair and leaves the other
            // three list types of this row untouched.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "postReact"); //Mark nType
                    rParams.put("blType", "playing"); //Store list type
                    // Example: turning it off posts {nType: postReact, blType: playing}, with no
                    // enabled key.
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitempostReactCompleted)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for postReact with completed; each toggle, on or off, sends exactly one
            // request.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "postReact"); //Mark nType
                    rParams.put("blType", "completed"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitempostReactDropped)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for postReact with dropped, closing the postReact row of four switches.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "postReact"); //Mark nType
                    rParams.put("blType", "dropped"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    // Each request is built from scratch, so no data from an earlier toggle
                    // carries over into this one.
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitemContestNomFollowed)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for itemContestNom with following; the same string is read back through the
            // id 3 group.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "itemContestNom"); //Mark nType
                    rParams.put("blType", "following"); //Store list type
                    // An on state adds enabled: true to {nType: itemContestNom, blType:
                    // following}.
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitemContestNomPlaying)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for itemContestNom with playing.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                // Bound to the host activity at toggle time, like every handler here; the fragment
                // field itself is fixed for the loader's lifetime.
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "itemContestNom"); //Mark nType
                    rParams.put("blType", "playing"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitemContestNomCompleted)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for itemContestNom with completed.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "itemContestNom"); //Mark nType
                    rParams.put("blType", "completed"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsitemContestNomDropped)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for itemContestNom with dropped; it posts the pair the loader turns into id
            // 3 and did 3.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "itemContestNom"); //Mark nType
                    rParams.put("blType", "dropped"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsDescFollowed)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for itemDesc with following, attached to the Desc switch row that the id 4
            // group unchecks.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    // The switch ids here say only Desc, but the name sent is itemDesc, the same
                    // string the loader maps to id 4.
                    rParams.put("nType", "itemDesc"); //Mark nType
                    rParams.put("blType", "following"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsDescPlaying)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for itemDesc with playing.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "itemDesc"); //Mark nType
                    rParams.put("blType", "playing"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsDescCompleted)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for itemDesc with completed.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "itemDesc"); //Mark nType
                    rParams.put("blType", "completed"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsDescDropped)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for itemDesc with dropped, the last of the itemDesc row.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "itemDesc"); //Mark nType
                    rParams.put("blType", "dropped"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsItemRateFollowed)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for itemRate with following, the switch the id 1 group unchecks when did is
            // 0.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "itemRate"); //Mark nType
                    rParams.put("blType", "following"); //Store list type
                    // Example: switching it on posts {nType: itemRate, blType: following, enabled:
                    // true}.
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsItemRatePlaying)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for itemRate with playing, the switch traced in the itemRate example above.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "itemRate"); //Mark nType
                    rParams.put("blType", "playing"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsItemRateCompleted)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for itemRate with completed.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "itemRate"); //Mark nType
                    rParams.put("blType", "completed"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsItemRateDropped)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for itemRate with dropped; together with the three above it covers every did
            // value of the itemRate group.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "itemRate"); //Mark nType
                    rParams.put("blType", "dropped"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsPostCommentFollowed)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for postComment with following, the switch the id 0 group unchecks for did
            // 0.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "postComment"); //Mark nType
                    rParams.put("blType", "following"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsPostCommentDropped)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for postComment with dropped. The postComment handlers are attached in the
            // order following, dropped, playing, completed; since each handler works on its own
            // switch, the order does not change any result.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "postComment"); //Mark nType
                    rParams.put("blType", "dropped"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsPostCommentPlaying)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for postComment with playing.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "postComment"); //Mark nType
                    rParams.put("blType", "playing"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        ((Switch) fragment.rootView.findViewById(R.id.backlogSettingsPostCommentCompleted)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Handler for postComment with completed, the last of the 24 handlers.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // Set connected listener
                ApiClient postClient = new ApiClient(fragment.getHostActivity()); //Initialize APiClient
                try {
                    JSONObject rParams = new JSONObject(); //Prepare params
                    rParams.put("nType", "postComment"); //Mark nType
                    rParams.put("blType", "completed"); //Store list type
                    if (isChecked) { rParams.put("enabled", true); }
                    postClient.postWithUser(fragment.getHostActivity(), "/backlog/settings/notifySet.php", rParams); //Update notification settings
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        // Runs after both try blocks whatever they caught, so the overlay is hidden even when
        // parts of the reply were malformed or missing.
        fragment.loadingOverlay.setVisibility(View.GONE);
    }/*Process completed request*/
    /**
     * Nothing is shown or logged, and the loading overlay stays visible because only onSuccess
     * hides it. No switch gets a handler either, so toggling switches on this screen posts
     * nothing.
     */
    @Override
    public void onFailure(JSONObject data) {
        //Failures are ignored
    }
}

/*
 * Holds one game entry for browse lists, built either from a JSON object or from plain strings,
 * plus a list of regional releases kept by addReleaseDate, addRelease and removeRelease. Identity
 * rests on numericItemId: equals uses only it, and DIFF_CALLBACK also compares name and score so a
 * list updater rebinds a row when either changes. All fields are public and mutable, and JSON
 * parsing stops at the first failing key, so fields read after it keep their defaults.
 */
package app.browse;

import app.callbacks.JsonLogger;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import reporting.ErrorReporter;

public  class GameItem implements Serializable {
	public String name = "";
	/**
	 * Default score; the JSON constructor also keeps this value when metaScore is missing or is
	 * neither a string nor an object.
	 */
	public String score = "50.0";

	public String confidence ="0.0";
	public String note = "";
	public String typeUrl = "";
	public String boxArtUrl = "";
	public String itemId ="0";
	public String platformType;
	
	
	

	// Combined descriptions and subtext
	public String description = "";

	public String subtitle = "";
	public String backlogConsole = "";
	public String itemKey = "";
	public String bestImageUrl = "";
    public JSONArray searchReleases;
	public JSONObject euLocalizer;
	public JSONObject jpLocalizer;
	public JSONObject naLocalizer;
	public JSONObject developer;
	public JSONObject publisher;
	public JSONObject gameData;

	public Integer childCount = 0;
	public Integer itemTypeId = 0;

	/**
	 * Parsed from the same source as itemId; stays null when JSON parsing fails before the itemId
	 * key is read, and two null ids compare equal in equals and DIFF_CALLBACK.
	 */
	public Integer numericItemId;

	public String contestScore = "";

	public String summary;

	public searchresults.UserSummary user;
	public String platformName;
	/**
	 * Transient, so Java serialization skips it, and because field initializers do not run on
	 * deserialization a restored instance holds null here instead of an empty list.
	 */
	public transient List<ReleaseEntry> releases = new ArrayList<ReleaseEntry>();
	
	public transient ArrayList<android.view.View> boundViews =  new ArrayList<android.view.View> ();
	
	
	public String genre;
	public Date releaseDate;

	/**
	 * Items are the same when numericItemId matches; contents also compare name and score.
	 */
	public static androidx.recyclerview.widget.DiffUtil.ItemCallback<GameItem> DIFF_CALLBACK = new androidx.recyclerview.widget.DiffUtil.ItemCallback<GameItem>() {

		@Override
		public boolean areItemsTheSame(GameItem oldItem, GameItem newItem) {

			return Objects.equals(oldItem.numericItemId, newItem.numericItemId);
		}

		@Override
		public boolean areContentsTheSame(GameItem oldItem, GameItem newItem) {

			return Objects.equals(oldItem.numericItemId, newItem.numericItemId) && android.text.TextUtils.equals(oldItem.name, newItem.name) && android.text.TextUtils.equals(oldItem.score, newItem.score);
		}
	};
	
	public String platformItemId;
	public static class ReleaseEntry {
		public String region;
		public Date releaseDate;
		public String platformName;
		public String platformItemId;

		public ReleaseEntry(String region, Date date, String platformName,String platformItemId) {
			this.region = region;
			this.releaseDate = date;
			this.platformName=platformName;
			this.platformItemId = platformItemId;
		}

		@Override
		public boolean equals(Object obj) {
			// Release dates are not compared, so two entries that differ only in date count as
			// equal.
			if (getClass() != obj.getClass())
				return false;
			ReleaseEntry other = (ReleaseEntry) obj;

			// All three fields are compared as plain strings, and any of them may be null.
			return android.text.TextUtils.equals(other.platformItemId, this.platformItemId) && android.text.TextUtils.equals(other.platformName, this.platformName) && android.text.TextUtils.equals(other.region, this.region);
		}

		@Override
		public String toString() {
			return "ReleaseEntry [release=" + releaseDate + ", platformName=" + platformName + ", platformItemId=" + platformItemId + ", region=" + region + "]";
		}
	}

	public int selectedIndex = -1;
	public ItemListener listener;

	public interface ItemListener {
		public void onItemClick(GameItem item);
	}
	
	/**
	 * Parses date as yyyy-MM-dd and adds one release unless an equal entry exists.
	 * SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year instead of
	 * failing; a string it cannot parse, such as one using slashes, or a null date throws inside
	 * the try, is reported, and adds nothing.
	 */
	public void addReleaseDate(String region, String date, String platformName, String platformItemId) {
		DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		Date date2 = null;

		android.util.Log.i("PARAMS", "Set release date: "+platformItemId);
		// A null platformItemId is only logged with a stack trace; the release is still parsed and
		// added.
		if (platformItemId==null) {
			android.util.Log.e("PARAMS", "Platform ID is NULL!");
			(new Exception()).printStackTrace();
		}
		try {
			date2 = parser.parse(date);
			android.util.Log.i("PARAMS", "Add "+date+" "+region+" on "+platformName+" "+platformItemId);
			ReleaseEntry entry = new ReleaseEntry(region, date2, platformName,platformItemId);

			// Uses ReleaseEntry.equals, which ignores the date, so a second date for the same
			// platformItemId, platformName and region is dropped and the first one kept.
			if (!releases.contains(entry)) {
				releases.add(entry);
			}
		} catch (Exception e) {
            ErrorReporter.getInstance().recordException(e);
			android.util.Log.e("RELEASEDATE", "Could not parse date '" + date + "' to yyyy-mm-dd date");
			e.printStackTrace();
		}

	}
	/**
	 * Adds without parsing or duplicate checks, so the same release can appear more than once.
	 */
	public void addRelease(String region, Date date, String platformName, String platformItemId) {
		ReleaseEntry rentry = new ReleaseEntry(region, date, platformName, platformItemId);
		releases.add(rentry);
	}

	/**
	 * Removes every release whose region and date equal the arguments; platformName must also
	 * match only when the stored entry has one, so entries with a null platformName are removed
	 * whatever name is passed.
	 */
	public void removeRelease(String region, Date rdate, String platformName) {
		for (int i = 0; i < releases.size(); i++) {
			if (releases.get(i).region.equals(region) && releases.get(i).releaseDate.equals(rdate)) {
				if(releases.get(i).platformName != null) {
					if(!releases.get(i).platformName.equals(platformName)) continue;
				}
				
				releases.remove(i);
				// Steps back because remove shifts later entries left; with matching entries at 0
				// and 1, removing index 0 moves the second to 0, and i-- followed by the loop's
				// i++ checks index 0 again.
				i--;
			}

		}
	}
	/**
	 * keyId must be a decimal integer, or Integer.parseInt throws NumberFormatException out of the
	 * constructor; artComplete is stored as confidence.
	 */
	public GameItem(String name2, String typeUrl2, String boxArtUrl2, String score2, String keyId, String artComplete) {
		this.name = name2;
		this.typeUrl = typeUrl2;
		this.score = score2;
		this.boxArtUrl = boxArtUrl2;
		this.itemId=keyId;
		numericItemId = Integer.parseInt(keyId);

		this.confidence = artComplete;
		this.listener = null;

	}




	public GameItem(JSONObject json) {
		super();
		JsonLogger.log(json, new StringBuilder("Create: "), "GAMESENSEITEM");
		try {


			JSONObject data = json;
			// Most fields come from the nested data object when one exists, yet metaScore,
			// summary, bestImage, the localizers, publisher, developer, gameData and tags are read
			// from the outer object; without a data key both names refer to the same object.
			if (json.has("data")) {
				data = json.getJSONObject("data");
			}

			// name, typeUrl, itemKey and itemId are read with getters that throw when the key is
			// absent; the throw lands in the catch at the end and leaves every field read after it
			// at its default.
			this.name = data.getString("name");
			this.typeUrl = data.getString("typeUrl");

			if (data.has("itemTypeId")) {
				this.itemTypeId = data.getInt("itemTypeId");
			}

			// A string metaScore is taken as is and an object gives its score key, so an object
			// whose score is "87" yields "87"; any other type, including JSON null, keeps the
			// field default.
			if (json.has("metaScore")) {
				if (json.get("metaScore") instanceof String) {

					this.score = json.getString("metaScore");
				} else if (json.get("metaScore") instanceof JSONObject && !json.isNull("metaScore")) {
					JSONObject metaScore = json.getJSONObject("metaScore");
					this.score = metaScore.getString("score");
				}
			} else {
				this.score = "50.0";
			}

			this.itemKey = data.getString("itemKey");

			if(json.has("summary")){
			    this.summary =  json.getString("summary");
            }

			// image wins over logo; only one of them sets boxArtUrl.
			if (data.has("image")) {
				this.boxArtUrl = data.getString("image");
				
				if (data.has("imageThumb"))  data.getString("imageThumb");
			}else if(data.has("logo")){
				this.boxArtUrl = data.getString("logo");
				this.boxArtUrl = data.getString("logo");
			}
			
			

			if (data.has("childCount")) {

				this.childCount = data.getInt("childCount");
			}

			if (data.has("contestScore")) {

				this.contestScore = data.getString("contestScore");
			}
			if(json.has("bestImage") && json.get("bestImage") instanceof JSONObject){
				JSONObject bestImage = json.getJSONObject("bestImage");
				this.bestImageUrl = bestImage.getString("image");
				android.util.Log.i("BESTIMAGE", "Got one! "+bestImageUrl);
			}

			// user is built only when userId, username and avatarPath are all present.
			if (data.has("userId") && data.has("username") && data.has("avatarPath")) {
				this.user = new searchresults.UserSummary(data.getString("username"), data.getString("userId"), data.getString("avatarPath"));
			}

			if (json.has("euLocalizer") && json.get("euLocalizer") instanceof JSONObject) {
				this.euLocalizer = json.getJSONObject("euLocalizer");
			}
			if (json.has("jpLocalizer") && json.get("jpLocalizer") instanceof JSONObject) {
				this.jpLocalizer = json.getJSONObject("jpLocalizer");

			}
			if (json.has("naLocalizer") && json.get("naLocalizer") instanceof JSONObject) {
				this.naLocalizer = json.getJSONObject("naLocalizer");
			}

			if (json.has("publisher") && json.get("publisher") instanceof JSONObject) {
				this.publisher = json.getJSONObject("publisher");
			}

			if (json.has("developer") && json.get("developer") instanceof JSONObject) {
				this.developer = json.getJSONObject("developer");
			}

			if(json.has("gameData") && !json.isNull("gameData")) {
				android.util.Log.i("GAMEDATA", "FOUND");
				this.gameData=json.getJSONObject("gameData");
			}

			this.itemId = data.getString("itemId");

			this.numericItemId = data.getInt("itemId");

			// Missing or null confidence becomes "0", not the "0.0" field default.
			if (data.has("confidence") && !data.isNull("confidence")) {
				this.confidence = data.getString("confidence");
			} else {
				this.confidence = "0";
			}

			if (json.has("tags") && json.get("tags") instanceof JSONArray) {
				this.tags = json.getJSONArray("tags");
			}

			if (data.has("description") && data.get("description") instanceof JSONObject) {
				JSONObject desc = data.getJSONObject("description");

			}
			
			if (data.has("description") && data.get("description") instanceof String) {
				description = data.getString("description");
			}

			// subText, when present, replaces any string description read just above.
			if (data.has("subText")) {
				this.description = data.getString("subText");
			}

			
			// search must hold a releases array, or the throw ends parsing here.
			if(data.has("search"))
			{
				this.searchReleases = data.getJSONObject("search").getJSONArray("releases");
				
			}

			if (data.has("platformName") && !data.isNull("platformName")) {
				
				platformName = data.getString("platformName");
				android.util.Log.i("ITEM", "Set parent(platform) to: "+platformName);
			}
			
			if (data.has("platformItemKey") && !data.isNull("platformItemKey")) {
				
				String platformKey = data.getString("platformItemKey");
			}
			
			if (data.has("platformItemId") && !data.isNull("platformItemId")) {
				
				platformItemId = data.getString("platformItemId");
			}

			listener = null;


			android.util.Log.i("GAMSENSEITEMRESPONSE", data.toString());
		} catch (Exception e) {
			// Any parsing failure is only printed; the item keeps whatever fields were set before
			// the failing key.
			e.printStackTrace();

		}



	}
	
	public JSONArray tags;

	@Override
	public String toString() {

		return "SelmeLioItem [" + "name=" + name + ", score=" + score + ", confidence=" + confidence + ", type=" + typeUrl + ", boxArtUrl=" + boxArtUrl + ", itemId=" + itemId + ", contestScore=" + contestScore
				+ "]";
	}

	/**
	 * Equality uses numericItemId alone, matching areItemsTheSame in DIFF_CALLBACK.
	 */
	@Override
	public boolean equals(Object obj) {

		if (getClass() != obj.getClass())
			return false;
		GameItem other = (GameItem) obj;
		return Objects.equals(other.numericItemId, this.numericItemId);

	}

	public void setBacklogConsole(String metaConsoleName) {
		android.util.Log.i("SET BACKLOG CONSOLE", this.name + "->" + metaConsoleName);
		this.backlogConsole = metaConsoleName;

	}


}

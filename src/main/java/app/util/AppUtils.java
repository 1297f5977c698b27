package app.util;

import app.dates.RelativeDateFormatter;

import co.selmelio.genesis.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The styleable arrays that the app's custom views read in their constructors (each a
 * declare-styleable of res/values/attrs.xml, with its attributes in the index order the view
 * reads), and the "time ago" text of server timestamps.
 */
public final class AppUtils {
    /** UserLevelDisplay: 0 clickable. */
    public static final int[] CLICK_ATTRS = R.styleable.UserLevelDisplay;
    /** ProfileHeader: 0 compact mode. */
    public static final int[] COMPACT_ATTRS = R.styleable.ProfileHeader;
    /** UserDisplay: 0 background colour. */
    public static final int[] BACKGROUND_COLOR_ATTRS = R.styleable.UserDisplay;
    /** AlraVan: 0 placeholder drawable. */
    public static final int[] IMAGE_ATTRS = R.styleable.AlraVan;
    /** SettingsGroup: 0 caption, 1 icon, 2 title. */
    public static final int[] GROUP_ATTRS = R.styleable.SettingsGroup;
    /** ItemProperties: 0 colour of properties without votes. */
    public static final int[] VOTE_ATTRS = R.styleable.ItemProperties;
    /** CounterView: 0 value, 1 title, 2 icon, 3 title colour. */
    public static final int[] CV_TITLE_ATTRS = R.styleable.CounterView;
    /** NothingFoundView: 0 message, 1 title. */
    public static final int[] MESSAGE_ATTRS = R.styleable.NothingFoundView;
    /** LoadingOverlay: 0 text. */
    public static final int[] TEXT_ATTRS = R.styleable.LoadingOverlay;
    /** LoadingIndicatorGamepad: 0 modal. */
    public static final int[] MODAL_ATTRS = R.styleable.LoadingIndicatorGamepad;
    /** PostTagView: 0 add button, 1 horizontal layout, 2 empty message. */
    public static final int[] TAG_DIALOG_ATTRS = R.styleable.PostTagView;
    /** BacklogQuickEditView: 1 borderless, 2 animate icon, 3 text colour, 4 compact, 5 show icons. */
    public static final int[] ICON_BUTTON_ATTRS = R.styleable.BacklogQuickEditView;
    /** ItemHeader: 0 accent colour. */
    public static final int[] FIELD_TEXT_ATTRS = R.styleable.ItemHeader;
    /** ItemScoreView: 0 auto animate, 1 show progress. */
    public static final int[] AUTO_ANIMATE_ATTRS = R.styleable.ItemScoreView;
    /** IntChangeView: 0 text colour. */
    public static final int[] TEXT_COLOR_ATTRS = R.styleable.IntChangeView;
    /** ItemTagView: 0 flow layout, 2 show votes, 3 show add button, 4 background colour. */
    public static final int[] TAG_ATTRS = R.styleable.ItemTagView;

    /**
     * Describes timestamp as seen from now, e.g. "3 days ago"; both are server times
     * ("yyyy-MM-dd HH:mm:ss"). A time that can't be read is returned as it is.
     */
    public String formatTimeAgoFromStrings(String now, String timestamp) {
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            return new RelativeDateFormatter().describeTimeDifference(serverFormat.parse(now), serverFormat.parse(timestamp));
        } catch (Exception e) {
            return timestamp;
        }
    }
}

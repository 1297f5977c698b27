/*
 * Binds notifications to RecyclerView rows and turns each row's action button into navigation.
 * onCreateViewHolder inflates one row layout, and onBindViewHolder fills the text, sender, time
 * and read state, then picks the icon and button by the item's type string. A click on the button
 * switches on that same string. It either starts the matching screen, parses a comment link in
 * openCommentClick, or opens the reply dialog from replyMessageClick, which hands sending to
 * DirectMessageClickListener.
 */
package app.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.images.ImageLoader;
import app.util.AppUtils;

import co.selmelio.genesis.ContestItemsActivity;
import co.selmelio.genesis.ListViewActivity;
import co.selmelio.genesis.R;
import co.selmelio.genesis.userProfileView;
import co.selmelio.genesis.ux.user.UserDisplay;
import co.selmelio.genesis.viewItem;
import co.selmelio.genesis.viewPost;

import debug.DebugLog;

import dialogs.AlertDialogBuilder;

import ui.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends ListAdapter to use NotificationItem.DIFF_CALLBACK, yet getItemCount and onBindViewHolder
 * read the items field directly, so that list decides which rows exist and what they show.
 */
public class NotificationAdapter extends ListAdapter<NotificationItem, RecyclerView.ViewHolder> {
    /**
     * Shared loader, used here only to fetch post thumbnails into the row icon.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Passed with each item's timestamp to formatTimeAgoFromStrings on every bind; this class
     * never assigns it.
     */
    public String dateFormat;
    public AppUtils timeAgoFormatter = new AppUtils();

    /**
     * Row n of the RecyclerView is items.get(n); the constructor keeps the list it is given by
     * reference.
     */
    public List<NotificationItem> items;
    public Context context;

    /**
     * Looks up each row's child views once, when the row is inflated, so binding only sets values
     * on them. rootView is kept to reach the new-item indicator and to set the background and
     * elevation.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, textView, timeAgoView;
        public ImageView iconView, userFollowedView;
        public View rootView;
        public ImageButton actionButton;
        public UserDisplay userDisplay;

        public NotificationViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.userNotificationTitle);
            textView = v.findViewById(R.id.userNotificationText);
            actionButton = v.findViewById(R.id.userNotificationActionButton);
            iconView = v.findViewById(R.id.userNotificationIcon);
            timeAgoView = v.findViewById(R.id.userNotificationTimeAgo);
            userDisplay = v.findViewById(R.id.userNotificationUserDisplay);
            userFollowedView = v.findViewById(R.id.userNotificationUserFollowed);
            rootView = v;
        }
    }

    public NotificationAdapter(List<NotificationItem> items, Context c) {
        super(NotificationItem.DIFF_CALLBACK);
        this.items = items;
        this.context = c;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // parent still lets the layout's size parameters apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_notification, parent, false);

        // Display toast when clicking icon
        v.findViewById(R.id.userNotificationUserFollowed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastHelper.show(context, "You follow this user. You received this notification because you are following them.", Toast.LENGTH_SHORT);
            }
        });

        // The followed-user hint listener is attached once per inflated row because it needs no
        // item data; listeners that depend on the item are set in onBindViewHolder.
        return new NotificationViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder_, int position) {
        final NotificationViewHolder holder = (NotificationViewHolder) holder_;
        final NotificationItem item = (NotificationItem) items.get(position);

        // Skip holders without a text view
        if (holder.textView == null)
            return;
        // The non-greedy pattern removes each tag on its own, so "<b>New</b> post" shows as "New
        // post"; the full HTML stays in item.text for the detail dialog.
        holder.textView.setText(item.text.replaceAll("\\<.*?\\>", ""));
        holder.titleView.setText(item.title.replaceAll("\\<.*?\\>", ""));
        // Shown or hidden on every bind, so a recycled row does not carry over the previous item's
        // followed icon.
        if (item.followedUser)
            holder.userFollowedView.setVisibility(View.VISIBLE);
        else
            holder.userFollowedView.setVisibility(View.GONE);

        // Notification with 0 sender ID is not sent by a user (system notification), so show
        // the app's own name and icon instead
        if (item.senderId.matches("0") || item.senderName.matches("null")) {
            // This branch is reached only when the sender id is exactly "0" or the sender name is
            // the literal text "null", because matches() must cover the whole string; an id such
            // as "10" does not land here.
            holder.userDisplay.textView.setText("Playdeck.example");
            holder.userDisplay.avatarView.setImageResource(R.mipmap.ic_selmelio_gamepad_foreground);
        } else {
            holder.userDisplay.bindUser(item.posterAvatar, item.senderName);
        }
        // The time-ago text is rebuilt on each bind from the stored timestamp string and the
        // adapter's dateFormat.
        holder.timeAgoView.setText(timeAgoFormatter.formatTimeAgoFromStrings(dateFormat, item.timestamp));

        // Tapping the text opens a dialog with the full formatted notification, since the row
        // shows a version with the tags stripped.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialogBuilder(context);

                alertDialogBuilder.setTitle(item.title);
                // Html.fromHtml renders the same markup the row stripped, keeping links as spans
                // for the movement method set below.
                alertDialogBuilder.setMessage(Html.fromHtml(item.text));
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = alertDialogBuilder.create();
                // The message view is looked up only after show(), once the dialog's layout has
                // been built; LinkMovementMethod then makes its link spans respond to taps.
                dialog.show();
                // Allows links in message
                ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
            }
        });

        // Emphasise new notifications
        if (item.viewed) {
            // NotificationItem sets viewed to true when the JSON value is "0", so this branch
            // styles rows not yet seen: a bold title, the visible indicator, an opaque
            // accent-tinted icon and elevation 12.
            holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.rootView.findViewById(R.id.userNotificationNewIndicator).setVisibility(View.VISIBLE);
            holder.iconView.setAlpha(1.0f);
            holder.iconView.setColorFilter(context.getResources().getColor(R.color.colorAccent, context.getTheme()));
            ViewCompat.setElevation(holder.rootView, 12.0f);
        } else {
            // Seen rows get elevation 1, a plain title, the alternate background, no indicator,
            // and an icon faded to 0.2 alpha in the dark primary tint.
            ViewCompat.setElevation(holder.rootView, 1.0f);
            holder.titleView.setTypeface(Typeface.DEFAULT);
            holder.rootView.setBackgroundResource(R.color.elevationChildBackgroundAlt);
            holder.rootView.findViewById(R.id.userNotificationNewIndicator).setVisibility(View.GONE);
            holder.iconView.setAlpha(0.2f);
            holder.iconView.setColorFilter(context.getResources().getColor(R.color.colorPrimaryDarkAlpha, context.getTheme()));
        }

        // optString leaves type empty when the key is missing, and such rows get neither an icon
        // nor an action button.
        if (item.type.length() == 0) {
            holder.actionButton.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
        } else {
            // Each known type picks its icon and whether the action button appears. The button is
            // hidden for levelUp and achievement, whose clicks do nothing, and for unknown types,
            // which fall to default.
            switch (item.type) {
                case "post":
                    holder.actionButton.setVisibility(View.VISIBLE);
                    DebugLog.log(new StringBuilder().append("URL: "), item.url, "NOTIFYPOST");
                    // Post notifications show a thumbnail loaded from item.url, with the
                    // placeholder resource passed to the loader; an empty url hides the icon but
                    // keeps the action button.
                    if (item.url != null && item.url.length() > 0) {
                        imageLoader.load(context, holder.iconView, item.url, R.mipmap.ic_placeholder_big_foreground);
                        holder.iconView.setVisibility(View.VISIBLE);
                    } else {
                        holder.iconView.setVisibility(View.GONE);
                    }
                    break;
                case "directMessage":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(R.drawable.ic_direct_message);
                    break;
                case "item":
                    holder.iconView.setVisibility(View.GONE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    break;
                case "postVote":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(R.drawable.ic_post_vote);
                    break;
                case "gameRelease":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(R.drawable.ic_calendar_light);
                    break;
                case "userFollow":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(R.drawable.ic_users);
                    break;
                // Both contest types share one icon and, in the click switch, one destination.
                case "contestCategory":
                case "contestNomination":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(R.drawable.ic_post_rate);
                    break;
                case "postReaction":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(R.drawable.ic_post_rate);
                    break;
                case "featured":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(R.drawable.ic_featured_bullhorn);
                    break;
                case "list":
                    holder.iconView.setVisibility(View.GONE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    break;
                case "commentOnList":
                case "commentOnPost":
                case "commentReply":
                case "comment":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(R.drawable.ic_comments);
                    break;
                case "postTag":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(R.drawable.ic_tags);
                    break;
                case "levelUp":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.GONE);
                    holder.iconView.setImageResource(R.drawable.ic_level_up);
                    break;
                case "achievement":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.GONE);
                    holder.iconView.setImageResource(R.drawable.ic_award_achievement);
                    break;
                default:
                    holder.iconView.setVisibility(View.GONE);
                    holder.actionButton.setVisibility(View.GONE);
            }
        }

        // A new listener is set on every bind, replacing the one left by the row's previous item,
        // so the captured item is the one this row now shows.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type string chosen for the icon also decides where a click leads; depending
                // on the type, auxId carries the target id or url carries the target path.
                switch (item.type) {
                    case "achievement":
                        break;
                    case "levelUp":
                        break;
                    case "item":
                        Intent intent = new Intent(context, viewItem.class);
                        intent.putExtra("itemId", item.auxId);
                        context.startActivity(intent);
                        break;
                    case "list":
                        Intent intent2 = new Intent(context, ListViewActivity.class);
                        intent2.putExtra("listId", item.auxId);
                        context.startActivity(intent2);
                        break;
                    case "commentOnList":
                    case "commentOnPost":
                    case "commentReply":
                    case "comment":
                        // Comment types need the comment id parsed out of the url, which
                        // openCommentClick does.
                        openCommentClick(item);
                        break;
                    case "postReaction":
                    case "featured":
                        // Reactions and featured posts open the post by its url path, while the
                        // post types below open it by auxId as postId.
                        Intent intent4 = new Intent(context, viewPost.class);
                        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent4.putExtra("path", item.url);
                        context.startActivity(intent4);
                        break;
                    case "post":
                    case "postVote":
                    case "postTag":
                        // An auxId of exactly "0" means there is no post to open, so the click
                        // does nothing; "0" is skipped, while "105" opens post 105.
                        if (!item.auxId.matches("0")) {
                            Intent i = new Intent(context, viewPost.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("postId", item.auxId);
                            context.startActivity(i);
                        }
                        break;
                    case "contestCategory":
                    case "contestNomination":
                        Intent cIntent = new Intent(context, ContestItemsActivity.class);
                        cIntent.putExtra("categoryId", item.auxId);
                        context.startActivity(cIntent);
                        break;
                    case "userFollow":
                        Intent intent_ = new Intent(context, userProfileView.class);
                        intent_.putExtra("user", item.auxId);
                        // FLAG_ACTIVITY_NEW_DOCUMENT opens the profile as its own document task
                        // rather than inside the current one.
                        intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        context.startActivity(intent_);
                        break;
                    case "directMessage":
                        // For direct messages, auxId is the id of the message being replied to.
                        replyMessageClick(item.auxId);
                        break;
                    case "gameRelease":
                        // Extract game paths using sorta discrete pattern matching method
                        Pattern p = Pattern.compile("<a href=\"https://[^/]+/(game|platform|publisher|localization|site)/([a-zA-Z0-9\\-.]+)/\">([^<]+)");
                        Matcher matcher = p.matcher(item.text);

                        PopupMenu popupMenu = new PopupMenu(context, holder.actionButton);
                        int count = 0;
                        // Declared final so the menu listener below can still read it after
                        // onClick returns.
                        final List<String> pathList = new ArrayList<>();
                        while (matcher.find()) {
                            String fullPath = matcher.group(1) + "/" + matcher.group(2) + "/";
                            pathList.add(fullPath);
                            // The menu item's id and its order are both count, which equals the
                            // entry's index in pathList, so a menu click can look up its path by
                            // id.
                            popupMenu.getMenu().add(0, count, count, matcher.group(3));
                            count++;
                        }
                        // If this release only matches 1 game, open item directly
                        if (count == 1) {
                            // With exactly one match the menu is skipped; with no matches, count
                            // stays 0 and the else branch shows a menu with no entries.
                            Intent intentGameRelease = new Intent(context, viewItem.class);
                            intentGameRelease.putExtra("path", pathList.get(0));
                            context.startActivity(intentGameRelease);
                        } else {
                            // Only on menu item click
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // getItemId returns the count given when the entry was added,
                                    // so it indexes pathList directly; returning false reports the
                                    // click as not consumed.
                                    Log.i("RELEASES:", "Open: " + pathList.get(item.getItemId()));
                                    Intent intentRelease = new Intent(context, viewItem.class);
                                    intentRelease.putExtra("path", pathList.get(item.getItemId()));
                                    context.startActivity(intentRelease);
                                    return false;
                                }
                            });
                            // Show menu with all options
                            popupMenu.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The post pattern is tried first; on a match, the whole url goes to the post screen as its
     * path, along with the comment number to highlight. Otherwise the list pattern supplies the
     * owner name and list key. Both use matches(), so a pattern must cover the entire url, and a
     * url that matches neither is only logged and opens nothing.
     */
    private void openCommentClick(NotificationItem item) {
        // "a/b/c/discuss/d/#cid-42" matches with group 5 = "42"; the trailing .* allows text after
        // the id, and \d* also accepts "#cid-" with no digits, giving an empty id.
        Pattern postCommentPattern = Pattern.compile(".*([a-zA-Z0-9]+)/([a-zA-Z0-9\\-.]+)/[^/]+/discuss/([a-zA-Z0-9.\\-]+)/(#cid-(\\d*)).*");
        // There is no .* after the id, so the url must end at the comment digits;
        // "list/someuser/top-games/#cid-7" gives group 1 "someuser", group 2 "top-games" and group
        // 4 "7".
        Pattern listCommentPattern = Pattern.compile(".*list/([a-zA-Z0-9\\-.]+)/([a-zA-Z0-9.\\-]+)/.*(#cid-(\\d*))");
        Matcher m_post = postCommentPattern.matcher(item.url);
        Matcher m_list = listCommentPattern.matcher(item.url);

        if (m_post.matches()) {
            Intent i = new Intent(context, viewPost.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("path", item.url);
            i.putExtra("highlightComment", m_post.group(5));
            context.startActivity(i);
        } else if (m_list.matches()) {
            // List comments are opened by owner username and list key rather than by url.
            Intent i = new Intent(context, ListViewActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("username", m_list.group(1));
            i.putExtra("listKey", m_list.group(2));
            i.putExtra("highlightComment", m_list.group(4));
            context.startActivity(i);
        } else
            Log.e("NOTIFICATIONS", "failed to handle comment reply: " + item.url);
    }

    /**
     * Builds the reply dialog with a multi-line text field as its view. SEND hands that field to
     * DirectMessageClickListener, which reads the text only when pressed, and Cancel closes the
     * dialog.
     */
    private void replyMessageClick(final String messageId) {
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(context);
        alertDialog.setTitle("Reply To Message");
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        alertDialog.setView(input);
        alertDialog.setPositiveButton("SEND", new DirectMessageClickListener(this,messageId,input));
        alertDialog.setNegativeButton("Cancel",new CancelClickListener(this));
        alertDialog.show();
    }
}

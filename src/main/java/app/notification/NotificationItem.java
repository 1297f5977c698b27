/*
 * Holds one notification read from a JSON object, kept as strings apart from the two Boolean
 * flags. It also supplies the DiffUtil callback that NotificationAdapter hands to its ListAdapter
 * base. The adapter reads type, auxId, url and text to pick each row's icon and click target, and
 * notificationId to match rows between lists.
 */
package app.notification;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import org.json.JSONObject;

import java.util.Objects;

public class NotificationItem {
    public String title, text, type, url, auxId;
    public String senderName, senderId, posterAvatar, timestamp, notificationId;
    /**
     * Boxed Booleans starting at false, so an object without these keys gives an item with neither
     * flag set.
     */
    public Boolean viewed = false, followedUser = false;

    /**
     * A missing key leaves its field empty; viewed and followedUser keep their false defaults.
     */
    public NotificationItem(JSONObject jsonObject) {
        try {
            this.title = jsonObject.optString("title");
            this.text = jsonObject.optString("text");
            this.type = jsonObject.optString("type");
            this.url = jsonObject.optString("url");
            this.auxId = jsonObject.optString("auxId");
            this.senderId = jsonObject.optString("senderId");
            this.senderName = jsonObject.optString("senderName");
            this.posterAvatar = jsonObject.optString("posterAvatar");
            this.timestamp = jsonObject.optString("timestamp");
            this.notificationId = jsonObject.optString("id");
            if (jsonObject.has("viewed"))
                this.viewed = jsonObject.getString("viewed").matches("0");
            if (jsonObject.has("followedUser"))
                this.followedUser = !jsonObject.getString("followedUser").matches("false");
        } catch (Exception e) {
            // Fields assigned before the exception keep their values; the rest stay null and the
            // flags stay false.
            e.printStackTrace();
        }
    }

    /**
     * Rows are matched by notification id; contents are compared field by field.
     */
    public static DiffUtil.ItemCallback<NotificationItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<NotificationItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull NotificationItem oldItem, @NonNull NotificationItem newItem) {
            // Two items are the same row when their ids are equal; Objects.equals treats two null
            // ids as equal.
            return Objects.equals(oldItem.notificationId, newItem.notificationId);
        }

        @Override
        public boolean areContentsTheSame(@NonNull NotificationItem oldItem, @NonNull NotificationItem newItem) {
            return Objects.equals(oldItem.notificationId, newItem.notificationId)
                    && Objects.equals(oldItem.title, newItem.title)
                    && Objects.equals(oldItem.text, newItem.text)
                    && Objects.equals(oldItem.type, newItem.type)
                    && Objects.equals(oldItem.url, newItem.url)
                    && Objects.equals(oldItem.auxId, newItem.auxId)
                    && Objects.equals(oldItem.senderId, newItem.senderId)
                    && Objects.equals(oldItem.senderName, newItem.senderName)
                    && Objects.equals(oldItem.posterAvatar, newItem.posterAvatar)
                    && Objects.equals(oldItem.timestamp, newItem.timestamp)
                    && Objects.equals(oldItem.viewed, newItem.viewed)
                    && Objects.equals(oldItem.followedUser, newItem.followedUser);
        }
    };
}

/*
 * Holds one user list parsed from a server JSON object, plus a DiffUtil callback for list
 * adapters. The constructor reads the fields in a fixed order and stops at the first missing or
 * mistyped key.
 */
package app.lists;

import androidx.recyclerview.widget.DiffUtil;

import app.browse.GameItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class UserList {

    /**
     * Items are matched by numericId, and a list that keeps its id while its name or description
     * changes counts as changed.
     */
    public static DiffUtil.ItemCallback<UserList> DIFF_CALLBACK = new DiffUtil.ItemCallback<UserList>() {
        @Override
        public boolean areItemsTheSame(UserList oldItem, UserList newItem) {
            // Objects.equals treats two null ids as equal, so two lists whose parsing stopped
            // before numericId count as the same item.
            return Objects.equals(oldItem.numericId, newItem.numericId);
        }

        @Override
        public boolean areContentsTheSame(UserList oldItem, UserList newItem) {
            return Objects.equals(oldItem.numericId, newItem.numericId)
                    && Objects.equals(oldItem.name, newItem.name)
                    && Objects.equals(oldItem.description, newItem.description);
        }
    };

    /**
     * Starts empty; the constructor does not fill it.
     */
    public List<GameItem> items = new ArrayList<>();

    public String listId, description, name, nameKey, avatarPath, username;

    public Integer numericId;

    /**
     * getString and getInt throw when a key is missing, and the catch ends parsing at that point.
     * For example, a missing "nameKey" leaves nameKey, description, username, avatarPath and
     * numericId null. The reads whose values are dropped still throw in the same way.
     */
    public UserList(JSONObject listItem) {
        try {
            listId = listItem.getString("listId");
            listItem.getString("userId");
            name = listItem.getString("name");
            nameKey = listItem.getString("nameKey");
            description = listItem.getString("description");
            listItem.getString("created");
            listItem.getString("modified");
            username = listItem.getString("username");
            avatarPath = listItem.getString("avatarPath");
            listItem.getInt("up");
            listItem.getInt("down");
            listItem.getInt("itemCount");
            // "listId" is read a second time as a number; JSONObject.getInt also accepts a numeric
            // string, so "12" gives 12.
            numericId = listItem.getInt("listId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

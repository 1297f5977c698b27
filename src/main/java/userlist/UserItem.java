package userlist;

/**
 * One leaderboard row: the user's name and avatar, and when given, rank and points.
 */
public class UserItem {
    public String name;
    public String avatarPath;
    /** 0 when the reply gives no rank. */
    public int position = 0;
    public String points = "";

    public UserItem(String name, String avatarPath) {
        this.name = name;
        this.avatarPath = avatarPath;
    }
}

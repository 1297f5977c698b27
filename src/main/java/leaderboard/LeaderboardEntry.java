package leaderboard;

import userlist.UserItem;

/**
 * A leaderboard row read from the "leaderboard" reply shape (pos, username, points), which has no
 * avatar.
 */
public class LeaderboardEntry extends UserItem {
    public LeaderboardEntry(String pos, String username, String points) {
        super(username, "");
        try {
            this.position = Integer.parseInt(pos);
        } catch (NumberFormatException e) {
            this.position = 0;
        }
        this.points = points;
    }
}

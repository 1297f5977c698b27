package searchresults;

/**
 * One user (or creator) row of a follow list or user search: name, id, avatar and, when the reply
 * says so, whether the signed-in user follows them.
 */
public class UserSummary {
    public String name;
    public String userId;
    public String avatarPath;
    /** Null when the reply does not tell. */
    public Boolean subscribed = null;

    public UserSummary(String name, String userId, String avatarPath) {
        this.name = name;
        this.userId = userId;
        this.avatarPath = avatarPath;
    }
}

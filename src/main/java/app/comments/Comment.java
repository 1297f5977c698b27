/*
 * Holds one comment's fields as public strings. It is built either from separate values or from a
 * JSON object, and derives two values from them: a numeric score (up minus down) and an
 * epoch-second time. Both constructors parse the timestamp as "yyyy-MM-dd HH:mm:ss" in the default
 * time zone, and a parse failure leaves epochSeconds at 0. Item identity in DIFF_CALLBACK, equals
 * and hashCode is keyed on id, so id must be a decimal integer string.
 */
package app.comments;

import androidx.recyclerview.widget.DiffUtil;

import logging.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class Comment {

    public String upVotes;
    public String downVotes;
    /**
     * Whole seconds since the epoch; stays 0 when the timestamp fails to parse.
     */
    public int epochSeconds;

    public String description;
    public String id;
    public String username;
    public String timestamp;
    public String score;
    public String parentText;
    public String url;
    public String text;

    public boolean pending = false;
    public boolean hidden = false;
    /**
     * Items are matched by id; contents also compare text and vote counts.
     */
    public static DiffUtil.ItemCallback<Comment> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<Comment>() {
                @Override
                public boolean areItemsTheSame(Comment oldItem, Comment newItem) {
                    // String.matches treats newItem.id as a regular expression; for ids made only
                    // of digits this is an exact equality test.
                    return oldItem.id.matches(newItem.id);
                }

                @Override
                public boolean areContentsTheSame(Comment oldItem, Comment newItem) {
                    return oldItem.id.matches(newItem.id)
                            && Objects.equals(oldItem.text, newItem.text)
                            && Objects.equals(oldItem.upVotes, newItem.upVotes)
                            && Objects.equals(oldItem.downVotes, newItem.downVotes)
                            && Objects.equals(oldItem.score, newItem.score);
                }
            };

    public String getScorePlusOne() {
        // Throws NumberFormatException when score is not an int string; score "4" returns "5".
        int scoreToday = Integer.valueOf(score);

        return String.valueOf(scoreToday + 1);
    }

    public Comment (
                    String text,
                    String id,
                    String userId,
                    String username,
                    String timestamp,
                    String parentId,
                    String up,
                    String down,
                    String parent
    ) {
        this.text = text;
        this.id = id;
        this.username = username;
        this.timestamp = timestamp;
        this.upVotes = up;
        this.downVotes = down;
        // Up "7" and down "3" give "4"; non-numeric counts throw out of the constructor, because
        // this parse sits outside the try.
        this.score = String.valueOf(
                Integer.parseInt(up) - Integer.parseInt(down)
        );
        this.parentText = parent;

        try {
            // getTime()/1000 is long division, so the seconds are already truncated before floor
            // sees them.
            epochSeconds = (int) Math.floor(
                    new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH
                    ).parse(this.timestamp).getTime() / 1000
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Comment(JSONObject data) {
        try {
            this.text = data.getString("text");
            this.id = data.getString("commentId");
            // The value is discarded, but the call still throws when the key is absent, which ends
            // parsing; the same holds for the parentId read below.
            data.getString("userId");
            this.username = data.getString("username");
            this.timestamp = data.getString("timestamp");
            data.getString("parentId");
            this.upVotes = data.getString("up");
            this.downVotes = data.getString("down");
            this.score = String.valueOf(
                    Integer.parseInt(this.upVotes) - Integer.parseInt(this.downVotes)
            );
            this.parentText = data.getString("parent");
            this.url = data.getString("url");

            try {
                this.epochSeconds = (int) Math.floor(
                        new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH
                        ).parse(this.timestamp).getTime() / 1000
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // A missing key or a bad count lands here: fields set before the failure keep their
            // values, the rest stay null and epochSeconds stays 0.
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (Comment.class != obj.getClass()) return false;
        else return this.id.matches(((Comment) obj).id);
    }

    @Override
    public int hashCode() {
        // Throws NumberFormatException for an id that is not a decimal int; equal ids give equal
        // hashes, which agrees with equals.
        return Integer.parseInt(this.id);
    }
}

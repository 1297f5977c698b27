/*
 * Holds one rateable row: its text, the average and user ratings as fractions, the rating count,
 * the option and item ids, and ratedOn, which stays null until the row is rated. diffCallback lets
 * ListAdapter tell rows apart by the id pair and detect content changes field by field.
 */
package app.itemrating;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

public class ItemScore {

    public String title;
    public String description;
    public Float averageRating;
    public Float userRating;
    public Integer ratingCount;
    public String optionId;
    public String itemId;

    public String ratedOn;

    /**
     * Ids are compared with String.matches, so each new id is read as a regular expression that
     * must cover the whole old id, and both ids must be non-null.
     */
    public static DiffUtil.ItemCallback<ItemScore> diffCallback = new DiffUtil.ItemCallback<ItemScore>() {
        @Override
        public boolean areItemsTheSame(ItemScore oldItem, ItemScore newItem) {
            // equal when both the item and the option match
            return oldItem.itemId.matches(newItem.itemId) && oldItem.optionId.matches(newItem.optionId);
        }

        @Override
        public boolean areContentsTheSame(ItemScore oldItem, ItemScore newItem) {
            return oldItem.itemId.matches(newItem.itemId) && oldItem.optionId.matches(newItem.optionId)
                    && Objects.equals(oldItem.title, newItem.title) && Objects.equals(oldItem.description, newItem.description)
                    && Objects.equals(oldItem.averageRating, newItem.averageRating) && Objects.equals(oldItem.userRating, newItem.userRating)
                    && Objects.equals(oldItem.ratingCount, newItem.ratingCount) && Objects.equals(oldItem.ratedOn, newItem.ratedOn);
        }
    };

    /**
     * The parameter order puts userRating before averageRating; ratedOn is not set here.
     */
    public ItemScore(String title, String description, Float userRating, Float averageRating, Integer ratingCount, String optionId, String itemId) {
        this.title = title;
        this.description = description;
        this.userRating = userRating;
        this.averageRating = averageRating;
        this.ratingCount = ratingCount;
        this.optionId = optionId;
        this.itemId = itemId;
    }
}

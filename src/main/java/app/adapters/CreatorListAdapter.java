/*
 * Binds each UserSummary to a row that holds a UserDisplay with avatar and name, and a
 * UserFollowButton. The users list is the caller's own and is read by position on every bind, so
 * changes to it show only after the caller notifies the adapter. A summary that already carries
 * its follow state sets the button directly; otherwise the button loads the state for that user.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.user.UserFollowButton;
import co.selmelio.genesis.ux.user.UserDisplay;

import java.util.List;

import searchresults.UserSummary;

/**
 * Rows of users (follow lists, user search): avatar and name that open the profile, and a follow
 * button.
 */
public class CreatorListAdapter extends RecyclerView.Adapter<CreatorListAdapter.ViewHolder> {
    public final List<UserSummary> users;
    public final Context context;
    /** The user the list was loaded for. */
    public final String userId;

    public CreatorListAdapter(List<UserSummary> users, Context context, String userId) {
        this.users = users;
        this.context = context;
        this.userId = userId;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final UserDisplay userDisplay;
        public final UserFollowButton followButton;

        public ViewHolder(View itemView) {
            super(itemView);
            userDisplay = itemView.findViewById(R.id.userSummaryItemUser);
            followButton = itemView.findViewById(R.id.userSummaryItemFollow);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView adds it itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_summary_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserSummary user = users.get(position);
        holder.userDisplay.bindUser(user.avatarPath, user.name);
        // subscribed is null when the summary came without a follow state; then the button fetches
        // it instead of showing a guess.
        if (user.subscribed != null) {
            holder.followButton.setFollowing(user.userId, user.subscribed);
        } else {
            holder.followButton.loadFollowStatus(user.userId);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}

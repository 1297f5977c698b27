/*
 * Binds UserItem rows into leaderboard cells: each ViewHolder finds the rank, user display and
 * points views once, and onBindViewHolder fills them from the list entry at that position, with
 * the item count taken from the same list.
 */
package userlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.user.UserDisplay;

import java.util.List;

/**
 * Leaderboard rows: rank, the user (avatar and name, opening the profile) and points. Without a
 * rank from the reply, the row's place in the list is shown.
 */
public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.ViewHolder> {
    public final List<? extends UserItem> users;
    public final Context context;

    /**
     * The list is kept by reference, so binding and the count read it as it stands.
     */
    public LeaderboardAdapter(List<? extends UserItem> users, Context context) {
        this.users = users;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView rankView;
        public final UserDisplay userDisplay;
        public final TextView pointsView;

        public ViewHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.userLeaderboardItemRank);
            userDisplay = itemView.findViewById(R.id.userLeaderboardItemUser);
            pointsView = itemView.findViewById(R.id.userLeaderboardItemPoints);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false the parent only supplies layout params, and RecyclerView
        // attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_leaderboard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserItem user = users.get(position);
        // A rank above 0 from the reply wins; otherwise the place counts from 1, so index 2 with
        // position 0 shows 3.
        holder.rankView.setText(String.valueOf(user.position > 0 ? user.position : position + 1));
        holder.userDisplay.bindUser(user.avatarPath, user.name);
        // points is a String, so setText shows it as text, empty by default, rather than looking
        // it up as a resource id.
        holder.pointsView.setText(user.points);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}

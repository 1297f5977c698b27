/*
 * Binds each UserList to a row showing its name, its owner's username and its description rendered
 * from HTML. lists is not copied: whoever owns it appends rows and then notifies the adapter.
 * Tapping a row hands the adapter, that list and type 1 to ItemClickListener.
 */
package app.launch;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ItemClickListener;
import app.lists.UserList;

import co.selmelio.genesis.R;

import java.util.List;

/**
 * Rows of user lists: name, owner and HTML description. A tap opens the list through
 * ItemClickListener type 1. lists is the pager's own list, so rows it appends show after a
 * notifyItemRangeInserted.
 */
public class ListLauncher extends RecyclerView.Adapter<ListLauncher.ListViewHolder> {

    public final Context context;
    /**
     * Shared with the code that pages in more lists; getItemCount and binding read it live.
     */
    public final List<UserList> lists;

    public ListLauncher(Context context, List<UserList> lists) {
        this.context = context;
        this.lists = lists;
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView usernameView;
        public final TextView descriptionView;

        public ListViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.listLauncherName);
            usernameView = itemView.findViewById(R.id.listLauncherUsername);
            descriptionView = itemView.findViewById(R.id.listLauncherDescription);
        }
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_launcher_item, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        UserList list = lists.get(position);
        holder.nameView.setText(list.name);
        holder.usernameView.setText(list.username);
        // UserList leaves description null when the server reply lacks it.
        if (list.description != null) {
            // The one-argument Html.fromHtml renders like FROM_HTML_MODE_LEGACY.
            holder.descriptionView.setText(Html.fromHtml(list.description));
        } else {
            // Holders are recycled, so without this a row with no description would keep the text
            // of the list it showed before.
            holder.descriptionView.setText("");
        }
        // The listener is replaced on each bind so a recycled row opens the list it now shows.
        holder.itemView.setOnClickListener(new ItemClickListener(this, list, 1));
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
}

/*
 * Shows timeline entries grouped by date, one RecyclerView row per TimelineDateGroup. The
 * constructor merges groups that equal one already listed, adding their views into the existing
 * group's container. Each bind sets a date label and a relative-day phrase such as "yesterday" or
 * "In 3 days". It then moves the group's container view into the row's entries layout, which
 * viewType selects.
 */
package timeline;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.selmelio.genesis.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import model.TimelineDateGroup;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.DateViewHolder> {
    /**
     * Fixed at construction and used for every holder instead of the type that RecyclerView passes
     * to onCreateViewHolder.
     */
    public int viewType = 0;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d, yyyy");
    public final ArrayList<TimelineDateGroup> items = new ArrayList<TimelineDateGroup>();
    public String datePattern = "EEE, MMM d, yyyy";

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView diffView;
        public LinearLayout entriesView;

        /**
         * 0 selects he_entries and any other value selects ve_entries; both are looked up in the
         * same inflated horizontal_entry layout.
         */
        public DateViewHolder(View itemView, int viewType) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.he_date);
            diffView = (TextView) itemView.findViewById(R.id.he_datediff);
            if(viewType == 0)
                entriesView = (LinearLayout) itemView.findViewById(R.id.he_entries);
            else{
                Log.i("TIMELINE", "Set to vertical view!");
                entriesView = (LinearLayout) itemView.findViewById(R.id.ve_entries);
            }
            ImageView circleView = (ImageView) itemView.findViewById(R.id.he_circle);
        }
    }

    public TimelineAdapter(ArrayList<TimelineDateGroup> dates, int idealViewType) {
        this.viewType = idealViewType;
        // Groups keep their input order. A repeated date stays at its first position, matched
        // through TimelineDateGroup's equals.
        for (int dateIndex = 0; dateIndex < dates.size(); dateIndex++) {
            TimelineDateGroup newGroup = dates.get(dateIndex);
            // Merge the views of a date that is already listed
            if (items.contains(newGroup)) {
                TimelineDateGroup existingGroup = items.get(items.indexOf(newGroup));
                ArrayList<View> newViews = newGroup.views;
                for (int viewIndex = 0; viewIndex < newViews.size(); viewIndex++) {
                    existingGroup.container.addView(newViews.get(viewIndex));
                }
            } else
                items.add(newGroup);
        }
    }

    @Override
    public TimelineAdapter.DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View dateView = inflater.inflate(R.layout.horizontal_entry, parent, false);

        // Return a new holder instance
        DateViewHolder viewHolder = new DateViewHolder(dateView, this.viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TimelineAdapter.DateViewHolder viewHolder, int position) {
        // Get the data model based on position
        TimelineDateGroup groups = items.get(position);

        Date d = groups.date;
        Log.i("RELEASE", d.toString());
        // A date whose string form is midnight on 31 Dec 1969 or 1 Jan 1970, under any zone label,
        // is shown as "Unknown" with the difference hidden. The difference text is still computed
        // below.
        if (d.toString().matches("Wed Dec 31 00:00:00 \\S+ 1969") || d.toString().matches("Thu Jan 01 00:00:00 \\S+ 1970")){
            viewHolder.dateView.setText("Unknown");
            viewHolder.diffView.setVisibility(View.GONE);
        } else {
            viewHolder.dateView.setText(this.dateFormat.format(groups.date));
            viewHolder.diffView.setVisibility(View.VISIBLE);
        }
        // Cleared first so a recycled row does not keep the container of the group it showed
        // before.
        viewHolder.entriesView.removeAllViews();

        Date now = new Date();

        // The difference is counted in calendar days between the start of the group's day and
        // the start of today, so any time yesterday gives -1 ("yesterday").
        long diffDays = Math.round((startOfDay(d) - startOfDay(now)) / (double)(60*60*24*1000));
        String diffString = "";

        // For example, -1 gives "yesterday", 0 "today", -3 "3 days ago", 1 "tomorrow" and 4 "In 4
        // days".
        if (diffDays == -1)
            diffString = "yesterday";
        else if (diffDays == 0)
            diffString = "today";
        else if (diffDays < 1) {
            diffString = Math.abs(diffDays) + " days ago";
        } else if (diffDays == 1) {
            diffString = "tomorrow";
        } else
            diffString = "In " + diffDays + " days";

        viewHolder.diffView.setText(diffString);

        // A View can have only one parent. When a group is rebound into a different row, it must
        // be detached from the old one, or addView throws IllegalStateException.
        if(groups.container.getParent() != null)
            ((ViewGroup)groups.container.getParent()).removeView(groups.container);
        viewHolder.entriesView.addView(groups.container);
    }

    /**
     * Local midnight in the default time zone. Two midnights differ by whole days except across a
     * daylight-saving change; there Math.round absorbs the extra or missing hour, e.g. 71 h / 24 =
     * 2.96, which rounds to 3.
     */
    public static long startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * An empty-state panel showing a title, a message and optional action buttons. Both constructors
 * inflate the nothing_found layout into this view, and the attribute constructor also fills title
 * and message from AppUtils.MESSAGE_ATTRS. show only posts a widgets.NothingFoundRunnable with the
 * host and texts to the main looper, so that work runs on the UI thread. addButton and
 * clearButtons keep the nothingFoundAux row and buttonLabels in step.
 */
package co.selmelio.genesis.ux.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NothingFoundView extends RelativeLayout {
    public Context context;
    public View contentView;

    public Handler handler;

    /**
     * Labels of the added buttons, in the order they were added, matching the buttons in the
     * nothingFoundAux row.
     */
    public List<String> buttonLabels;

    public NothingFoundView(Context context) {
        super(context);

        this.handler = new Handler(Looper.getMainLooper());

        this.context = context;
        this.buttonLabels = new ArrayList<>();

        // Inflating with this as the root attaches the layout and returns this view, so
        // contentView is the panel itself.
        contentView = RelativeLayout.inflate(context, R.layout.nothing_found, this);
    }

    public void show(final ViewGroup host, final String title, final String message){
        handler.post(new widgets.NothingFoundRunnable(this, host, title, message));
    }

    public void addButton(String label, OnClickListener listener){
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(listener);

        LinearLayout linearLayout = contentView.findViewById(R.id.nothingFoundAux);
        linearLayout.addView(button);

        // Labels are not checked first, so a repeated label adds a second button and a second
        // entry.
        buttonLabels.add(label);
    }

    public void clearButtons(){
        LinearLayout linearLayout = contentView.findViewById(R.id.nothingFoundAux);
        linearLayout.removeAllViews();
        buttonLabels.clear();
    }

    public void setTitleAndMessage(String title, String message){
        TextView titleView = contentView.findViewById(R.id.title);
        // Upper-case the first letter after each whitespace
        Matcher matcher = Pattern.compile("\\s(\\S)").matcher(title);
        StringBuffer capitalized = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement keeps a $ or \ in the title from being read as a group reference.
            // For example, "no results found" becomes "no Results Found", because the first word
            // has no whitespace before it.
            matcher.appendReplacement(capitalized, Matcher.quoteReplacement(" " + matcher.group(1).toUpperCase()));
        }
        matcher.appendTail(capitalized);
        titleView.setText(capitalized.toString());

        TextView messageView = contentView.findViewById(R.id.message);
        // Drops only one trailing period, so "Try again." becomes "Try again" and "Wait..."
        // becomes "Wait..".
        messageView.setText(message.replaceAll("(\\.)$", ""));
    }

    public NothingFoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.buttonLabels = new ArrayList<>();

        contentView = RelativeLayout.inflate(context, R.layout.nothing_found, this);

        try {
            // Index 0 holds the message and index 1 the title. An error here is printed, and the
            // layout keeps whatever text it already had.
            TypedArray a = context.obtainStyledAttributes(attrs, AppUtils.MESSAGE_ATTRS);
            String title = a.getString(1);
            String message = a.getString(0);

            TextView titleView = contentView.findViewById(R.id.title);
            titleView.setText(title);

            TextView messageView = contentView.findViewById(R.id.message);
            messageView.setText(message);
            a.recycle();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

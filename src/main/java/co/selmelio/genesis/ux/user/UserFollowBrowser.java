/*
 * Inflates the user_follow_browser layout and passes a no-follows listener on to an external
 * search controller.
 */
package co.selmelio.genesis.ux.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import co.selmelio.genesis.R;

import app.social.SearchController;

@SuppressWarnings("CanBeFinal")
public class UserFollowBrowser extends LinearLayout {
    public Context context;
    public SearchController followsLoader;

    public UserFollowBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.user_follow_browser, this);
    }

    public void setOnNoFollowsFoundListener(SearchController.SearchDoneListener listener) {
        // followsLoader is not assigned here, so the caller has to set it before this call or the
        // dereference throws.
        this.followsLoader.doneListener = listener;
    }
}

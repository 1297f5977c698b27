/*
 * Layout that inflates the user-profile-data view into itself and holds what ProfileFieldsCallback
 * uses: the container view, a no-info listener and a main-thread handler.
 */
package co.selmelio.genesis.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import co.selmelio.genesis.R;

public class UserProfileInfo extends RelativeLayout {
    public NoProfileInfoListener noProfileInfoListener;
    public View profileDataView;
    /**
     * Bound to the main looper so background threads can post view changes through it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public UserProfileInfo(Context context, AttributeSet attrs) {
        super(context, attrs);

        profileDataView = inflate(context, R.layout.user_profile_data, this);
    }

    public void setNoProfileInfoListener(NoProfileInfoListener listener) {
        this.noProfileInfoListener = listener;
    }

    public interface NoProfileInfoListener {
    }
}

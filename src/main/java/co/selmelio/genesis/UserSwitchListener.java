/*
 * Switches the logged-in account when a row in a user list is clicked. The row's name view carries
 * the account's id and token in its tag. These are saved as the current login through the owner's
 * ApiClient, and then the owner activity closes.
 */
package co.selmelio.genesis;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class UserSwitchListener implements View.OnClickListener {
    public final TextView nameView;
    public final UserControl.UserListCallback userControl;

        public UserSwitchListener(UserControl.UserListCallback userControl, TextView nameView) {
            this.userControl = userControl;
            this.nameView = nameView;;
        }

        @Override
        public void onClick(View v) {
            // The tag holds "userId|token"
            final String userTag = nameView.getTag().toString();
            // Splits at the first "|", so the tag "42|abc" gives id "42" and token "abc". A tag
            // without "|" makes indexOf return -1, and substring then throws.
            final String userId = userTag.substring(0, userTag.indexOf("|"));
            final String userToken = userTag.substring(userTag.indexOf("|")+1);
            final String userName = nameView.getText().toString();
            try {
                userControl.owner.apiClient.saveLogin(userName, userToken, userId);
                Toast.makeText(userControl.owner, "Switched to user: " + userName, Toast.LENGTH_SHORT).show();
                // The owner closes only when saving succeeds. On failure a toast appears and the
                // list stays open.
                userControl.owner.finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(userControl.owner, "Could not switch to user: " + userName, Toast.LENGTH_SHORT).show();
            }
        }
    }

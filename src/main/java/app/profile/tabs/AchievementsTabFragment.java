/*
 * Builds the achievements tab of a profile screen. It reads the user id from the hosting
 * activity's "user" intent extra and inflates the achievement_tab layout, then asks that layout's
 * AchievementList to load the user's achievements before returning the view.
 */
package app.profile.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.ux.Achievements.AchievementList;

public class AchievementsTabFragment extends Fragment {

    /**
     * getActivity() must be non-null here. If the "user" extra is missing, null is passed on to
     * loadAchievements.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // get userId from intent
        final String userId = getActivity().getIntent().getStringExtra("user");

        // inflate view
        View achievementTabView = inflater.inflate(R.layout.achievement_tab, container, false);

        // get list
        AchievementList achievementList = (AchievementList) achievementTabView.findViewById(R.id.achievementsTabList);

        // call loadAchievements method
        achievementList.loadAchievements(userId);

        return achievementTabView;
    } // end method onCreateView
}

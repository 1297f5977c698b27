/*
 * Runs a paged walkthrough whose slides come from the launching Intent, with one slide per entry
 * of the "titles" string array and text taken from "titles" and "descriptions". An anonymous
 * FragmentStatePagerAdapter builds each slide fragment on demand. Each slide gets either one image
 * resource ("images") or an image array ("mipmaps") from the same Intent. Next moves the pager
 * forward until the last page; there, Next and Skip finish the screen for a logged-in user and
 * otherwise open RegisterUser or MainActivity. A page listener hides Skip and relabels Next as
 * "Done" on the last page, and the join/login buttons are hidden for logged-in users.
 */
package co.selmelio.genesis.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiClient;

import co.selmelio.genesis.LoginActivity;
import co.selmelio.genesis.MainActivity;
import co.selmelio.genesis.R;
import co.selmelio.genesis.RegisterUser;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import slides.OnboardingSlideFragment;

public class OnboardingActivity extends FragmentActivity {
    public ViewPager viewPager;
    public SmartTabLayout tabIndicator;
    public Button nextButton;
    public Button skipButton;
    /**
     * The initial 4 is overwritten in onCreate by the number of titles; the Next and page-change
     * listeners compare against pageCount - 1 to detect the last page.
     */
    public int pageCount = 4;
    /**
     * Passed as the adapter's behavior argument; in the fragment library 0 is the value of
     * BEHAVIOR_SET_USER_VISIBLE_HINT.
     */
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabIndicator = (SmartTabLayout) findViewById(R.id.indicator);
        skipButton = (Button) findViewById(R.id.onBoardingSkip);
        nextButton = (Button) findViewById(R.id.onBoardingNext);
        // Both extras are required: titles.length is read at once, so a missing "titles" extra
        // throws NullPointerException. getItem indexes descriptions with the same position, so
        // descriptions needs at least as many entries as titles.
        final String[] titles = getIntent().getStringArrayExtra("titles");
        final String[] descriptions = getIntent().getStringArrayExtra("descriptions");
        // Example: three titles give pageCount 3, so page index 2 is treated as the last page.
        pageCount = titles.length;

        FragmentStatePagerAdapter viewPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(), DEFAULT_INDEX) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment instance;
                // "images" takes precedence: when both extras are present, every slide gets the
                // single int resource and "mipmaps" is ignored. With neither extra, getItem
                // returns null.
                if (getIntent().getExtras().containsKey("images")) {
                    String title = titles[position];
                    String description = descriptions[position];
                    // This one resource id is shared by every slide.
                    Integer imageResource = getIntent().getIntExtra("images", 0);
                    instance = new OnboardingSlideFragment();
                    Bundle args = new Bundle();
                    args.putString("title", title);
                    args.putString("description", description);
                    args.putInt("imageResource", imageResource);
                    args.remove("images");
                    // Each slide fragment receives its own page index along with its text.
                    args.putInt("position", position);
                    instance.setArguments(args);
                    return instance;
                } else if (getIntent().getExtras().containsKey("mipmaps")) {
                    String title = titles[position];
                    String description = descriptions[position];
                    // The whole array, not one element, goes to every slide; the slide's position
                    // is added below.
                    int[] images = getIntent().getIntArrayExtra("mipmaps");
                    instance = new OnboardingSlideFragment();
                    Bundle args = new Bundle();
                    args.putString("title", title);
                    args.putString("description", description);
                    args.putIntArray("images", images);
                    args.remove("imageResource");
                    args.putInt("position", position);
                    instance.setArguments(args);
                    return instance;
                }

                return null;
            }
        };

        // A logged-in user simply leaves the walkthrough via finish(). A logged-out user is sent
        // to MainActivity with the string extra "skipOnboarding" set to "true" before this
        // activity finishes.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient apiClient = new ApiClient(getApplicationContext());
                if (apiClient.isLoggedIn()) {
                    finish();
                } else {
                    Intent intent = new Intent(OnboardingActivity.this, MainActivity.class);
                    intent.putExtra("skipOnboarding", "true");
                    startActivity(intent);
                    finish();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page Next acts as Done: a logged-in user just finishes, and anyone
                // else is sent to RegisterUser. On any other page it scrolls one page forward with
                // animation.
                if (viewPager.getCurrentItem() == pageCount - 1) {
                    ApiClient apiClient = new ApiClient(getApplicationContext());
                    if (apiClient.isLoggedIn()) {
                        finish();
                    } else {
                        startActivity(new Intent(OnboardingActivity.this, RegisterUser.class));
                        finish();
                    }
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        });
        // Attached before tabIndicator.setViewPager below, so the pager already has its pages when
        // the indicator is bound to it.
        viewPager.setAdapter(viewPagerAdapter);

        /* SmartTabLayout */
        tabIndicator.setViewPager(viewPager);
        // Page changes reach this listener through SmartTabLayout, which forwards them from the
        // bound pager. ViewPager does not report the initial page as selected, so the first page
        // keeps the button labels from the layout.
        tabIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == pageCount - 1) {
                    skipButton.setVisibility(View.INVISIBLE);
                    nextButton.setText("Done");
                } else {
                    skipButton.setVisibility(View.VISIBLE);
                    nextButton.setText("Next");
                }
            }
        });

        // Login is checked once at creation. A logged-in user sees neither join nor login button;
        // otherwise each opens registration or login and finishes this activity.
        ApiClient apiClient = new ApiClient(getApplicationContext());
        if (apiClient.isLoggedIn()) {
            findViewById(R.id.onboardingJoinButton).setVisibility(View.GONE);
            findViewById(R.id.onboardingLoginButton).setVisibility(View.GONE);
        } else {
            findViewById(R.id.onboardingJoinButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OnboardingActivity.this, RegisterUser.class);
                    startActivity(intent);
                    finish();
                }
            });

            findViewById(R.id.onboardingLoginButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OnboardingActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}

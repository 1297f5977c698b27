/*
 * Browses game census rankings either for one year or for one chosen platform, switching between
 * best-of and worst-of lists. Listeners share four pieces of state: selectedYear, bestOf, sortMode
 * and the chosen platform's itemId and itemName. The year sheet reloads by year and puts sortMode
 * back to 100. The platform tab launches PowerSearch2 for a result, and onActivityResult moves to
 * platform mode with sortMode 101. The sort tab flips bestOf and reloads whichever source sortMode
 * names, adding worst=1 for worst-of.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;
import co.selmelio.genesis.ux.item.ItemBrowser;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationBarView;

import java.util.Calendar;

public class CensusActivity extends BaseActivity {

    /**
     * The current calendar year; it is the picker's upper bound and the first year loaded.
     */
    public int maxYear;
    public int selectedYear;
    public boolean bestOf;
    /**
     * 100 means ranking by year and 101 means ranking by platform; these are the only values
     * assigned.
     */
    public int sortMode;
    public BottomNavigationView bottomNavigation;
    public ItemBrowser itemBrowser;
    public int itemId;
    public String itemName;

    /**
     * Fields are set here, before onCreate, so the screen starts on best-of for the current year
     * with no platform chosen.
     */
    public CensusActivity() {
        Calendar cal = Calendar.getInstance();
        // Date.getYear counts years since 1900, so adding 1900 restores the full calendar year.
        maxYear = cal.getTime().getYear() + 1900;
        selectedYear = maxYear;
        itemId = 0;
        bestOf = true;
        sortMode = 100;
    }

    /**
     * Every options item, not only the Up arrow, closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle back button.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_census);

        itemBrowser = ((ItemBrowser) findViewById(R.id.censusItemBrowser));
        itemBrowser.setBottomBarVisible(false);
        // The first load always uses the best-of year URL for maxYear, which matches the initial
        // selectedYear and bestOf.
        itemBrowser.loadBrowser("item/census/year.php?bType=game&json=1&year=" + maxYear,
                itemBrowser.queryParams);

        Toolbar toolbar = findViewById(R.id.censusToolbar);
        setSupportActionBar(toolbar);
        // updateTitle needs the support action bar, so it must run after setSupportActionBar.
        updateTitle();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bottomNavigation = findViewById(R.id.censusBottomNav);
        bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.censusMenuYear) {
                    final BottomSheetDialog yearSheet = new BottomSheetDialog(CensusActivity.this);
                    yearSheet.setTitle("Choose A Year");
                    yearSheet.setContentView(R.layout.census_year_selector);
                    final NumberPicker yearPicker = (NumberPicker) yearSheet.findViewById(R.id.censusYearPicker);
                    // The range runs from 1983 to maxYear, and with wrapping off the wheel stops
                    // at both ends; it opens on the last chosen year.
                    yearPicker.setMinValue(1983);
                    yearPicker.setMaxValue(maxYear);
                    yearPicker.setWrapSelectorWheel(false);
                    yearPicker.setValue(selectedYear);
                    yearSheet.findViewById(R.id.censusYearSearch).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picking a year keeps the current best or worst choice but leaves
                            // platform mode, because sortMode is reset to 100 below.
                            selectedYear = yearPicker.getValue();
                            if(bestOf) {
                                itemBrowser.loadBrowser("item/census/year.php?bType=game&json=1&year="
                                        + selectedYear, itemBrowser.queryParams);
                            } else {
                                itemBrowser.loadBrowser("item/census/year.php?worst=1&bType=game&json=1&year="
                                        + selectedYear, itemBrowser.queryParams);
                            }
                            sortMode =  100;
                            yearSheet.dismiss();
                            updateTitle();
                        }
                    });
                    yearSheet.show();
                    return true;
                }else if(item.getItemId() == R.id.censusMenuSort) {
                    // Tapping sort flips bestOf and reloads the same source, adding worst=1 only
                    // for worst-of. Returning false afterwards keeps the sort tab from being shown
                    // as selected, so the previous tab stays highlighted.
                    if(sortMode == 100) {
                        if(bestOf) {
                            bestOf = false;
                            item.setIcon(R.drawable.ic_thumbs_down);
                            item.setTitle("Worst Of");
                            getSupportActionBar().setTitle("Worst Of " + selectedYear);
                            itemBrowser.loadBrowser("item/census/year.php?worst=1&bType=game&json=1&year="
                                    + selectedYear, itemBrowser.queryParams);
                        } else {
                            bestOf = true;
                            item.setIcon(R.drawable.ic_thumbs_up);
                            item.setTitle("Best Of");
                            getSupportActionBar().setTitle("Best Of " + selectedYear);
                            itemBrowser.loadBrowser("item/census/year.php?bType=game&json=1&year="
                                    + selectedYear, itemBrowser.queryParams);
                        }
                    } else if(sortMode == 101) {
                        if(bestOf) {
                            bestOf = false;
                            item.setIcon(R.drawable.ic_thumbs_down);
                            item.setTitle("Worst Of");
                            getSupportActionBar().setTitle("Worst Of " + itemName);
                            // Uses the platform chosen in onActivityResult; an itemId of 42 gives
                            // platformItemIds[0]=42.
                            itemBrowser.loadBrowser("item/census/platform.php?worst=1&bType=game&json=1&platformItemIds[0]="
                                    + itemId, itemBrowser.queryParams);
                        } else {
                            bestOf = true;
                            item.setIcon(R.drawable.ic_thumbs_up);
                            item.setTitle("Best Of");
                            getSupportActionBar().setTitle("Best Of " + itemName);
                            itemBrowser.loadBrowser("item/census/platform.php?bType=game&json=1&platformItemIds[0]="
                                    + itemId, itemBrowser.queryParams);
                        }
                    }
                    return false;
                } else if(item.getItemId() == R.id.censusMenuPlatform) {
                    //choose a platform, show all items that are platforms.
                    Intent platformIntent = new Intent(CensusActivity.this, PowerSearch2.class);
                    platformIntent.putExtra("type", "platform");
                    platformIntent.putExtra("itemsOnly", true);
                    platformIntent.putExtra("selectionMode", true);
                    // The pick comes back in onActivityResult, which handles every result the same
                    // way, whatever the request code.
                    CensusActivity.this.startActivityForResult(platformIntent, 500);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Used only for year mode; platform mode sets the title from itemName directly.
     */
    public final void updateTitle() {
        if (bestOf) {
            getSupportActionBar().setTitle("Best Of " + selectedYear);
        } else {
            getSupportActionBar().setTitle("Worst Of " + selectedYear);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //if the result code was 0, it means the user has cancelled
        Log.i("CENSUS", "Result: " + resultCode);
        // Result code 0 is Activity.RESULT_CANCELED. Reselecting the year tab runs the listener
        // above, which reopens the year sheet. On any other result, the itemId extra arrives as a
        // string and is parsed to an int.
        if(resultCode == 0) {
            bottomNavigation.setSelectedItemId(R.id.censusMenuYear);
            return;
        }

        //otherwise they have selected an item, so reload the browser with the items
        //from that platform.
        itemId = Integer.valueOf(data.getStringExtra("itemId"));
        itemName = data.getStringExtra("itemName");
        // Switching to 101 makes later sort taps reload by platform instead of by year, while the
        // current bestOf is kept.
        sortMode = 101;
        if(bestOf) {
            itemBrowser.loadBrowser("item/census/platform.php?bType=game&json=1&platformItemIds[0]="
                    + itemId, itemBrowser.queryParams);
            getSupportActionBar().setTitle("Best Of " + itemName);
        } else {
            itemBrowser.loadBrowser("item/census/platform.php?worst=1&bType=game&json=1&platformItemIds[0]="
                    + itemId, itemBrowser.queryParams);
            getSupportActionBar().setTitle("Worst Of " + itemName);
        }
    }
}

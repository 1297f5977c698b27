package co.selmelio.genesis;

import org.json.JSONArray;

/**
 * Receives the item types that the screen loads, to add them as home tabs.
 */
public interface NavigationListener {
    void addHomeTabs(JSONArray types);
}

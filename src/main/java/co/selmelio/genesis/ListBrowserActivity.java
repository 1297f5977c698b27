/*
 * Shows the browsable user game lists, with a navigation drawer and a button that opens
 * ItemListEditor with no extras to create a new list. A PagedListView fetches item/list/browse.php
 * with empty parameters into the ListBrowser's recycler view and reports loads to a
 * ListBrowserLoadListener; the same pager is also handed to the refresh listener together with the
 * browser.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import co.selmelio.genesis.ux.item.list.ListBrowser;

import v4.ListBrowserLoadListener;
import v4.ListBrowserRefreshListener;

import list.PagedListView;

import org.json.JSONObject;

public class ListBrowserActivity extends primaryActivity {

    public ListBrowser browser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_browser);

        browser = findViewById(R.id.listBrowserListBrowser);
        Toolbar toolbar = findViewById(R.id.listBrowserToolbar);
        setSupportActionBar(toolbar);

        ListBrowser pListBrowser = browser;
        PagedListView pListView = new PagedListView(pListBrowser.context);
        pListView.loadedListener = new ListBrowserLoadListener(pListBrowser);
        pListView.bind(pListBrowser.recyclerView, "item/list/browse.php", new JSONObject());
        pListBrowser.refreshLayout.setOnRefreshListener(new ListBrowserRefreshListener(pListBrowser, pListView));
        setupNavigationDrawer(R.id.listBrowserNavMenu, R.id.listBrowserDrawerLayout, R.id.listBrowserToolbar);
        findViewById(R.id.listBrowserCreateList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editor = new Intent(ListBrowserActivity.this, ItemListEditor.class);
                startActivity(editor);
            }
        });

        // This call comes after setSupportActionBar, which gives the activity its action bar.
        getSupportActionBar().setTitle("User Game Lists");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is added beyond whatever the superclass inflates.
        super.onCreateOptionsMenu(menu);
        return true;
    }

}

/*
 * Lists the posts for the tag given in the launching intent's "tag" extra, inside the shared
 * navigation drawer layout, by pointing an AlraVan2 at a tag browse URL and binding it to the
 * recycler view.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.posts.AlraVan2;

import org.json.JSONObject;

public class BrowsePostsByTag extends primaryActivity {

    public String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_posts_by_tag);
        Toolbar toolbar;

        Intent in = getIntent();
        tag = in.getStringExtra("tag");
        setupNavigationDrawer(R.id.browsePostByTagNavView,
                R.id.browsePostsByTagDrawerLayout, R.id.browsePostsByTagToolbar);

        toolbar = findViewById(R.id.browsePostsByTagToolbar);
        // The tag is shown in quotes, so a tag of retro gives the title "retro" posts; if the
        // extra is missing, tag is null and the title reads "null" posts.
        toolbar.setTitle("\"" + tag +"\" posts");

        AlraVan2 alraVan = new AlraVan2(this);
        RecyclerView tagRecyclerView = findViewById(R.id.browsePostsByTagRecyclerView);
        alraVan.reset();
        // The tag is appended as given, so retro gives post/tags/browse.php?tagName=retro.
        alraVan.url = "post/tags/browse.php?tagName=" + tag;
        alraVan.bindView(tagRecyclerView, new JSONObject());
    }
}

/*
 * Background task that reads the b_types raw resource as UTF-8 text and parses it as a JSON array
 * into host.pendingItems. It then posts a TypesMenuPopulator to host.handler, which turns those
 * entries into menu items. pendingItems is the state shared between the two runnables, and it is
 * written here before the post.
 */
package app.drawer;

import android.content.res.Resources;

import co.selmelio.genesis.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.json.JSONArray;

public final class TypesLoader implements Runnable
{
    public final NavMenuController host;
    
    public TypesLoader(NavMenuController host)
    {
        this.host = host;
    }
    
    @Override
    public final void run()
    {
        // Reads the item types from the raw resource, then fills the menu through the handler
        InputStream inputStream = null;
        try
        {
            Resources resources = this.host.activity.getResources();
            inputStream = resources.openRawResource(R.raw.b_types);
            final int bufferSize = 1024;
            final char[] buffer = new char[bufferSize];
            final StringBuilder out = new StringBuilder();
            final Reader in = new InputStreamReader(inputStream, "UTF-8");
            // Reads up to 1024 chars at a time and appends only the rsz chars actually read. For
            // example, 2500 chars arrive as 1024, 1024 and 452, then read returns -1 and the loop
            // ends.
            for ( ; ; )
            {
                int rsz = in.read(buffer, 0, buffer.length);
                if (rsz < 0)
                {
                    break;
                }
                out.append(buffer, 0, rsz);
            }
            // If reading or parsing throws, this line is skipped and pendingItems keeps its
            // earlier value.
            this.host.pendingItems = new JSONArray(out.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Posted whether or not loading succeeded. The populator's own catch handles a missing or
        // stale pendingItems.
        this.host.handler.post( new TypesMenuPopulator( this.host )
        );
    }
}

/*
 * Asks the Robolectric application's package manager whether the built manifest sends intents to
 * the right places. A launcher intent must resolve to exactly one activity, MainActivity, and a
 * browsable game link on the site must resolve to DeepLinkRedirector; the app_name resource must
 * also resolve. setPackage limits each lookup to this app.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The manifest and resources that aapt built are the ones the app runs with. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void launcherAndSiteLinksReachTheirActivities() {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals("co.selmelio.genesis.MainActivity", found.get(0).activityInfo.name);

        // A game page path is expected to land on the redirector, not directly on a screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/game/halo/"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(context.getPackageName());
        assertEquals("co.selmelio.genesis.DeepLinkRedirector",
                context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals("SelmeLio", context.getString(R.string.app_name));
    }
}

/*
 * Shows a region as a flag plus its full name. The layout is inflated into this view once, in the
 * constructor, and setRegion maps each of four lowercase codes to its image and label.
 */
package app.release;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

public class ReleaseRegionView extends LinearLayout {
    public Context context;

    public ReleaseRegionView(final Context context) {
        super(context);

        this.context = context;

        inflate(context, R.layout.release_region_view, this);
    }

    /**
     * The match is case-sensitive. An unrecognised code leaves the previous flag and name as they
     * were, and a null region throws NullPointerException from the string switch.
     */
    public void setRegion(String region) {
        switch (region) {
            case "na":
                ((ImageView) findViewById(R.id.releaseRegionViewImage)).setImageResource(R.mipmap.ic_region_na_f);
                ((TextView) findViewById(R.id.releaseRegionViewName)).setText("North America");
                break;
            case "eu":
                ((ImageView) findViewById(R.id.releaseRegionViewImage)).setImageResource(R.mipmap.ic_region_eu_f);
                ((TextView) findViewById(R.id.releaseRegionViewName)).setText("Europe");
                break;
            case "jp":
                ((ImageView) findViewById(R.id.releaseRegionViewImage)).setImageResource(R.mipmap.ic_region_jp_f);
                ((TextView) findViewById(R.id.releaseRegionViewName)).setText("Japan");
                break;
            case "ww":
                ((ImageView) findViewById(R.id.releaseRegionViewImage)).setImageResource(R.mipmap.ic_region_ww_f);
                ((TextView) findViewById(R.id.releaseRegionViewName)).setText("Worldwide");
                break;
        }
    }
}

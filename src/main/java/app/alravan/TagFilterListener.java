package app.alravan;

import android.widget.CompoundButton;
import android.widget.Switch;

import co.selmelio.genesis.ux.posts.AlraVan;

/**
 * The switch's label text is the tag name. Checking appends it to the browser's tag array, and
 * unchecking removes entries equal to it.
 */
public final class TagFilterListener implements CompoundButton.OnCheckedChangeListener {
    public final AlraVan browser;
    public final Switch tagSwitch;
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AlraVan pb = this.browser;
        Switch sw = this.tagSwitch;
        if(isChecked) {
            pb.tags.put(sw.getText().toString());
        } else {
            for (int x = 0; x < pb.tags.length(); x++) {
                try {
                    // equals() tests the whole entry against the label as plain text. A
                    // non-string entry throws; the exception is printed and the loop goes on.
                    if (pb.tags.getString(x).equals(sw.getText().toString())) {
                        pb.tags.remove(x);
                        x--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public TagFilterListener(AlraVan pBrowser, Switch pSwitch) {
        this.browser = pBrowser;
        this.tagSwitch = pSwitch;
    }
}

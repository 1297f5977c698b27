/*
 * Inflates a settings group row and fills its title, caption and icon from XML attributes read
 * once in the constructor.
 */
package co.selmelio.genesis.ux.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selmelio.genesis.R;

import app.util.AppUtils;

public class SettingsGroup extends LinearLayout {
    public String title;
    public String caption;
    public int iconResId;

    public SettingsGroup(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray attributes = getContext().obtainStyledAttributes(attr,
                AppUtils.GROUP_ATTRS);
        // These indices address entries of AppUtils.GROUP_ATTRS by position: 2 is the title, 0 the
        // caption and 1 the icon, which falls back to resource id 0 when unset.
        this.title = attributes.getString(0 + 2);
        this.caption = attributes.getString(0);
        this.iconResId = attributes.getResourceId(0 + 1, 0);
        // Recycled before inflating, because the values have already been copied into fields.
        attributes.recycle();

        LinearLayout.inflate(getContext(), R.layout.settings_group, this);

        ((TextView) findViewById(R.id.settingsGroupTitle)).setText(this.title);
        ((TextView) findViewById(R.id.settingsGroupCaption)).setText(this.caption);
        ((ImageView) findViewById(R.id.settingsGroupIcon)).setImageResource(iconResId);
    }
}

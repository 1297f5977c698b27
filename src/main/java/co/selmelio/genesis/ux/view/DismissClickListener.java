/*
 * Dialog button listener that dismisses the dialog on every click, whichever button was pressed.
 */
package co.selmelio.genesis.ux.view;

import android.content.DialogInterface;

import app.links.UrlMovementMethod;

public class DismissClickListener implements DialogInterface.OnClickListener{

    public DismissClickListener(UrlMovementMethod.ClickHandler handler){
    }

    @Override
    public void onClick(DialogInterface dialog, int num) {
        dialog.dismiss();
    }
}

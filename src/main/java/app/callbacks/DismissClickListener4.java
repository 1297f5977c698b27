/*
 * Closes the dialog it is attached to when any of its buttons is clicked; the search activity
 * passed in is not kept.
 */
package app.callbacks;

import android.content.DialogInterface;

import co.selmelio.genesis.PowerSearch2;

public class DismissClickListener4 implements DialogInterface.OnClickListener {
	public DismissClickListener4(PowerSearch2 powerSearch2) {

	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}

/*
 * Dialog button handler that only dismisses its dialog; the editor passed to the constructor is
 * not kept.
 */
package app.callbacks;

import android.content.DialogInterface;

import co.selmelio.genesis.ItemListEditor;

public class DismissClickListener5 implements DialogInterface.OnClickListener {
	public DismissClickListener5(ItemListEditor editor) {

	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

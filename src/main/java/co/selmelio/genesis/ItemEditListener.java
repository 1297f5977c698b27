/*
 * Stores text saved from a rich editor sheet as the note of one GameItem in an ItemListEditor
 * column. It then refreshes that row, closes the sheet and saves that column's list.
 */
package co.selmelio.genesis;

import app.browse.GameItem;
import app.richedit.RichEditorSheet;

public class ItemEditListener implements RichEditorSheet.SaveListener {
    public final ItemListEditor.ColumnItemCallback owner;
    public final int position;

    public ItemEditListener(ItemListEditor.ColumnItemCallback i, int p){
        this.owner = i;
        this.position = p;
    }

    @Override
    public void onSave(RichEditorSheet currentSheet, String text) {
        // position indexes the callback's own column.
        ItemListEditor listEditor = owner.owner;
        ((GameItem) listEditor.columns.get(owner.position).getItemList().get(position)).note = text;
        ItemListEditor editor = owner.owner;
        editor.columns.get(owner.position).notifyItemChanged(position);
        currentSheet.dismiss();
        // The save uses owner.position, the column index, while the row refresh above uses this
        // listener's own position.
        owner.owner.saveList(owner.position);
    }
}

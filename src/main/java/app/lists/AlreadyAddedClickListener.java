package app.lists;

import android.view.View;
import android.widget.Toast;

/**
 * Row click handler for lists that already hold the item: it shows a short toast and sends no
 * request.
 */
public class AlreadyAddedClickListener implements View.OnClickListener {

    public final ExistingListsCallback callback;

    public AlreadyAddedClickListener(ExistingListsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(callback.sheet.getContext(), "Already added to this list.", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows a bottom sheet for changing one game's backlog status. The caller passes the game id to
 * the constructor and may set statusListener before showing it. Once the view exists, a new
 * BacklogManager reports the game's current status to a BacklogStatusUpdater bound to this sheet
 * and its view.
 */
package co.selmelio.genesis.backlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import co.selmelio.genesis.R;

import app.backlog.BacklogStatusUpdater;
import app.backlog2.BacklogManager;

public class BacklogQuickEditDialog extends BottomSheetDialogFragment {
    public String gameId;
    public BacklogManager backlogManager;

    public StatusListener statusListener;

    /**
     * The fragment framework re-creates fragments through this no-argument constructor, so gameId
     * then comes only from the saved state.
     */
    public BacklogQuickEditDialog() {
    }

    public BacklogQuickEditDialog(String id) {
        super();
        this.gameId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet that the system re-creates gets its game id back from the saved state.
        if (savedInstanceState != null) {
            gameId = savedInstanceState.getString("gameId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("gameId", gameId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.backlog_quick_edit_dialog, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        backlogManager = new BacklogManager(getActivity());
        // The listener must be set before checkBacklog so that the result reaches this sheet's
        // view.
        backlogManager.listener = new BacklogStatusUpdater(this, view);
        backlogManager.checkBacklog(this.gameId);
    }

    /**
     * Receives the backlog status changes made in this dialog.
     */
    public interface StatusListener {

    }
}

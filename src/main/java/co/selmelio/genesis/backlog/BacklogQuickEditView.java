/*
 * A LinearLayout widget that shows a game's backlog status as a colored button, an icon or a
 * borderless text button, and opens a backlog menu or quick edit sheet for it. initViews inflates
 * the layout into this view and creates the BacklogManager. loadBacklogWithFlags then starts a
 * LoadBacklogTask; its completion on the main thread builds the popup menu, wires the click
 * handlers and, if asked, calls fetchBacklogStatus, which hands results to a
 * BacklogQuickEditHandler for this view. setBacklogStatus updates the text, color and icon.
 * statusLoaded is shared by the task, setBacklogStatus and a 300 ms timer that shows the progress
 * bar.
 */
package co.selmelio.genesis.backlog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import base.BaseActivity;

import co.selmelio.genesis.R;

import app.callbacks.AppHelpers;

import app.backlog.BacklogMenuClickListener;
import app.backlog.BacklogQuickEditHandler;
import app.backlog.DispatchingClickListener;

import app.backlog2.BacklogManager;

import reporting.ErrorReporter;

import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class BacklogQuickEditView extends LinearLayout {

    /**
     * Created in initViews from the BaseActivity found through the context; that lookup returns
     * null when no BaseActivity is in the wrapper chain.
     */
    public BacklogManager backlogManager;

    public ImageSwitcher iconSwitcher;
    public Button quickEditButton;
    public Button borderlessButton;
    public ProgressBar progressBar;

    /**
     * Last value passed to setBacklogStatus; null until then.
     */
    public String status;
    public Boolean compactMode = false;
    public Boolean showIcons = true;
    public Boolean borderlessMode = false;
    /**
     * Becomes true in LoadBacklogTask.onPostExecute or setBacklogStatus; the timer posted in
     * initViews reads it to decide whether to show the progress bar.
     */
    public Boolean statusLoaded = false;
    public Boolean animateIcon = true;

    public View rootView;
    public View snackbarTarget;

    public PopupMenu popupMenu;
    public Context context;
    public ViewGroup contentContainer;

    /**
     * The load started most recently, kept so that a new load or detaching from the window can
     * cancel it.
     */
    public LoadBacklogTask loadTask;

    /**
     * Unwraps ContextWrapper layers until a BaseActivity appears, so a ContextThemeWrapper around
     * the activity yields the activity, while a chain ending in an application context yields
     * null.
     */
    public static BaseActivity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof BaseActivity) {
            return (BaseActivity)context;
        } else if (context instanceof ContextWrapper) {
            // Recurse up the context stack if we have a context wrapper
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    public BacklogQuickEditView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Attributes are read only after initViews has run. When initViews is reached from here, it
     * still sees the defaults: animateIcon true and borderlessMode false. The styled flags
     * therefore take effect only through the animation and showBorderlessButton code further down.
     */
    public BacklogQuickEditView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);

        // Indices 1 to 5 below are positions within AppUtils.ICON_BUTTON_ATTRS, not attribute ids;
        // the second argument of each get call is the default when the attribute is absent.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, AppUtils.ICON_BUTTON_ATTRS);

        compactMode = typeArray.getBoolean(4, false);

        showIcons = typeArray.getBoolean(5, true);

        borderlessMode =  typeArray.getBoolean(1, false);

        animateIcon = typeArray.getBoolean(2, true);

        if (!animateIcon) {
            iconSwitcher.setInAnimation(null);
            iconSwitcher.setOutAnimation(null);
        }

        // Hidden here, but the 300 ms timer posted in initViews can still show it if no status has
        // loaded by then.
        progressBar.setVisibility(View.GONE);

        // Both branches show the icon and blank the borderless button text; only compact mode also
        // hides the main button.
        if (compactMode) {
            rootView.findViewById(R.id.backlogQuickEditButton).setVisibility(View.GONE);
            ((Button)findViewById(R.id.backlogQuickEditBorderlessButton)).setText("");

            iconSwitcher.setVisibility(View.VISIBLE);
        } else {
            iconSwitcher.setVisibility(View.VISIBLE);
            ((Button)findViewById(R.id.backlogQuickEditBorderlessButton)).setText("");
        }

        iconSwitcher = rootView.findViewById(R.id.backlogQuickEditIcon);

        typeArray.getColor(3,
                getResources().getColor(R.color.toolbarTextColor, context.getTheme()));

        // Hides the main button, icon and progress bar again, so borderless mode overrides the
        // setup above.
        if (this.borderlessMode) {
            showBorderlessButton();
        }

        // A TypedArray must be recycled after its last read; no reads may follow this call.
        typeArray.recycle();
    }

    public void setSnackbarTarget(View target) {
        this.snackbarTarget = target;
    }

    public void loadBacklog(String gameId) {
        // Fetches the status after the menu is built, with iconMode false.
        loadBacklogWithFlags(gameId, true, false);
    }

    /**
     * Only one load runs per view, because the previous task is cancelled first. The new task is
     * also recorded as backlogManager.readTask. It runs on THREAD_POOL_EXECUTOR, so loads from
     * several views run in parallel instead of queueing on AsyncTask's serial default executor.
     */
    public void loadBacklogWithFlags(String gameId, boolean checkAfterLoad, boolean iconMode) {
        Log.i("BacklogQuickEditView", "Load: " + gameId);

        // Cancelling before onPostExecute runs makes AsyncTask skip it for the old task, so an
        // earlier game id can't overwrite this view's menu and handlers.
        if (loadTask != null) {
            // Cancel the previous view's request
            loadTask.cancel(true);
        }

        loadTask = new LoadBacklogTask(this, gameId, checkAfterLoad, iconMode);
        backlogManager.readTask = loadTask;

        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * AsyncTask that loads the backlog menu and, if requested,
     * fetches the backlog status of the game afterwards.
     */
    public static class LoadBacklogTask extends AsyncTask<String, String, String> {
        /**
         * Weak so that a pending task does not keep a detached view alive; onPostExecute checks
         * for a cleared reference.
         */
        public final WeakReference<BacklogQuickEditView> viewRef;
        public final String gameId;
        public final boolean refreshAfterLoad;

        public LoadBacklogTask(BacklogQuickEditView view, String gameId, boolean refreshAfterLoad, boolean iconMode) {
            this.gameId = gameId;
            this.refreshAfterLoad = refreshAfterLoad;
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * No background work is done; the task only moves menu setup to onPostExecute on the main
         * thread.
         */
        @Override
        public String doInBackground(String... args) {
            // return value isn't used
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            if (viewRef.get() == null) {
                Exception ex = new Exception("BacklogQuickEditView Async onPostExecute weak reference was null");
                ErrorReporter.getInstance().record(ex);
                return;
            }

            BacklogQuickEditView view = viewRef.get();

            // If no snackbar target is set, use the root view
            if (view.snackbarTarget == null) {
                view.snackbarTarget = view.rootView;
            }

            // Fill the menu in preparation for item clicks.
            PopupMenu popupMenu = view.popupMenu = new PopupMenu(view.context, view.rootView);
            SupportMenuInflater menuInflater = new SupportMenuInflater(view.context);
            menuInflater.inflate(R.menu.itembacklogmenu, popupMenu.getMenu());

            // Set before the status is fetched, so the 300 ms timer will not show the progress bar
            // once the menu is ready.
            view.statusLoaded = true;

            view.popupMenu.setOnMenuItemClickListener(new BacklogMenuClickListener(view, gameId));

            viewRef.get().rootView.setOnClickListener(new DispatchingClickListener(this, 0));
            // A long press opens the backlog menu filled above.
            final PopupMenu menu = viewRef.get().popupMenu;
            viewRef.get().rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    menu.show();
                    return true;
                }
            });

            // Only loads made through loadBacklog, or with checkAfterLoad true, reach here.
            if (refreshAfterLoad) {
                viewRef.get().fetchBacklogStatus(gameId);
            }
        }
    }

    public void fetchBacklogStatus(String gameId) {
        try {
            // Replaces whatever listener the manager had, so results go to this view's handler;
            // any exception, including one from a null manager, is recorded instead of thrown.
            backlogManager.listener = new BacklogQuickEditHandler(this);
            backlogManager.checkBacklog(gameId);

        } catch (Exception e) {
            ErrorReporter.getInstance().record(e);
        }
    }

    /**
     * Final, so a subclass cannot override code that runs from the constructors.
     */
    public final void initViews(Context context) {
        // With this as root, the layout's children are attached to this LinearLayout and this is
        // returned, so rootView is the widget itself.
        this.rootView = inflate(context, R.layout.backlog_quick_edit_view, this);

        this.snackbarTarget = rootView;
        getResources().getColor(R.color.textOverImageTextColor, context.getTheme());
        this.context = context;
        // The iconSwitcher is used whether we're in compact mode or not.
        this.iconSwitcher = findViewById(R.id.backlogQuickEditIcon);
        // The factory supplies the two ImageViews the switcher alternates between;
        // setImageResource in setBacklogStatus needs them.
        this.iconSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setForegroundGravity(Gravity.CENTER);
                return view;
            }
        });

        if (!animateIcon) {
            iconSwitcher.setInAnimation(null);
            iconSwitcher.setOutAnimation(null);
        }

        quickEditButton = (Button) findViewById(R.id.backlogQuickEditButton);
        progressBar = findViewById(R.id.backlogQuickEditProgress);

        // Show the progress disc if the viewstatus isn't loaded after 300 ms
        final Handler progressHandler = new Handler(Looper.getMainLooper());
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!statusLoaded) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }, 300);

        // Use an 'in progress' color initially
        quickEditButton.setBackgroundColor(getResources().getColor(R.color.backlogLoading, context.getTheme()));

        backlogManager = new BacklogManager(findActivity(context));

        this.borderlessButton = findViewById(R.id.backlogQuickEditBorderlessButton);
        if (this.borderlessMode) {
            showBorderlessButton();
        }

    }

    /**
     * Setting borderlessMode makes later setBacklogStatus calls write the label to the borderless
     * button and keep the icon hidden.
     */
    public void showBorderlessButton() {
        borderlessMode = true;
        ((Button)findViewById(R.id.backlogQuickEditBorderlessButton)).setText("Backlog");
        findViewById(R.id.backlogQuickEditBorderlessButton).setVisibility(VISIBLE);
        findViewById(R.id.backlogQuickEditButton).setVisibility(GONE);
        findViewById(R.id.backlogQuickEditIcon).setVisibility(GONE);
        findViewById(R.id.backlogQuickEditProgress).setVisibility(GONE);
    }

    /**
     * Returns early when requireLoginActivity fails. The dialog gets a QuickEditStatusListener so
     * that choices made in it update this view.
     */
    public void showBacklogDialog(String id) {
        try {
            if (!backlogManager.requireLoginActivity(findActivity(context), R.string.login_is_required_backlog_manager)) {
                return;
            }

            final FragmentActivity activity = findActivity(context);
            BacklogQuickEditDialog dialog = new BacklogQuickEditDialog(id);

            dialog.statusListener = new QuickEditStatusListener(this);
            // The sheet is added under the tag "backquick" in the activity's fragment manager; any
            // exception goes to AppHelpers.logAndReport.
            dialog.show(activity.getSupportFragmentManager(), "backquick");

        } catch (Exception e) {
            AppHelpers.logAndReport(e, e);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (backlogManager != null) {
            Objects.requireNonNull(backlogManager);
        }

        // Cancelling stops the pending onPostExecute from wiring the menu and listeners onto a
        // detached view.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Only "completed", "playing", "following" and "dropped" get their own look. Any other value,
     * including "Not On Backlog", shows the
     * "Backlog" add state. A null status throws NullPointerException at the switch.
     */
    public void setBacklogStatus(String status) {
        // Same button as quickEditButton, found again by id; its text is set here and its
        // background through quickEditButton.
        Button quickEditLayout = rootView.findViewById(R.id.backlogQuickEditButton);

        // Mark the status as loaded
        statusLoaded = true;
        this.status = status;

        // Example: compact mode, not borderless, status "playing". The button is hidden, no label
        // is set and the icon switcher's visibility is left as it was. The hidden button still
        // gets the playing color, and the icon switches to the playing image if showIcons is true.
        if (compactMode) {
            quickEditLayout.setVisibility(View.GONE);
        }

        progressBar.setVisibility(View.GONE);

        if (!compactMode && !borderlessMode) {
            iconSwitcher.setVisibility(View.VISIBLE);
        }

        // Matching is exact and case sensitive, so "Playing" falls through to default and shows
        // the add state.
        switch(status){
            case "completed":
                if (!compactMode) {
                    quickEditLayout.setText("Completed");
                }
                if (borderlessMode) { borderlessButton.setText("Completed"); }
                quickEditButton.setBackgroundColor(getResources().getColor(R.color.backlogCompleted));
                if(showIcons) iconSwitcher.setImageResource(R.drawable.ic_backlog_completed);
                break;

            case "playing":
                if (!compactMode) {
                    quickEditLayout.setText("Playing");
                }
                if (borderlessMode) { borderlessButton.setText("Playing"); }
                quickEditButton.setBackgroundColor(getResources().getColor(R.color.backlogPlaying));
                if(showIcons) iconSwitcher.setImageResource(R.drawable.ic_backlog_playing);
                break;

            case "following":
                if (!compactMode) {
                    quickEditLayout.setText("Following");
                }
                if (borderlessMode) { borderlessButton.setText("Following"); }
                quickEditButton.setBackgroundColor(getResources().getColor(R.color.backlogFollowed));
                if(showIcons) iconSwitcher.setImageResource(R.drawable.ic_backlog_following);
                break;

            case "dropped":
                if (!compactMode) {
                    quickEditLayout.setText("Dropped");
                }
                if (borderlessMode) { borderlessButton.setText("Dropped"); }
                quickEditButton.setBackgroundColor(getResources().getColor(R.color.backlogDropped));
                if(showIcons) iconSwitcher.setImageResource(R.drawable.ic_backlog_dropped);
                break;

            case "Not On Backlog":
            default:
                if (!compactMode) {
                    quickEditLayout.setText("Backlog");
                }
                if (borderlessMode) { borderlessButton.setText("Backlog"); }
                quickEditButton.setBackgroundColor(getResources().getColor(R.color.backlogAdd));
                if(showIcons) iconSwitcher.setImageResource(R.drawable.ic_backlog);
                break;
        }
    }

    /**
     * Only stores the flag; the views change on the next setBacklogStatus call.
     */
    public void setCompactMode(Boolean compact) {
        this.compactMode = compact;
    }

    /**
     * Listener handed to the quick edit dialog so it can update this view's status.
     */
    public static class QuickEditStatusListener implements BacklogQuickEditDialog.StatusListener {
        /**
         * StatusListener declares no methods, so the sheet's radio handler casts to this class to
         * reach the view.
         */
        public final BacklogQuickEditView view;

        public QuickEditStatusListener(BacklogQuickEditView view) {
            this.view = view;
        }
    }
}

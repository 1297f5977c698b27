package listpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.R;
import co.selmelio.genesis.comments.CommentsView;

/**
 * Comments tab of a list. ListViewActivity sets threadKey once the list's info arrives; a tab whose
 * view is created after that loads the thread itself. replyId, when given, is the comment to
 * highlight.
 */
public class CommentsFragment extends Fragment {
    public String threadKey;
    public View rootView;
    public String replyId;

    public CommentsFragment() {
    }

    public CommentsFragment(String highlightId) {
        this.replyId = highlightId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.list_tab_comments, container, false);
        // Without a thread key no comments load; ListViewActivity loads them once the key is known.
        if (threadKey != null) {
            CommentsView cView = rootView.findViewById(R.id.viewListTabCommentsView);
            if (replyId != null) {
                cView.replyThreadKey = threadKey;
                cView.replyController.shownCommentIds.add(replyId);
            }
            cView.loadThread(threadKey);
        }
        return rootView;
    }
}

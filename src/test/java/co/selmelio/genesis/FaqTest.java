/*
 * Opens the FAQ the way the leaderboards' help menu does, by building FAQ from the intent
 * UserLeaderboards starts, and checks the entries built from a string array whose items alternate
 * question and answer. A second FAQ, built from an intent without extras, shows the fallback title
 * and closes from the home item.
 */
package co.selmelio.genesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import faq.FaqExpandableView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

/** The FAQ as the leaderboards' help opens it: one entry per question, the first open, taps toggle. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FaqTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void questionsOpenAndCloseOnTap() {
        UserLeaderboards boards = Robolectric.buildActivity(UserLeaderboards.class).setup().get();
        boards.onOptionsItemSelected(new RoboMenuItem(R.id.userLeaderboardHelp));
        // The started intent is handed to FAQ unchanged, so whatever UserLeaderboards puts on it
        // decides the title and the questions shown.
        Intent intent = shadowOf(boards).getNextStartedActivity();
        FAQ faq = Robolectric.buildActivity(FAQ.class, intent).setup().get();
        assertEquals("Leaderboards", faq.getTitle().toString());

        ViewGroup questions = faq.findViewById(R.id.FAQQuestions);
        String[] pairs = faq.getResources().getStringArray(R.array.faq_user_leaderboards_questions);
        // The array alternates question and answer, so 2n items make n entries; pairs[1] is the
        // first answer and pairs[2] the second question.
        assertEquals(pairs.length / 2, questions.getChildCount());
        FaqExpandableView first = (FaqExpandableView) questions.getChildAt(0);
        FaqExpandableView second = (FaqExpandableView) questions.getChildAt(1);
        assertEquals(pairs[1], first.answerView.getText().toString());
        assertEquals(View.VISIBLE, first.answerView.getVisibility());
        assertEquals(View.GONE, second.answerView.getVisibility());

        TextView question = second.contentView.findViewById(R.id.FAQExpandableQuestion);
        assertEquals(pairs[2], question.getText().toString());
        // Each tap on the question toggles only that entry's answer between VISIBLE and GONE,
        // while the first entry stays as it was.
        question.performClick();
        assertEquals(View.VISIBLE, second.answerView.getVisibility());
        question.performClick();
        assertEquals(View.GONE, second.answerView.getVisibility());

        // Without questions the screen still opens, titled FAQ; any menu item closes it.
        FAQ empty = Robolectric.buildActivity(FAQ.class, new Intent(rule.context, FAQ.class)).setup().get();
        assertEquals("FAQ", empty.getTitle().toString());
        empty.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(empty.isFinishing());
    }
}

/*
 * Builds collapsible question-and-answer rows from a flat string array passed in the "resource"
 * extra, and expands the first row. The title comes from a string resource id in the "title"
 * extra, or is "FAQ" when that extra is absent. Any menu selection closes the screen.
 */
package co.selmelio.genesis;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import faq.FaqExpandableView;
import faq.FaqToggleListener;
import reporting.ErrorReporter;

public class FAQ extends AppCompatActivity {
    /**
     * Counts the rows added so far; it only serves to single out the first row.
     */
    public Integer itemCount = 0;
    public LinearLayout questionsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq);
        questionsContainer = findViewById(R.id.FAQQuestions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            // Any exception here, such as a null action bar, is printed, and the screen continues
            // without the Up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        Intent i = getIntent();
        String[] arr = i.getStringArrayExtra("resource");
        if(arr != null) {
            // The array must alternate question and answer: {"Q1","A1","Q2","A2"} gives two rows.
            // An odd length makes arr[q + 1] go out of bounds on the last question.
            for (int q = 0; q < arr.length; q += 2) {
                String question = arr[q];
                String answer = arr[q + 1];

                FaqExpandableView f = new FaqExpandableView(getBaseContext());
                f.answerView = (TextView) f.contentView.findViewById(R.id.FAQExpandableAnswer);
                f.indicatorView = (ImageView) f.contentView.findViewById(R.id.FAQExpandableIndicator);
                ((TextView) f.contentView.findViewById(R.id.FAQExpandableQuestion)).setText(question);
                f.answerView.setText(answer);
                f.contentView.findViewById(R.id.FAQExpandableQuestion).setOnClickListener(new FaqToggleListener(f));
                questionsContainer.addView(f);
                // The first row's answer visibility is flipped from whatever FaqExpandableView
                // starts with. A rotation of 0 marks the row open and 90 marks it closed.
                if(itemCount == 0)
                {
                    // Expand the first question
                    if(f.answerView.getVisibility() == View.GONE)
                    {
                        f.answerView.setVisibility(View.VISIBLE);
                        f.indicatorView.setRotation(0);
                    } else {
                        f.answerView.setVisibility(View.GONE);
                        f.indicatorView.setRotation(90);
                    }
                }
                itemCount++;

            }
        } else {
            // With no extra, the error is reported and the list stays empty.
            ErrorReporter.getInstance().log("Tried to display an FAQ but there was no FAQ fields!");
        }

        if(getIntent().hasExtra("title")) {
            setTitle(getResources().getString(getIntent().getIntExtra("title", 0)));
        } else {
            setTitle("FAQ");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Whatever item is selected, the screen finishes. No items are added, so in practice this
        // is the Up arrow.
        finish();

        return true;
    }
}

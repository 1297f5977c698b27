/*
 * Shows everything recorded for one item on one date. It reads the itemId and date arguments,
 * requests the combined score history for them, and fills the inflated layout from the JSON reply.
 * The date label is set first. When the ratings, posts and postRatings arrays are all empty, the
 * fragment pops itself off the back stack and shows a toast instead. Otherwise item ratings, then
 * rated posts, then posts are appended in that order to one container, and tapping a post row
 * opens the post screen with its postId.
 */
package app.itemscore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;

import at.grabner.circleprogress.CircleProgressView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.viewPost;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreDateHistoryFragment extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.score_date_history_details, null);
    }

    /**
     * rootView is final because the response listener below fills it in when the reply arrives.
     */
    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState)
    {
        ApiClient apiClient = new ApiClient(getContext());

        apiClient.responseListener = new ApiClient.ResponseListener()
        {
            @Override
            public void onFailure(JSONObject result)
            {

            }

            @Override
            public void onSuccess(JSONObject result)
            {
                // Each section sits in its own try, so a missing or malformed part only skips that
                // part and the other sections still render.
                try
                {
                    TextView scoreDateDate = (TextView) rootView.findViewById(R.id.scoreDateDate);
                    scoreDateDate.setText(result.getString("niceDate"));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    // getJSONArray throws if any of the three keys is missing, which lands in the
                    // catch below, so the page is not closed and rendering goes on with whatever
                    // sections parse.
                    if (result.getJSONArray("ratings").length() == 0 && result.getJSONArray("posts").length() == 0 && result.getJSONArray("postRatings").length() == 0)
                    {
                        // Popping the back stack closes this fragment; the return skips building
                        // the empty lists.
                        getParentFragmentManager().popBackStack();
                        Toast.makeText(getContext(), "Not enough input for this date to display anything useful to you.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }


                ViewGroup scoreDateList = (ViewGroup) rootView.findViewById(R.id.scoreDateItems);
                try
                {

                    JSONArray itemRates = result.getJSONArray("ratings");
                    // A bad entry throws out of the loop, so rows already added stay and the
                    // remaining ratings are skipped.
                    for (int i = 0; i < itemRates.length(); i++)
                    {
                        JSONObject itemRate = itemRates.getJSONObject(i);
                        // The score is multiplied by 5 for the rating bar, so a score of 0.8 gives
                        // a rating of 4.0; disabling the bar makes it display-only.
                        View itemRateView = View.inflate(getContext(), R.layout.selmelio_item_rate_entity, null);
                        ((TextView) itemRateView.findViewById(R.id.itemRateTitle)).setText(itemRate.getString("title"));
                        ((TextView) itemRateView.findViewById(R.id.itemRateCount)).setText(itemRate.getString("num"));
                        ((RatingBar) itemRateView.findViewById(R.id.itemRateRatingBar)).setRating((float) itemRate.getDouble("score") * 5f);
                        ((RatingBar) itemRateView.findViewById(R.id.itemRateRatingBar)).setEnabled(false);
                        scoreDateList.addView(itemRateView);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    JSONArray postRates = result.getJSONArray("postRatings");
                    for (int i = 0; i < postRates.length(); i++)
                    {
                        // Final so each row's click listener keeps its own entry; postId is read
                        // only when the row is tapped.
                        final JSONObject postRate = postRates.getJSONObject(i);
                        // Rated posts and plain posts share one row layout, with the score set
                        // unscaled as the circle progress value.
                        View postRateView = View.inflate(getContext(), R.layout.score_date_history_post, null);
                        ((TextView) postRateView.findViewById(R.id.dateHistoryPostTitle)).setText(postRate.getString("title"));
                        ((CircleProgressView) postRateView.findViewById(R.id.dateHistoryPostScore)).setValue((float) postRate.getDouble("score"));
                        postRateView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                    // If postId cannot be read, the exception is caught and the
                                    // tap does nothing.
                                    Intent openPost = new Intent(getActivity(), viewPost.class);
                                    openPost.putExtra("postId", postRate.getString("postId"));
                                    getActivity().startActivity(openPost);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                        scoreDateList.addView(postRateView);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    // Plain posts are added after the rated posts, so they appear last in the
                    // container.
                    JSONArray posts = result.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++)
                    {
                        final JSONObject post = posts.getJSONObject(i);
                        View postView = View.inflate(getContext(), R.layout.score_date_history_post, null);
                        ((TextView) postView.findViewById(R.id.dateHistoryPostTitle)).setText(post.getString("title"));
                        ((CircleProgressView) postView.findViewById(R.id.dateHistoryPostScore)).setValue((float) post.getDouble("score"));
                        postView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                    Intent openPost = new Intent(getActivity(), viewPost.class);
                                    openPost.putExtra("postId", post.getString("postId"));
                                    getActivity().startActivity(openPost);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                        scoreDateList.addView(postView);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        // getArguments() must hold itemId and date; both are appended to the query string as
        // given.
        apiClient.readApi(getContext(), "/item/score/date/combined.php?itemId=" + getArguments().getString("itemId") + "&date=" + getArguments().getString("date"));
    }
}

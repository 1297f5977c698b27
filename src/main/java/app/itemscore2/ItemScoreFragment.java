/*
 * Shows an item's score tab. On view creation it sets up a score history chart and sends three
 * requests, for score history, per-tag breakdown and item score, each through its own request
 * object and callback. BreakdownTask takes a breakdown response and builds rows in the background:
 * first one row per tag, then one per tag family, collected in the fragment's lists. Its
 * onPostExecute moves those rows into the layout. TagStat holds the running sums for one family.
 */
package app.itemscore2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;
import app.itembrowser.ItemDetailCallback;
import app.itembrowser.ItemDetailLoader;
import app.tags2.TagPool;

import at.grabner.circleprogress.CircleProgressView;

import co.selmelio.genesis.R;
import co.selmelio.genesis.items.score.ItemScoreView;
import co.selmelio.genesis.posts.tags.PostTagItem;
import co.selmelio.genesis.posts.tags.PostTagView;

import com.github.mikephil.charting.charts.LineChart;

import logging.ErrorLogger;

import reporting.ErrorReporter;

import item.tags.BreakdownResponseHandler;
import item.tags.ItemTagRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ItemScoreFragment extends Fragment implements ItemDetailLoader.DetailHost {
    public ItemScoreView scoreView;
    public View rootView;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Starts as "0", which onCreateView treats as no item and uses to skip the score request.
     * onAttach and onCreateView replace it with the "itemId" argument.
     */
    public String itemId = "0";
    /**
     * Kept so that onDestroy can cancel a running breakdown build.
     */
    public BreakdownTask breakdownTask;
    public ItemDetailLoader scoreLoader;
    public ItemTagRequest tagHelper;
    /**
     * Running sums per tag family, keyed by the family name that TagPool reports. Filled by
     * BreakdownTask.
     */
    public Map<String, TagStat> tagStats = new HashMap<>();
    /**
     * Family rows built by BreakdownTask, which onPostExecute moves into the basic breakdown
     * layout.
     */
    public List<View> tagViews = new ArrayList<View>();
    /**
     * Single-tag rows, which onPostExecute moves into the full breakdown layout.
     */
    public List<View> breakdownViews = new ArrayList<View>();

    public ItemScoreFragment() {
        getActivity();
        getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        rootView = inflater.inflate(R.layout.view_item_tab_score, container, false);

        // The arguments must be set with an "itemId" entry; without arguments this throws
        // NullPointerException.
        itemId = getArguments().getString("itemId");

        // Each view creation makes a fresh tag request, replacing the one made in onAttach.
        tagHelper = new ItemTagRequest(getContext());
        scoreView = (ItemScoreView) rootView.findViewById(R.id.viewItemTabScoreItemScoreView);

        Log.w("SETUPSCORE", "View onCreateView");

        Context xContext = getContext();

        tagHelper.loadingEnabled = false;

        // score history chart
        LineChart chart = (LineChart) rootView.findViewById(R.id.itemStatChart);
        // Only the X axis keeps labels. Gridlines, borders and pinch zoom are off, so the chart
        // shows a bare line with X labels.
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawLabels(true);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.setDrawBorders(false);
        chart.setBorderColor(getResources().getColor(R.color.transparent));
        chart.setBorderWidth(0);
        chart.setDrawBorders(false);
        chart.setPinchZoom(false);
        chart.getAxisLeft()
                .setTextColor(getResources().getColor(R.color.textPrimary, getActivity().getTheme()));
        chart.getAxisRight()
                .setTextColor(getResources().getColor(R.color.textPrimary, getActivity().getTheme()));

        // History request: ScoreHistoryCallback gets the response together with the chart, and the
        // query asks for limit=10 for this item id.
        ApiClient api = new ApiClient(getContext().getApplicationContext());
        api.responseListener = new ScoreHistoryCallback(this, chart);
        api.readApi(getActivity().getApplicationContext(),
                "item/score/history.php?limit=10&itemId=" + itemId);

        // Breakdown request: the response goes through BreakdownResponseHandler, and
        // ScoreBreakdownCallback is given the fragment, the context and the inflater.
        tagHelper.listener = new ScoreBreakdownCallback(this, xContext, this, inflater);
        LinearLayout scoreBreakdownView = (LinearLayout) rootView.findViewById(R.id.viewItemScoreBreakdown);
        tagHelper.responseListener = new BreakdownResponseHandler(tagHelper);
        tagHelper.readApi(xContext, "item/score/tagBreakdown.php?itemId=" + itemId);



        // scoreLoader is created in onAttach. If the view is built before that has run, no score is
        // fetched.
        if(scoreLoader != null) {
            scoreLoader.checkMetered(false);
            scoreLoader.detailHost = this;

            // matches("0") is a whole-string regex match, so only the exact id "0" is skipped. A
            // null id also skips the request.
            if(itemId != null && !itemId.matches("0")) {
                // The response listener is set before readApi so that the reply is routed to
                // ItemDetailCallback.
                scoreLoader.responseListener = new ItemDetailCallback(scoreLoader);
                scoreLoader.readApi(scoreLoader.context, "item/score/get.php?itemId=" + itemId);
            }
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built with the host activity. onCreateView later uses its context field to send the
        // score request.
        scoreLoader = new ItemDetailLoader(getActivity());


        // itemId is read here as well, so it is set before the view exists.
        itemId = getArguments().getString("itemId");
        tagHelper = new ItemTagRequest(context);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts a running breakdown. A cancelled AsyncTask does not call
        // onPostExecute, so no rows are added to a destroyed view.
        if(breakdownTask != null) {
            breakdownTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume makes a new ItemTagRequest; this new instance gets no listeners here.
        tagHelper = new ItemTagRequest(getContext());
    }


    /**
     * Builds breakdown rows from JSON holding "breakdown" (tag name to stats) and "item". The
     * fragment is held through a WeakReference so that a destroyed fragment can be collected while
     * the task runs.
     */
    public static class BreakdownTask extends AsyncTask {
        public final JSONObject data;
        public final WeakReference<ItemScoreFragment> fragmentRef;
        public final Context context;
        public final PostTagView tagView;
        public final LayoutInflater inflater;

        public BreakdownTask(Context pContext, ItemScoreFragment scoreFragment, JSONObject pJson, LayoutInflater layoutInflater) {
            data = pJson;
            fragmentRef = new WeakReference<>(scoreFragment);
            context = pContext;
            // Used only to look up each tag's background color.
            tagView = new PostTagView(pContext);
            inflater = layoutInflater;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            TagPool TH = TagPool.getInstance(fragmentRef.get().getContext());

            try {
                // The fallback average is 50. It is used when item.metaScore is absent or is
                // neither a number nor an object with a "score" field.
                double averageScore = 50;

                // A missing "breakdown" or "item" throws JSONException, which the outer catch
                // logs, so no rows are built.
                JSONObject obj = data.getJSONObject("breakdown");
                Iterator<String> keys = obj.keys();
                JSONObject metaObject = data.getJSONObject("item");

                // metaScore may be a bare number or an object holding "score". A failure here
                // is reported with the item id and keeps the default.
                try {
                    if(metaObject.get("metaScore") instanceof Number) {
                        averageScore = metaObject.getDouble("metaScore");
                    } else if(metaObject.get("metaScore") instanceof JSONObject) {
                        averageScore = metaObject.getJSONObject("metaScore").getDouble("score");
                    }
                } catch (Exception ex) {
                    ErrorReporter.getInstance().session.setKey("ItemId", fragmentRef.get().itemId);
                    ErrorReporter.getInstance().report(ex);
                }

                // aggregate the tag stats across families
                while(keys.hasNext()) {
                    String key = keys.next();
                    // Breakdown entries that are not JSON objects are skipped.
                    if(obj.get(key) instanceof JSONObject) {
                        JSONObject tagObject = obj.getJSONObject(key);
                        ViewGroup view = new LinearLayout(context);
                        // Each row is inflated into its own new LinearLayout, and that wrapper is
                        // the view stored in the lists.
                        inflater.inflate(R.layout.tag_breakdown, view);

                        TextView changeView = view.findViewById(R.id.tagBreakdownChange);

                        // metaEffect is scaled by 100 before the average is subtracted: metaEffect
                        // 0.62 with average 50 gives 62 − 50 = 12, and change is then round(12 ×
                        // 10000) = 120000.
                        double effect = (tagObject.getDouble("metaEffect") * 100) - averageScore;

                        long change = Math.round(effect * 10000.0);

                        PostTagItem tagItem = (PostTagItem) view.findViewById(R.id.tagBreakdownTagItem);
                        tagItem.setVoteMode(false);
                        tagItem.setTagText(key);
                        tagItem.setTagColor(TH.getItem(key).getTagColor());
                        // Per-tag rows open AlraVanClickListener for the single tag. Family
                        // rows use TagTabOpener instead.
                        tagItem.setOnClickListener(new AlraVanClickListener(this, key));

                        CircleProgressView cpView = (CircleProgressView) view.findViewById(R.id.tagBreakdownCPV);
                        // The ring shows the tag's own average as a float.
                        cpView.setValue((float) tagObject.getDouble("average"));
                        fragmentRef.get().breakdownViews.add(view);

                        int tagColor = tagView.getTagBackgroundColor(key);
                        // Tags that TagPool puts in the same family merge into one TagStat.
                        String tagFamily = TH.familyOf(key);

                        TagStat tagAverage;

                        // average and count are read as ints, and the family average is recomputed
                        // by integer division. For example, averages 70 + 55 = 125 over counts 3 +
                        // 2 = 5 give 25. A summed count of 0 throws ArithmeticException, which the
                        // outer catch logs, ending the loop.
                        if(fragmentRef.get().tagStats.containsKey(tagFamily)) {
                            tagAverage = fragmentRef.get().tagStats.get(tagFamily);
                            tagAverage.total += tagObject.getInt("average");
                            tagAverage.count += tagObject.getInt("count");
                            tagAverage.average = tagAverage.total / tagAverage.count;
                            // effectSum adds raw, unscaled metaEffect values for the family row's
                            // mean.
                            fragmentRef.get().tagStats.get(tagFamily).effectSum += tagObject.getDouble("metaEffect");

                        } else {
                            tagAverage = new TagStat(tagFamily);
                            tagAverage.total += tagObject.getInt("average");
                            tagAverage.count += tagObject.getInt("count");
                            tagAverage.average = tagAverage.total / tagAverage.count;
                            tagAverage.effectSum = tagObject.getDouble("metaEffect");
                            fragmentRef.get().tagStats.put(TH.familyOf(key), tagAverage);
                        }
                    }
                }

                // Second pass: one row per family in HashMap order, which is unspecified, so the
                // family order on screen is not fixed.
                for (Map.Entry<String, TagStat> set : fragmentRef.get().tagStats.entrySet()) {
                    String key = set.getKey().toString();
                    TagStat value = set.getValue();
                    ViewGroup view = new LinearLayout(context);
                    inflater.inflate(R.layout.tag_breakdown, view);
                    // Mean effect per counted entry, scaled to a percentage: effectSum 1.2 over
                    // count 4 gives 0.3, times 100 = 30.
                    double actualEffect = (value.effectSum / value.count) * 100;

                    PostTagItem tagItem = (PostTagItem) view.findViewById(R.id.tagBreakdownTagItem);
                    tagItem.setVoteMode(false);
                    tagItem.setTagText(key);
                    tagItem.setTagColor(TH.colorFor(key));

                    Log.i("ITEMTAGSCORE", "KEY: " + key.toLowerCase(Locale.ROOT));
                    tagItem.setOnClickListener(new TagTabOpener(this, TH, key));

                    TextView changeView = view.findViewById(R.id.tagBreakdownChange);

                    long change = Math.round((actualEffect - averageScore) * 100.0);
                    // The label shows the family's summed count in brackets, for example "(5)".
                    changeView.setText("(" + value.count + ")");

                    CircleProgressView cpView = (CircleProgressView) view.findViewById(R.id.tagBreakdownCPV);
                    // The ring shows the integer family average from the first pass.
                    cpView.setValue(value.average);
                    fragmentRef.get().tagViews.add(view);
                }
            }catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String result = (String) o;

            // Null once the fragment has been collected; the built rows are then dropped.
            if(fragmentRef.get() != null) {

                // The no-tags prompt depends only on the family rows.
                if (fragmentRef.get().tagViews.size() == 0) {

                    // if we have no tags, display a 'create tags' prompt
                    fragmentRef.get().rootView.findViewById(R.id.viewItemTabScoreNoTags).setVisibility(View.VISIBLE);
                } else {
                    View view = fragmentRef.get().rootView
                            .findViewById(R.id.viewItemTabScoreNoTags);
                    view.setVisibility(View.GONE);

                    LinearLayout parent = (LinearLayout) fragmentRef.get().rootView
                            .findViewById(R.id.viewItemScoreBreakdownBasic);

                    for (int x = 0; x < fragmentRef.get().tagViews.size(); x++) {
                        View pView = fragmentRef.get().tagViews.get(x);
                        // A row that already has a parent is detached first, because addView
                        // throws IllegalStateException for a view that has a parent.
                        if (pView.getParent() != null)
                            ((ViewGroup)pView.getParent()).removeView(pView);
                        parent.addView(pView);
                    }

                    LinearLayout breakdownParent = (LinearLayout) fragmentRef.get().rootView
                            .findViewById(R.id.viewItemScoreBreakdown);
                    // The full breakdown container is emptied before the single-tag rows are added
                    // back.
                    breakdownParent.removeAllViews();
                    for (int x = 0; x < fragmentRef.get().breakdownViews.size(); x++) {
                        View pView = fragmentRef.get().breakdownViews.get(x);
                        if (pView.getParent() != null)
                            ((ViewGroup)pView.getParent()).removeView(pView);
                        breakdownParent.addView(pView);
                    }




                }
            }
        }



    }

    /**
     * Running sums for one tag family: the total of integer averages, the summed count, their
     * integer quotient, and the summed raw metaEffect. The constructor ignores its key.
     */
    public static class TagStat {
        public int total = 0;
        public int count = 0;
        public int average = 0;
        public double effectSum = 0;

        public TagStat(String key) {

        }
    }

}

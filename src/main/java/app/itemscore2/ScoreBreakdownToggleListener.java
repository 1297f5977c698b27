/*
 * Switches the score tab between its two breakdown views. Checked shows the detailed breakdown and
 * hides the basic one; unchecked does the reverse, so exactly one of the two is visible after each
 * change.
 */
package app.itemscore2;

import android.view.View;
import android.widget.CompoundButton;

import co.selmelio.genesis.R;

public final class ScoreBreakdownToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final ScoreBreakdownCallback breakdown;

   public ScoreBreakdownToggleListener(ScoreBreakdownCallback breakdown) {
      this.breakdown = breakdown;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {

      // show either the detailed or the basic breakdown
      if (isChecked) {
         breakdown.fragment.rootView.findViewById(R.id.viewItemScoreBreakdownBasic).setVisibility(View.GONE);
         breakdown.fragment.rootView.findViewById(R.id.viewItemScoreBreakdown).setVisibility(View.VISIBLE);
      } else {
         breakdown.fragment.rootView.findViewById(R.id.viewItemScoreBreakdownBasic).setVisibility(View.VISIBLE);
         breakdown.fragment.rootView.findViewById(R.id.viewItemScoreBreakdown).setVisibility(View.GONE);
      }
   }
}

package slides;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.selmelio.genesis.R;

/**
 * One onboarding page. Arguments: "title", "description", "position", and the image either as
 * "images" (an int array of drawables, one a page) or as "imageResource" (the id of a typed array
 * resource of drawables, one a page).
 */
public class OnboardingSlideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_slide, container, false);
        Bundle args = getArguments();
        int position = args.getInt("position");
        ((TextView) view.findViewById(R.id.onboardingSlideTitle)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.onboardingSlideDescription)).setText(args.getString("description"));
        ImageView imageView = view.findViewById(R.id.onboardingSlideImage);
        if (args.containsKey("images")) {
            int[] images = args.getIntArray("images");
            if (position < images.length) {
                imageView.setImageResource(images[position]);
            }
        } else if (args.getInt("imageResource") != 0) {
            TypedArray images = getResources().obtainTypedArray(args.getInt("imageResource"));
            if (position < images.length()) {
                imageView.setImageDrawable(images.getDrawable(position));
            }
            images.recycle();
        }
        return view;
    }
}

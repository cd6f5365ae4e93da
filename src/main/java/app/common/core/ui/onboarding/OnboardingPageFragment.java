/*
 * Builds one onboarding page from its position and a last-page flag kept in the arguments. The
 * position picks a picture and a text from two parallel resource arrays. The finish button appears
 * only when the flag is set and calls completionListener, which must be assigned before it is
 * tapped. A tap elsewhere on the page is passed on as a click on the activity's root.
 */
package app.common.core.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltarix.talkspace.R;

/**
 * One onboarding page: a picture and a text; the last page has the button that ends onboarding.
 */
public class OnboardingPageFragment extends Fragment {

    public interface OnboardingCompletionListener {
        void onOnboardingFinished();
    }

    /**
     * Same index, same page: both arrays hold three entries, for pictures and texts alike.
     */
    private static final int[] PICTURES = {R.drawable.onboarding_1, R.drawable.onboarding_2, R.drawable.onboarding_3};
    private static final int[] TEXTS = {R.string.onboarding_page_1, R.string.onboarding_page_2, R.string.onboarding_page_3};

    public OnboardingCompletionListener completionListener;

    public static OnboardingPageFragment newInstance(int position, boolean last) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putBoolean("last", last);
        OnboardingPageFragment fragment = new OnboardingPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_page, container, false);
        // Each index is taken modulo its own array's length, so position 3 reuses the first
        // picture and text instead of running past the arrays.
        int position = requireArguments().getInt("position");
        ((ImageView) view.findViewById(R.id.img_onboarding)).setImageResource(PICTURES[position % PICTURES.length]);
        ((TextView) view.findViewById(R.id.tv_onboarding)).setText(TEXTS[position % TEXTS.length]);
        View btnFinish = view.findViewById(R.id.btn_finish);
        btnFinish.setVisibility(requireArguments().getBoolean("last") ? View.VISIBLE : View.GONE);
        // The listener is read at click time, so it may be set after the view is built.
        btnFinish.setOnClickListener(v -> completionListener.onOnboardingFinished());
        // The pager covers the activity's root and takes every touch: a tap on a page goes on to it.
        view.setOnClickListener(v -> requireActivity().findViewById(R.id.root).performClick());
        return view;
    }
}

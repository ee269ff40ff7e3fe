/*
 * Shows resume templates in a swipeable pager that opens at the one-based position passed as the
 * "pos" argument. While the user swipes, it keeps the screen title in step with the page number.
 * The generate button opens a GeneratePdfFragment for the page on screen. The pager and both
 * listeners are wired in onActivityCreated, after the layout from onCreateView exists, and
 * CallFragment does the fragment swap.
 */
package com.ixneno.resumemaker.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.activities.SetTemplateActivity;
import com.ixneno.resumemaker.adapters.TemplatePagerAdapter;

public class TemplatePreviewFragment extends Fragment {

    /**
     * Holds the "pos" argument, which is one-based; stays 0 when the fragment is created without
     * arguments.
     */
    int currentPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_preview, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final TemplatePagerAdapter adapter = new TemplatePagerAdapter(getActivity());

        if (getArguments() != null) {
            currentPosition = getArguments().getInt("pos");
        }

        final ViewPager mViewPager = getView().findViewById(R.id.pager);
        mViewPager.setAdapter(adapter);
        // Converts to the pager's zero-based index, so "pos" 3 shows page 2; with no arguments
        // this passes -1, which ViewPager clamps to the first page.
        mViewPager.setCurrentItem(currentPosition - 1);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Adds 1 to the zero-based page index for the title, so page 0 reads as template
                // 1; the static SetTemplateActivity toolbar text is used when set, otherwise the
                // support action bar title.
                if (SetTemplateActivity.title_toolbar != null)
                    SetTemplateActivity.title_toolbar.setText("Sample " + getActivity().getString(R.string.template_name, position + 1));
                else
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Sample "
                            + getActivity().getString(R.string.template_name, position + 1));

            }

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        getView().findViewById(R.id.generate_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the zero-based pager index, not the one-based value this fragment
                // received.
                CallFragment(mViewPager.getCurrentItem());
            }
        });
    }

    //Call Fragment GeneratePDF
    private void CallFragment(int selectedPosition){
        // Puts the selected index under SetTemplateActivity.templateSelectposition and replaces
        // the content of content_frame with the new fragment, with slide animations.
        Fragment fragmentDemo = new GeneratePdfFragment();
        Bundle b = new Bundle();
        b.putInt(SetTemplateActivity.templateSelectposition, selectedPosition);
        fragmentDemo.setArguments(b);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.slide_in_left , android.R.anim.slide_out_right);
        // Adding to the back stack lets Back return to this preview.
        transaction .addToBackStack(GeneratePdfFragment.class.getName());
        transaction.replace(R.id.content_frame, fragmentDemo);
        transaction.commit();
    }
}

/*
 * Shows the resume templates as a two-column grid of thumbnails and sets the screen title to
 * ResumeDetailActivity.resumeName. Thumbnails are loaded with Glide from the asset paths listed in
 * SetTemplateActivity.templateImage1. Tapping a cell replaces content_frame with a
 * GeneratePdfFragment, and the preview menu item replaces it with a TemplatePreviewFragment. Both
 * transactions are added to the back stack, so Back returns to this grid.
 */
package com.ixneno.resumemaker.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.activities.SetTemplateActivity;
import com.ixneno.resumemaker.utils.ViewHolder;

import java.util.ArrayList;

public class GridViewTemplateFragment extends Fragment {
    RecyclerView grid_template_recycler;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_grid_view_template, container, false);
        // Requests the options menu so that onCreateOptionsMenu is called and the preview item is
        // added.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Copies the asset names into a final list, which the adapter reads for both its count and
        // each row's image.
        final ArrayList<String> templateImageList = new ArrayList<>();
        for (String template_pdf : SetTemplateActivity.templateImage1) {
            templateImageList.add(template_pdf);
        }

        RelativeLayout ad_view = view.findViewById(R.id.ad_View);

        // Uses the custom toolbar TextView when SetTemplateActivity has one set; otherwise the
        // title goes to the activity's support action bar.
        if (SetTemplateActivity.title_toolbar != null) {
            SetTemplateActivity.title_toolbar.setText(ResumeDetailActivity.resumeName);
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(ResumeDetailActivity.resumeName);
        }
        grid_template_recycler = view.findViewById(R.id.grid_template_recycler);
        grid_template_recycler.setHasFixedSize(true);
        // Two cells per row. For example, 5 templates fill 3 rows, with one cell in the last.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        grid_template_recycler.setLayoutManager(layoutManager);
        RecyclerView.Adapter recyclerAdapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new GridViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.template_grid_viewholder, null));
            }


            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                final GridViewHolder myViewHolder = (GridViewHolder) holder;
                // Labels count from 1, so position 0 is formatted as template 1.
                myViewHolder.name_template.setText(getActivity().getString(R.string.template_name, position + 1));
                Glide.with(getActivity())
                        .load("file:///android_asset/" + templateImageList.get(position))
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(myViewHolder.image_template);

                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is fixed at bind time. This holds because the template list
                        // never changes after setup.
                        CallFragment(position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return templateImageList.size();
            }
        };
        grid_template_recycler.setAdapter(recyclerAdapter);
    }

    /**
     * Passes the tapped position to GeneratePdfFragment in its arguments, under the key
     * SetTemplateActivity.templateSelectposition.
     */
    private void CallFragment(int position) {
        Fragment nextFragment = new GeneratePdfFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SetTemplateActivity.templateSelectposition, position);
        nextFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().
                getSupportFragmentManager().beginTransaction();
        // The four animations are, in order: enter, exit, pop-enter and pop-exit. Going back runs
        // the last two.
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_out_right, android.R.anim.slide_in_left);
        fragmentTransaction.addToBackStack(GeneratePdfFragment.class.getName());
        fragmentTransaction.replace(R.id.content_frame, nextFragment);
        fragmentTransaction.commit();

    }

    // custom viewholder
    public class GridViewHolder extends ViewHolder {
        /**
         * Holds the thumbnail image and the name label, found once when the cell is created and
         * reused on each bind.
         */
        ImageView image_template;
        TextView name_template;

        public GridViewHolder(View itemView) {
            super(itemView);
            image_template = itemView.findViewById(R.id.image_template);
            name_template = itemView.findViewById(R.id.name_template);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_detail_activity, menu);
        menu.findItem(R.id.action_preview).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The preview item is also passed to super, and whatever super returns is returned.
        if (item.getItemId() == R.id.action_preview) {
            CallFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    private void CallFragment() {

        TemplatePreviewFragment nextFrag = new TemplatePreviewFragment();

        FragmentTransaction fragmentTransaction = getActivity().
                getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_out_right, android.R.anim.slide_in_left);
        fragmentTransaction.addToBackStack(TemplatePreviewFragment.class.getName());
        // Tags the preview fragment with lastSMSFragment, so it can later be found by that tag in
        // the fragment manager.
        fragmentTransaction.replace(R.id.content_frame, nextFrag, "lastSMSFragment");
        fragmentTransaction.commit();

    }
}

package com.ixneno.resumemaker.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.utils.AllDialog;

/**
 * Page of the resume editor holding the career objective for the resume whose id is
 * ResumeDetailActivity.id. The text is loaded from Realm on setup and saved when the page is
 * hidden or the editor is left while it is shown.
 */
public class ObjectiveDetFragment extends Fragment implements View.OnClickListener {
    View view;
    String TAG = "ObjectiveDetFragment";
    EditText add_objective_et;
    ImageView btn_add_obj, clear;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the editor on this page hides no page, so the text is saved here.
        if (getUserVisibleHint()) {
            RealmController.with(this).setObjective(ResumeDetailActivity.id, add_objective_et.getText().toString());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_objective_det, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        add_objective_et = view.findViewById(R.id.add_objective);
        btn_add_obj = view.findViewById(R.id.add_objective_list);
        clear = view.findViewById(R.id.clear);


        btn_add_obj.setOnClickListener(this);
        clear.setOnClickListener(this);
        setObjective();
    }

    private void setObjective() {
        String obj = RealmController.with(this).getObjective(ResumeDetailActivity.id);
        add_objective_et.setText(obj);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && getView() != null) {
            // Called when navigation between fragments
            RealmController.with(this).setObjective(ResumeDetailActivity.id, add_objective_et.getText().toString());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the icon in the layout and the menu item share this id. Each opens the preset
            // phrase list, which writes into add_objective_et.
            case R.id.add_objective_list:
                new AllDialog().OpenDialogList(getActivity(), getActivity().getResources().
                        getStringArray(R.array.addCareerObjective), add_objective_et);
                break;
            case R.id.clear:
                // Clearing is only stored once the page is hidden or the editor is left.
                add_objective_et.setText("");
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.add_objective_list){
             new AllDialog().OpenDialogList(getActivity(), getActivity().getResources().
                        getStringArray(R.array.addCareerObjective), add_objective_et);
        }else {
            return super.onOptionsItemSelected(item);
        }
        // Only the objective-list item is handled here. Every other item goes to super.
        return true;
    }
}

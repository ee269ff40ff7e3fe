/*
 * Lists the education entries of the resume whose id is ResumeDetailActivity.id and lets the user
 * add, edit or delete them. setupRecycler loads the entries once from RealmController as a
 * RealmList. The adapter reads that list directly for both its count and its rows. addEducation
 * builds a fresh dialog for each add or edit and rebinds the shared dialog fields to it. Saving
 * and deleting go through RealmController, which receives the recycler's adapter along with the
 * resume id and row position.
 */
package com.ixneno.resumemaker.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.models.EducationData;
import com.ixneno.resumemaker.utils.ViewHolder;

import io.realm.RealmList;

public class EducationDetFragment extends Fragment {
    String TAG = "EducationFragment";
    View view, popupView;
    ImageView add_education_detail_btn;
    RecyclerView education_list_recycler;
    String edu_status, Per_Type;
    /**
     * Fetched once in setupRecycler and never reassigned. The adapter's row count and row text
     * come straight from this list.
     */
    RealmList<EducationData> educationList;
    /**
     * Assigned at the end of addEducation, before the dialog is shown. Its cancel and save buttons
     * therefore always find it set.
     */
    private AlertDialog alertDialogAdd;
    private EditText edt_degree, edt_board, edt_school, edt_year_of_passing, edt_percentage;
    RadioGroup rg_pursue_status, rg_percentage;
    RadioButton rb_completed, rb_persuing, rb_percentage, rb_cgp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_education_det, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        add_education_detail_btn = view.findViewById(R.id.add_education_detail_btn);
        add_education_detail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isEdit false nothing is prefilled. The 0 is only passed through to the
                // controller on save.
                addEducation(false, 0);
            }
        });
        setupRecycler();
    }

    private void setupRecycler() {
        educationList = RealmController.with(this).getEducationData(ResumeDetailActivity.id);
        education_list_recycler = view.findViewById(R.id.edu_list);
        // Turns off nested scrolling, so the list does not scroll on its own inside its parent.
        education_list_recycler.setNestedScrollingEnabled(false);
        education_list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.Adapter adapter = new RecyclerView.Adapter<ViewHolder>() {

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.all_list_viewholder, null));
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {
                // Each row shows only the degree name.
                holder.name.setText(educationList.get(position).getDegreeName());
                holder.menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(getContext(), holder.menu);
                        popup.inflate(R.menu.menu_item);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.btndelete:
                                        // The position is read from the holder when the click
                                        // happens, not captured at bind time. This keeps it
                                        // current after earlier rows were removed.
                                        RealmController.with(EducationDetFragment.this).
                                                deleteEducationDataById(education_list_recycler.getAdapter(),
                                                        ResumeDetailActivity.id,
                                                        holder.getAdapterPosition());
                                        return true;
                                    case R.id.btnupdate:
                                        // addEducation returns as soon as the dialog is shown. The
                                        // refresh on the next line therefore runs before the user
                                        // has saved anything.
                                        addEducation(true, holder.getAdapterPosition());
                                        notifyDataSetChanged();
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
                        popup.show();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return educationList.size();
            }
        };
        education_list_recycler.setAdapter(adapter);
    }

    @SuppressLint("WrongConstant")
    private void addEducation(final boolean isEdit, final int position) {
        popupView = getLayoutInflater().inflate(R.layout.education_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(popupView);

        final LinearLayout ll_pursuing = popupView.findViewById(R.id.ll_pursuing);
        edt_degree = popupView.findViewById(R.id.tv_degree);
        edt_board = popupView.findViewById(R.id.edt_board);
        edt_school = popupView.findViewById(R.id.edt_school);
        edt_percentage = popupView.findViewById(R.id.edt_percentage);
        edt_year_of_passing = popupView.findViewById(R.id.edt_year_of_passing);
        rg_pursue_status = popupView.findViewById(R.id.rg_persue_status);
        rb_completed = popupView.findViewById(R.id.rb_completed);
        // Defaults are checked before the listeners are attached, so setting them clears nothing.
        rb_completed.setChecked(true);
        rb_persuing = popupView.findViewById(R.id.rb_persuing);
        rg_percentage = popupView.findViewById(R.id.rg_per_selection);
        rb_percentage = popupView.findViewById(R.id.rb_per);
        rb_cgp = popupView.findViewById(R.id.rb_cgp);

        rb_percentage.setChecked(true);
        // Switching between percentage and CGPA empties the grade field and changes its hint, so a
        // value typed for one scale does not carry over to the other.
        rg_percentage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_per) {
                    try {
                        edt_percentage.setHint("Percentage");
                        edt_percentage.setText("");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (checkedId == R.id.rb_cgp) {
                    edt_percentage.setHint("CGPA");
                    edt_percentage.setText("");
                }
            }
        });
        rg_pursue_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing pursuing hides the year and grade block and empties both fields. A
                // pursuing entry is therefore saved with an empty year and grade.
                if (checkedId == R.id.rb_completed) {
                    ll_pursuing.setVisibility(View.VISIBLE);
                } else {
                    ll_pursuing.setVisibility(View.GONE);
                    edt_year_of_passing.setText("");
                    edt_percentage.setText("");
                }
            }
        });


        if (isEdit) {
            EducationData data = RealmController.with(this).
                    getEducationDataById(ResumeDetailActivity.id, position);
            edt_degree.setText(data.getDegreeName());
            edt_board.setText(data.getUniversityName());
            edt_school.setText(data.getCollageName());

            // The status is stored as the checked button's label, as done on save. Any stored
            // value other than the pursuing string is shown as completed.
            if (data.getPersuStatus().equals(getString(R.string.details_education_pursing))) {
                rb_persuing.setChecked(true);
                ll_pursuing.setVisibility(View.GONE);
            } else {
                // Completed is already checked by default, so checking it again fires no change
                // event. The block is made visible here directly for that reason.
                rb_completed.setChecked(true);
                ll_pursuing.setVisibility(View.VISIBLE);
            }

            if (data.getGradeStatus().equals
                    (getString(R.string.details_education_percentage))) {
                rb_percentage.setChecked(true);
            } else {
                rb_cgp.setChecked(true);
            }

            // These must come after the radio buttons are set. Checking CGPA or pursuing fires
            // listeners that empty these fields; set earlier, the stored values would be wiped.
            edt_percentage.setText(data.getPercentage());
            edt_year_of_passing.setText(data.getYear_Of_Passing());

        }


        Button btn_cancel = popupView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAdd.dismiss();
            }
        });

        // create, save button
        Button btn_save = popupView.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only degree and board are required; school, year and grade may be empty. The
                // first empty required field gets focus, and the dialog stays open.
                if (edt_degree.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter Degree Name", Toast.LENGTH_SHORT).show();
                    edt_degree.requestFocus();
                    return;
                } else if (edt_board.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter Board Name", Toast.LENGTH_SHORT).show();
                    edt_board.requestFocus();
                    return;
                }

                RealmController.with(EducationDetFragment.this).
                        setAndUpdateEducationData
                                (education_list_recycler.getAdapter(),
                                        null, isEdit, position,
                                        ResumeDetailActivity.id,
                                        edt_degree.getText().toString().trim(),
                                        edt_board.getText().toString().trim(),
                                        edt_school.getText().toString().trim(),
                                        edt_year_of_passing.getText().toString().trim(),
                                        edt_percentage.getText().toString().trim(),
                                        ((RadioButton) popupView.findViewById(rg_pursue_status.getCheckedRadioButtonId())).getText().toString(),
                                        ((RadioButton) popupView.findViewById(rg_percentage.getCheckedRadioButtonId())).getText().toString());

                alertDialogAdd.dismiss();

            }
        });

        alertDialogAdd = builder.create();
        alertDialogAdd.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // An alpha of 0 makes the window background fully transparent, so only the dialog layout's
        // own background shows.
        alertDialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 200, 200, 200)));
        alertDialogAdd.show();
    }

}

/*
 * Lists the work experience entries of the resume identified by ResumeDetailActivity.id and lets
 * the user add, edit and delete them. All reads and writes go through RealmController, which is
 * handed the RecyclerView's adapter on save and delete. One dialog-building method serves both
 * adding and editing, chosen by a flag and a list position. Each row's popup menu offers delete
 * and edit. The dialog's view fields are reassigned on each call, so the save handler always reads
 * the most recently opened dialog.
 */
package com.ixneno.resumemaker.fragments;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.models.WorkExperienceData;
import com.ixneno.resumemaker.utils.AllDialog;
import com.ixneno.resumemaker.utils.DatepickerDialog;
import com.ixneno.resumemaker.utils.ViewHolder;

import io.realm.RealmList;

public class WorkExpDetFragment extends Fragment {

    /**
     * Latest dialog built by addWorkExp; the cancel and save buttons dismiss it.
     */
    private AlertDialog alertDialogAdd;
    /**
     * These point at views inside the latest dialog, not the fragment layout, and are replaced
     * each time a dialog opens.
     */
    EditText et_cmnp_name, et_designation, et_from, et_to, et_role;
    RadioGroup exp_status;
    ImageView add_work_exp_detail_btn, responsibility;
    RecyclerView work_exp_list_recycler;
    /**
     * view is the root kept from onCreateView and used in place of getView(); popupView is the
     * content of the latest dialog.
     */
    View view, popupView;
    /**
     * Entries of the current resume; the adapter reads items and count straight from this list.
     */
    RealmList<WorkExperienceData> workExperienceDataRealmList;

    public WorkExpDetFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_work_exp_det, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on view having been set in onCreateView, which runs before this callback.
        add_work_exp_detail_btn = view.findViewById(R.id.add_work_exp_detail_btn);

        add_work_exp_detail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false means a new entry, so the position 0 is not used for lookup.
                addWorkExp(false, 0);
            }
        });

        setupRecycler();   // setting up the RecyclerView
    }

    /**
     * When isEdit is true, the dialog is pre-filled from the entry at position, and save passes
     * the same flag and position to setAndUpdateWorkExpData so that entry is updated instead of a
     * new one added.
     */
    private void addWorkExp(final boolean isEdit, final int position) {
        // Inflated without a parent because the builder hosts it as the dialog's view.
        popupView = getLayoutInflater().inflate(R.layout.work_exp_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(popupView);

        et_cmnp_name = popupView.findViewById(R.id.et_cmnp_name);
        et_designation = popupView.findViewById(R.id.et_designation);
        et_role = popupView.findViewById(R.id.et_role);
        et_from = popupView.findViewById(R.id.et_from);
        et_to = popupView.findViewById(R.id.et_to);
        responsibility = popupView.findViewById(R.id.responsibility);

        et_from.setOnClickListener(new DatepickerDialog(getActivity(), et_from, 1));
        et_to.setOnClickListener(new DatepickerDialog(getActivity(), et_to, 1));

        responsibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user pick a line from the addJobSummary string array into the role
                // field.
                new AllDialog().OpenDialogList(getActivity(), getActivity().getResources().getStringArray(R.array.addJobSummary), et_role);
            }
        });

        exp_status = popupView.findViewById(R.id.exp_status);
        exp_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // "Current" fills the end date with the till-today text and locks it; "Previously"
                // unlocks it, clears it and restores the hint.
                if (checkedId == R.id.rb_current) {
                    try {
                        et_to.setText(getContext().getString(R.string.details_work_exp_till_today));
                        et_to.setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (checkedId == R.id.rb_perviosly) {
                    et_to.setEnabled(true);
                    et_to.setText("");
                    et_to.setHint(getContext().getString(R.string.details_work_exp_to));
                }
            }
        });

        // The stored job status is compared with the details_work_exp_proviosly string to decide
        // which radio button to check and whether the end date is editable; any other value is
        // treated as a current job.
        if (isEdit) {
            WorkExperienceData workExpData = RealmController.with(this).getWorkExpDataById(ResumeDetailActivity.id, position);

            et_cmnp_name.setText(workExpData.getCompanyName());
            et_designation.setText(workExpData.getDesignation());
            et_role.setText(workExpData.getJobRole());
            et_from.setText(workExpData.getFromDate());

            if (workExpData.getJobStatus().equals(getString(R.string.details_work_exp_proviosly))) {
                et_to.setText(workExpData.getToDate());
                ((RadioButton) popupView.findViewById(R.id.rb_perviosly)).setChecked(true);
                et_to.setEnabled(true);
            } else {
                et_to.setText("Till Today");
                ((RadioButton) popupView.findViewById(R.id.rb_current)).setChecked(true);
                et_to.setEnabled(false);
            }
        }

        popupView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAdd.dismiss();
            }
        });

        popupView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only company name and designation are required; dates and role may be empty. On
                // failure a toast is shown, the field is focused and the dialog stays open.
                if (et_cmnp_name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter Company Name", Toast.LENGTH_SHORT).show();
                    et_cmnp_name.requestFocus();
                    return;
                }

                if (et_designation.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter Designation", Toast.LENGTH_SHORT).show();
                    et_designation.requestFocus();
                    return;
                }
                // Stores the checked radio button's text as the job status, so reopening for edit
                // shows "previously" only when that text matches details_work_exp_proviosly; all
                // other values are trimmed before saving.
                RealmController.with(WorkExpDetFragment.this).setAndUpdateWorkExpData(work_exp_list_recycler.getAdapter(), isEdit, position, ResumeDetailActivity.id,
                        et_cmnp_name.getText().toString().trim(),
                        et_designation.getText().toString().trim(),
                        et_from.getText().toString().trim(),
                        et_to.getText().toString().trim(),
                        et_role.getText().toString().trim(),
                        ((RadioButton) popupView.findViewById(exp_status.getCheckedRadioButtonId())).getText().toString());
                alertDialogAdd.dismiss();
            }
        });
        alertDialogAdd = builder.create();
        // Styling is applied after create() and before show(); alpha 0 makes the window background
        // fully transparent, so only the layout's own background is visible.
        alertDialogAdd.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 200, 200, 200)));
        alertDialogAdd.show();
    }

    private void setupRecycler() {
        workExperienceDataRealmList = RealmController.with(this).getWorkExpData(ResumeDetailActivity.id);
        work_exp_list_recycler = view.findViewById(R.id.workexp_list);
        work_exp_list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Disabling nested scrolling stops the list from scrolling on its own inside a nested
        // scrolling parent.
        work_exp_list_recycler.setNestedScrollingEnabled(false);

        work_exp_list_recycler.setAdapter(new RecyclerView.Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.all_list_viewholder, null));
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {
                // Each row shows only the company name.
                holder.name.setText(workExperienceDataRealmList.get(position).getCompanyName());

                holder.menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popup = new PopupMenu(getContext(), holder.menu);
                        popup.inflate(R.menu.menu_item);//menu_item is XML name

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.btndelete:
                                        // getAdapterPosition() is used rather than the bound
                                        // position, which goes stale once earlier rows are
                                        // removed; it is the index within this resume's entries.
                                        RealmController.with(WorkExpDetFragment.this).deleteWorkExpDataById(work_exp_list_recycler.getAdapter(), ResumeDetailActivity.id, holder.getAdapterPosition());
                                        return true;

                                    case R.id.btnupdate:
                                        // Opens the edit dialog for this row; the refresh below
                                        // runs as soon as the dialog is shown, before any save.
                                        addWorkExp(true, holder.getAdapterPosition());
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
                // Read live from the Realm list, so the count reflects the latest stored entries.
                return workExperienceDataRealmList.size();
            }
        });

    }

}

/*
 * Lists the project entries of the resume selected by ResumeDetailActivity.id and lets the user
 * add, edit or delete them. setupRecycler binds a RecyclerView to the RealmList returned by
 * RealmController, and each row shows a title and a popup menu. Adding and editing share one
 * dialog built by addProjectDetail, whose save passes the trimmed values and the list's adapter to
 * setAndUpdateProjectData. Deleting passes the adapter and the row position to
 * deleteProjectDataById. Each call reassigns the dialog's EditText fields and alertDialogAdd, so
 * the click handlers act on the most recently opened dialog.
 */
package com.ixneno.resumemaker.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.Toast;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.models.ProjectDetailData;
import com.ixneno.resumemaker.utils.DatepickerDialog;
import com.ixneno.resumemaker.utils.ViewHolder;

import io.realm.RealmList;

public class ProjectDetFragment extends Fragment {


    /**
     * Fields of the currently open dialog, bound again each time addProjectDetail inflates a new
     * one.
     */
    EditText et_project_title,et_project_detail,et_project_role,et_project_duration_from,et_project_duration_to,et_project_teamsize;

    /**
     * The list behind the adapter; getItemCount and onBindViewHolder read it directly.
     */
    RealmList<ProjectDetailData> projectDetailDataRealmList;

    ImageView add_project_detail_btn;

    RecyclerView projectdetail_list_recycler;

    View view;


    /**
     * The most recent dialog, closed by its own Save and Cancel handlers.
     */
    private AlertDialog alertDialogAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_project_det,container,false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        add_project_detail_btn=view.findViewById(R.id.add_project_detail_btn);

        add_project_detail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // False with position 0 opens an empty dialog for a new entry.
                addProjectDetail(false,0);
            }
        });
        setupRecycler();
    }

    /**
     * Shows the project dialog. With isUpdated true it first fills the fields from the entry at
     * position in the current resume, and the same flag and position go to the controller on save.
     */
    private void addProjectDetail(boolean isUpdated, final int position){


        final View view= getLayoutInflater().inflate(R.layout.project_detail_add,null);


        AlertDialog.Builder alertdialog=new AlertDialog.Builder(getContext());
        alertdialog.setView(view);

        et_project_title=view.findViewById(R.id.et_project_title);
        et_project_detail=view.findViewById(R.id.et_project_detail);
        et_project_role=view.findViewById(R.id.et_project_role);
        et_project_duration_from=view.findViewById(R.id.et_from);
        et_project_duration_to=view.findViewById(R.id.et_to);
        et_project_teamsize=view.findViewById(R.id.et_project_teamsize);

        if(isUpdated){

            ProjectDetailData projectDetailData=RealmController.with(this ).getProjectDataById( ResumeDetailActivity.id,position);

            et_project_title.setText( projectDetailData.getProjectTitle());
            et_project_detail.setText(projectDetailData.getProjectDetails());
            et_project_role.setText(projectDetailData.getRole());
            et_project_duration_from.setText(projectDetailData.getDuartionFrom());
            et_project_duration_to.setText(projectDetailData.getDuartionTo());
            et_project_teamsize.setText(projectDetailData.getTeamSize());

        }
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnSave = view.findViewById(R.id.btn_save);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAdd.dismiss();
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank title keeps the dialog open and moves focus to the title field; the
                // other fields may be empty.
                if (et_project_title.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(), "Enter Project Title", Toast.LENGTH_SHORT).show();
                    et_project_title.requestFocus();
                } else {
                    // Values are trimmed before they reach the controller, and the dialog closes
                    // only after this call returns.
                    RealmController.with(ProjectDetFragment.this).setAndUpdateProjectData
                            (projectdetail_list_recycler.getAdapter(),isUpdated, position, ResumeDetailActivity.id, et_project_title.getText().toString().trim(),
                                    et_project_detail.getText().toString().trim(), et_project_role.getText().toString().trim(), et_project_duration_from.getText().toString().trim(),
                                    et_project_duration_to.getText().toString().trim(),et_project_teamsize.getText().toString().trim());

                    alertDialogAdd.dismiss();
                }
            }
        });

        // Tapping either duration field opens a date picker that writes into that field.
        et_project_duration_from.setOnClickListener(new DatepickerDialog(getActivity(),et_project_duration_from,1));
        et_project_duration_to.setOnClickListener(new DatepickerDialog(getActivity(),et_project_duration_to,1));

        alertDialogAdd=alertdialog.create();
        // The animation style is set on the window before show, and the fully transparent
        // background leaves only the inflated layout visible.
        alertDialogAdd.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;
        alertDialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0,200,200,200)));

        alertDialogAdd.show();

    }

    private void setupRecycler(){

        // The list is fetched once here, and the adapter keeps reading this same object, so later
        // changes appear on screen only after the adapter is notified.
        projectDetailDataRealmList= RealmController.with(this).getProjectData(ResumeDetailActivity.id);

        projectdetail_list_recycler=view.findViewById(R.id.projectdetail_list);
        projectdetail_list_recycler.setNestedScrollingEnabled(false);
        projectdetail_list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));


        projectdetail_list_recycler.setAdapter(new RecyclerView.Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                return new ViewHolder (LayoutInflater.from(getContext()).inflate(R.layout.all_list_viewholder,null));
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {

                // Each row shows only the project title.
                holder.name.setText( projectDetailDataRealmList.get(position).getProjectTitle());

                holder.menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PopupMenu popupMenu=new PopupMenu(getContext(),holder.menu);
                        popupMenu.inflate(R.menu.menu_item);

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                switch (item.getItemId()){


                                    case R.id.btndelete:

                                        // getAdapterPosition is read at click time instead of the
                                        // bound position, so the index stays correct after earlier
                                        // rows have been removed.
                                        RealmController.with(ProjectDetFragment.this).deleteProjectDataById(projectdetail_list_recycler.getAdapter(),ResumeDetailActivity.id,holder.getAdapterPosition());
                                        return true;

                                    case R.id.btnupdate:

                                        // Opens the edit dialog for this row's current position,
                                        // then asks the adapter to rebind every row.
                                        addProjectDetail(true,holder.getAdapterPosition());
                                        notifyDataSetChanged();

                                        return true;
                                }
                                return false;
                            }
                        });

                        popupMenu.show();
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The row count follows the RealmList size at each call.
                return projectDetailDataRealmList.size();
            }
        });


    }
}

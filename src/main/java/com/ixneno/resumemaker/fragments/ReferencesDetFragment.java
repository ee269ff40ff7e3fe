/*
 * Lists the references of the resume selected by ResumeDetailActivity.id and lets the user add,
 * edit or delete them. setupRecycler binds a RecyclerView to the RealmList from
 * RealmController.getRefData, and each row shows a company name and a popup menu. addReferences
 * builds one dialog for both adding and editing, and its save passes the adapter, the edit flag,
 * the position and five trimmed values to setAndUpdateRefData. Deleting passes the adapter and the
 * row position to deleteRefDataById. Each call reassigns the dialog's EditText fields and
 * alertDialogAdd, so the handlers act on the last dialog opened.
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
import com.ixneno.resumemaker.models.ReferencesData;
import com.ixneno.resumemaker.utils.ViewHolder;

import io.realm.RealmList;

public class ReferencesDetFragment extends Fragment{

    /**
     * Fields of the open dialog, replaced each time addReferences inflates a new one.
     */
    EditText et_ref_name,et_ref_cmpny_name,et_ref_designation,et_ref_emailid,et_ref_mono;

    ImageView ref_detail_btn;

    /**
     * The list behind the adapter, read directly for the row count and the row labels.
     */
    RealmList<ReferencesData> referencesDataRealmList;

    RecyclerView refdetail_list_recycler;

    View view;

    /**
     * The most recent dialog, which its own Save and Cancel handlers dismiss.
     */
    private AlertDialog alertDialogAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         view= inflater.inflate(R.layout.fragment_references_det,container,false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ref_detail_btn=view.findViewById(R.id.ref_detail_btn);
        ref_detail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens an empty dialog for a new reference; position 0 goes along with isUpdated
                // false.
                addReferences(false,0);
            }
        });

        setupRecycler();
    }

    /**
     * With isUpdated true the fields start from the stored reference at position. Either way, the
     * flag and the position are handed to the controller on save.
     */
    private void addReferences(boolean isUpdated, final int position){


        final View view= getLayoutInflater().inflate(R.layout.references_add,null);

        AlertDialog.Builder alertdialog=new AlertDialog.Builder(getContext());
        alertdialog.setView(view);

        et_ref_name=view.findViewById(R.id.et_ref_name);
        et_ref_cmpny_name=view.findViewById(R.id.et_ref_cmpny_name);
        et_ref_designation=view.findViewById(R.id.et_ref_designation);
        et_ref_emailid=view.findViewById(R.id.et_ref_emailid);
        et_ref_mono=view.findViewById(R.id.et_ref_mono);

        if(isUpdated){

            ReferencesData referencesData=RealmController.with(this ).getRefDataById(ResumeDetailActivity.id,position);

            et_ref_name.setText(referencesData.getRefName());
            et_ref_cmpny_name.setText(referencesData.getRefCompanyName());
            et_ref_designation.setText(referencesData.getRefDesignation());
            et_ref_emailid.setText(referencesData.getRefEmailId());
            et_ref_mono.setText(referencesData.getRefContactNo());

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

               // The name is checked before the company name, so with both blank only the name
               // prompt shows and takes focus. Designation, email and phone may be empty.
               if (et_ref_name.getText().toString().trim().isEmpty()){

                    Toast.makeText(getActivity(), "Enter Reference Name", Toast.LENGTH_SHORT).show();
                    et_ref_name.requestFocus();
                }
              else if (et_ref_cmpny_name.getText().toString().trim().isEmpty()){

                    Toast.makeText(getActivity(), "Enter Company Name", Toast.LENGTH_SHORT).show();
                    et_ref_cmpny_name.requestFocus();
                }

                else {

                    // Values are saved trimmed, and the dialog closes only once both required
                    // fields are filled.
                    RealmController.with(ReferencesDetFragment.this).setAndUpdateRefData(refdetail_list_recycler.getAdapter(),isUpdated,position,ResumeDetailActivity.id, et_ref_name.getText().toString().trim(),
                            et_ref_cmpny_name.getText().toString().trim(), et_ref_designation.getText().toString().trim(), et_ref_emailid.getText().toString().trim(), et_ref_mono.getText().toString().trim());
                    alertDialogAdd.dismiss();
                }
            }
        });

        alertDialogAdd=alertdialog.create();
        // The window animation is set before show, and the fully transparent background leaves
        // only the inflated layout visible.
        alertDialogAdd.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;
        alertDialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0,200,200,200)));

        alertDialogAdd.show();

    }

    private void setupRecycler(){

        // Fetched once; the adapter reads this object for counts and rows, so changes appear only
        // after the adapter is notified.
        referencesDataRealmList= RealmController.with(this).getRefData(ResumeDetailActivity.id);

        refdetail_list_recycler=view.findViewById(R.id.refdetail_list);
        refdetail_list_recycler.setNestedScrollingEnabled(false);
        refdetail_list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        refdetail_list_recycler.setAdapter(new RecyclerView.Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                return new ViewHolder (LayoutInflater.from(getContext()).inflate(R.layout.all_list_viewholder,null));
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {

                // Rows are labelled by company name, not by the reference's own name.
                holder.name.setText( referencesDataRealmList.get(position).getRefCompanyName());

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

                                        // The position is read when the menu item is clicked, so
                                        // it accounts for rows removed since binding.
                                        RealmController.with(ReferencesDetFragment.this).deleteRefDataById(refdetail_list_recycler.getAdapter(),ResumeDetailActivity.id,holder.getAdapterPosition());
                                        return true;

                                    case R.id.btnupdate:
                                        // Opens the edit dialog for the row's current position,
                                        // then rebinds all rows.
                                        addReferences(true,holder.getAdapterPosition());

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
                return  referencesDataRealmList.size();
            }
        });
    }
}

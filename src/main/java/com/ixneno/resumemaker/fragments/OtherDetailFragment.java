/*
 * Shows and edits the "other details" section of the resume whose id is in
 * ResumeDetailActivity.id: skills, known languages, areas of interest, achievements, hobbies and
 * strengths. Languages and hobbies live on the OtherDetailData record as single comma-joined
 * strings, shown in two TagsEditText fields. The other four are string lists, each shown in a
 * RecyclerView through the inner RecyclerAdapter. A shared add/edit dialog writes new or changed
 * entries back to the record inside Realm transactions, and tag listeners rewrite the joined
 * strings whenever the tags change. The Realm instance and the record are loaded once in
 * onActivityCreated and reused by every listener afterwards.
 */
package com.ixneno.resumemaker.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.models.OtherDetailData;
import com.ixneno.resumemaker.utils.ViewHolder;

import io.realm.Realm;
import io.realm.RealmList;

import itexttool.dreamworld.com.bubble_edit_text.TagsEditText;

import java.util.Collection;

public class OtherDetailFragment extends Fragment implements View.OnClickListener {
    View view;
    /**
     * Record for the current resume, fetched in getData and changed directly by every save, delete
     * and tag listener; it is null until getData runs.
     */
    OtherDetailData otherDetailData;
    /**
     * Realm instance taken from RealmController in getData; each change to otherDetailData is
     * wrapped in a transaction on it.
     */
    Realm realm;
    ImageButton add_skill_btn, add_language_btn, add_areaOfinterest_btn, add_achievement_btn, add_hobby_btn, add_strength_btn;
    /**
     * The most recently built add/edit dialog; the save and cancel buttons dismiss whichever
     * dialog this field holds when they are clicked.
     */
    private AlertDialog alertDialogAdd;
    RecyclerView skill_list_recycler, areaOfinterest_list_recycler, achievement_list_recycler, strength_list_recycler;
    /**
     * Lists read from otherDetailData when the recyclers are set up; the save dialog looks up an
     * edited entry's index in them.
     */
    private RealmList<String> skillList, areaOfInterestList, achievementList, strengthList;

    /**
     * Title and detail inputs of the currently open dialog, reassigned each time addInfoDialog
     * builds one; the save listener reads detail through this field.
     */
    EditText title, detail;
    TagsEditText editTextlanguage, editTexthobby;
    String TAG = "Other";
    /**
     * Set to true when the dialog fills one of the two tag fields.
     */
    boolean aBoolean = false;
    /**
     * Comma-joined language and hobby strings as loaded from the record, split into tags at
     * set-up.
     */
    private String knownlanguageList, hobbyList;

    public OtherDetailFragment() {
    }

    /**
     * The inflated root is kept in view because onActivityCreated and the set-up methods find
     * every child widget through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_other_detail, container, false);
        return view;
    }

    /**
     * Wires the buttons and tag fields, then loads the record and fills each section; all lookups
     * go through view, so onCreateView must have run first.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        add_skill_btn = view.findViewById(R.id.add_skill_btn);
        add_language_btn = view.findViewById(R.id.add_language_btn);
        add_areaOfinterest_btn = view.findViewById(R.id.add_areaOfinterest_btn);
        add_achievement_btn = view.findViewById(R.id.add_achievement_btn);
        add_hobby_btn = view.findViewById(R.id.add_hobby_btn);
        add_strength_btn = view.findViewById(R.id.add_strength_btn);
        editTextlanguage = view.findViewById(R.id.editTextskill);
        // Blocks the soft keyboard on the language field so tags are added through the dialog
        // rather than typed.
        hideKeyBoard(editTextlanguage);
        // Both change and remove callbacks store the full current tag collection joined with
        // commas, replacing the old string rather than appending to it.
        editTextlanguage.setTagsListener(new TagsEditText.TagsEditListener() {
            @Override
            public void onTagsChanged(Collection<String> tags) {


                //save in db
                if (realm.isInTransaction()) {
                    // If a transaction is already open, the setter runs inside it and whoever
                    // opened it commits; otherwise a short transaction is opened and committed
                    // here. Tags "English" and "Hindi" are stored as "English,Hindi".
                    otherDetailData.setKnownlanguage(TextUtils.join(",", tags));
                } else {

                    realm.beginTransaction();
                    otherDetailData.setKnownlanguage(TextUtils.join(",", tags));
                    realm.commitTransaction();
                }

            }

            @Override
            public void onTagsRemove(Collection<String> tags) {


                //save in db
                if (realm.isInTransaction()) {
                    otherDetailData.setKnownlanguage(TextUtils.join(",", tags));
                } else {

                    realm.beginTransaction();
                    otherDetailData.setKnownlanguage(TextUtils.join(",", tags));
                    realm.commitTransaction();
                }


            }

            @Override
            public void onEditingFinished() {

            }
        });
        editTextlanguage.setTagsWithSpacesEnabled(true);

        editTexthobby = view.findViewById(R.id.editTexthobby);
        hideKeyBoard(editTexthobby);

        // Unlike the language listener, these callbacks always open their own transaction and,
        // after committing, pass the record to RealmController.setOtherDetail for the current
        // resume id.
        editTexthobby.setTagsListener(new TagsEditText.TagsEditListener() {
            @Override
            public void onTagsChanged(Collection<String> tags) {

//save in db
                realm.beginTransaction();
                otherDetailData.setHobby(TextUtils.join(",", tags));
                realm.commitTransaction();
                RealmController.with(OtherDetailFragment.this).setOtherDetail(ResumeDetailActivity.id, otherDetailData);

                // Logs the joined tags and the stored hobby value so the two can be compared after
                // the commit.
                Log.i(TAG, "onTagsChanged:j " + TextUtils.join(",", tags));
                Log.i(TAG, "onTagsChanged: " + otherDetailData.getHobby());

            }

            @Override
            public void onTagsRemove(Collection<String> tags) {
                Log.i(TAG, "onTagsRemove: " + tags);
                //save in db
                realm.beginTransaction();
                otherDetailData.setHobby(TextUtils.join(",", tags));
                Log.i(TAG, "onTagsRemove:j " + TextUtils.join(",", tags));
                realm.commitTransaction();
                RealmController.with(OtherDetailFragment.this).setOtherDetail(ResumeDetailActivity.id, otherDetailData);
            }

            @Override
            public void onEditingFinished() {

            }
        });
        editTexthobby.setTagsWithSpacesEnabled(true);


        // Every add button routes to this fragment's onClick, which tells them apart by view id.
        add_skill_btn.setOnClickListener(this);
        add_language_btn.setOnClickListener(this);
        add_areaOfinterest_btn.setOnClickListener(this);
        add_achievement_btn.setOnClickListener(this);
        add_hobby_btn.setOnClickListener(this);
        add_strength_btn.setOnClickListener(this);

        // getData assigns realm and otherDetailData, which the set-up calls below and the tag
        // listeners above all read, so it has to run before any of them.
        getData();
        setUpSkillRecycler();
        setUpLanguageRecycler();
        setUpAreaOfInterestRecycler();
        setUpAchievementRecycler();
        setUpHobbyRecycler();
        setUpStrengthRecycler();
    }

    /**
     * Hides the cursor and swaps in a touch listener that closes the soft keyboard after every
     * touch on the field.
     */
    private void hideKeyBoard(TagsEditText editText) {
        editText.setCursorVisible(false);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event is forwarded to the view's own handler first, so the field still
                // reacts to the touch before the keyboard is hidden.
                v.onTouchEvent(event);
                InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning true marks the touch as handled, so no other touch listener on the
                // field is called.
                return true;
            }
        });
    }

    /**
     * Gets the Realm instance from RealmController and reads the record for
     * ResumeDetailActivity.id inside a transaction; the result is kept in otherDetailData for all
     * later edits.
     */
    private void getData() {
        realm = RealmController.with(this).getRealm();
        realm.beginTransaction();
        otherDetailData = RealmController.with(this).getOtherDetailData(ResumeDetailActivity.id);
        Log.i(TAG, "getData: " + otherDetailData.getHobby());
        realm.commitTransaction();


    }

    /**
     * Binds the skill list to its RecyclerView; flag 0 tells the adapter which record list its
     * delete and edit actions act on.
     */
    private void setUpSkillRecycler() {
        skill_list_recycler = view.findViewById(R.id.skill_list);
        skillList = otherDetailData.getSkill();
        // The list grows and shrinks as entries are added or deleted, so the view is not told its
        // size is fixed, and its own nested scrolling is turned off.
        skill_list_recycler.setHasFixedSize(false);
        skill_list_recycler.setNestedScrollingEnabled(false);
        skill_list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        skill_list_recycler.setAdapter(new RecyclerAdapter(skillList, 0));
    }

    /**
     * Despite the name, no recycler is involved: the stored comma-joined language string is split
     * back into tags for editTextlanguage.
     */
    private void setUpLanguageRecycler() {
        knownlanguageList = otherDetailData.getKnownlanguage();

        Log.i(TAG, "setUpLanguageRecycler: " + knownlanguageList);
        // A null or empty string leaves the field without tags; any exception thrown while setting
        // tags is caught and only printed.
        if (knownlanguageList != null && knownlanguageList.length() > 0) {
            try {
                // For example "English,Hindi" becomes the two tags "English" and "Hindi".
                String[] strarray = knownlanguageList.split(",");
                Log.i(TAG, "setUpLanguageRecycler: " + strarray);
                editTextlanguage.setTags(strarray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same wiring as the skill list, for areas of interest, with adapter flag 2.
     */
    private void setUpAreaOfInterestRecycler() {
        areaOfinterest_list_recycler = view.findViewById(R.id.areaOfinterest_list);
        areaOfInterestList = otherDetailData.getAreaOfInterest();
        areaOfinterest_list_recycler.setHasFixedSize(false);
        areaOfinterest_list_recycler.setNestedScrollingEnabled(false);
        areaOfinterest_list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        areaOfinterest_list_recycler.setAdapter(new RecyclerAdapter(areaOfInterestList, 2));
    }

    /**
     * Same wiring for achievements, with adapter flag 3.
     */
    private void setUpAchievementRecycler() {
        achievement_list_recycler = view.findViewById(R.id.achievement_list);
        achievementList = otherDetailData.getAchievement();
        achievement_list_recycler.setHasFixedSize(false);
        achievement_list_recycler.setNestedScrollingEnabled(false);
        achievement_list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        achievement_list_recycler.setAdapter(new RecyclerAdapter(achievementList, 3));
    }

    /**
     * Restores hobby tags the same way as languages: the comma-joined string is split and passed
     * to editTexthobby.
     */
    private void setUpHobbyRecycler() {
        hobbyList = otherDetailData.getHobby();

        Log.i(TAG, "setUpLanguageRecycler: " + hobbyList);
        if (hobbyList != null && hobbyList.length() > 0) {
            try {
                String[] strarray = hobbyList.split(",");
                Log.i(TAG, "setUpLanguageRecycler:aa " + strarray);
                editTexthobby.setTags(strarray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same wiring for strengths, with adapter flag 5.
     */
    private void setUpStrengthRecycler() {
        strength_list_recycler = view.findViewById(R.id.strength_list);
        strengthList = otherDetailData.getStrength();
        strength_list_recycler.setHasFixedSize(false);
        strength_list_recycler.setNestedScrollingEnabled(false);
        strength_list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        strength_list_recycler.setAdapter(new RecyclerAdapter(strengthList, 5));
    }

    /**
     * Builds and shows the add/edit dialog. btnId picks which section is saved to, isEdit picks
     * replace versus append, and item is the existing entry when editing or null when adding.
     */
    private void addInfoDialog(final boolean isEdit, final String item, final int btnId, String title) {

        View promptView = getLayoutInflater().inflate(R.layout.info_add, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setView(promptView);
        TextView header_tv;

        header_tv = promptView.findViewById(R.id.header_tv);

        header_tv.setText(title);
        this.title = promptView.findViewById(R.id.et_title);
        this.detail = promptView.findViewById(R.id.et_detail);
        this.detail.setLines(3);

        if (title.equals(getString(R.string.details_o_skill))) {
            this.title.setVisibility(View.GONE);
        } else {
            this.title.setVisibility(View.GONE);
        }
        // An entry may hold a title and a detail joined by "#/#": "Java#/#5 years" puts "Java" in
        // the title field and "5 years" in the detail field, while "Java" alone goes to the detail
        // field.
        if (item != null) {

            String[] strings = item.split("#/#");

            if (strings.length > 1) {
                this.title.setText(strings[0]);
                this.detail.setText(strings[1]);
            } else {
                this.detail.setText(item);
            }


        }
        Button save_btn, cancel_btn;
        save_btn = promptView.findViewById(R.id.btn_save);
        cancel_btn = promptView.findViewById(R.id.btn_cancel);

        // Cancel closes the dialog without touching the record.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAdd.dismiss();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A blank or whitespace-only detail shows a toast and keeps the dialog open;
                // nothing is saved.
                if (detail.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter Detail", Toast.LENGTH_SHORT).show();
                    detail.requestFocus();


                } else {
                    // Tag fields are filled directly; list fields are saved in a transaction
                    boolean canGoback = true;
                    // List sections open a transaction, write the detail text (the title field is
                    // never saved) and refresh their recycler; the shared commit after the switch
                    // closes that transaction.
                    switch (btnId) {
                        case R.id.add_skill_btn:
                            realm.beginTransaction();
                            if (isEdit) {
                                // The edited entry is found by value with indexOf, so if two equal
                                // strings exist the first is replaced. Only the detail text is
                                // stored, so "Java#/#5 years" edited to "Kotlin" becomes "Kotlin".
                                otherDetailData.getSkill().set(skillList.indexOf(item), detail.getText().toString());
                                skill_list_recycler.getAdapter().notifyItemChanged(skillList.indexOf(item));
                            } else {
                                otherDetailData.getSkill().add(detail.getText().toString());
                            }
                            skill_list_recycler.getAdapter().notifyDataSetChanged();
                            break;
                        case R.id.add_language_btn:
                            // The tag sections put the text straight into their TagsEditText and
                            // open no transaction, so canGoback is cleared to skip the commit
                            // below and the dialog is dismissed here.
                            canGoback = false;
                            aBoolean = true;
                            editTextlanguage.setText(detail.getText().toString().trim());
                            alertDialogAdd.dismiss();
                            break;
                        case R.id.add_areaOfinterest_btn:
                            realm.beginTransaction();
                            if (isEdit) {
                                otherDetailData.getAreaOfInterest().set(areaOfInterestList.indexOf(item), detail.getText().toString());
                                areaOfinterest_list_recycler.getAdapter().notifyItemChanged(areaOfInterestList.indexOf(item));
                            } else {
                                otherDetailData.getAreaOfInterest().add(detail.getText().toString());
                            }
                            areaOfinterest_list_recycler.getAdapter().notifyDataSetChanged();
                            break;
                        case R.id.add_achievement_btn:
                            realm.beginTransaction();
                            if (isEdit) {
                                otherDetailData.getAchievement().set(achievementList.indexOf(item), detail.getText().toString());
                                achievement_list_recycler.getAdapter().notifyItemChanged(achievementList.indexOf(item));
                            } else {
                                otherDetailData.getAchievement().add(detail.getText().toString());
                            }
                            achievement_list_recycler.getAdapter().notifyDataSetChanged();
                            break;
                        case R.id.add_hobby_btn:
                            canGoback = false;
                            aBoolean = true;
                            editTexthobby.setText(detail.getText().toString().trim());
                            alertDialogAdd.dismiss();
                            break;
                        case R.id.add_strength_btn:
                            realm.beginTransaction();
                            if (isEdit) {
                                otherDetailData.getStrength().set(strengthList.indexOf(item), detail.getText().toString());
                                strength_list_recycler.getAdapter().notifyItemChanged(strengthList.indexOf(item));
                            } else {
                                otherDetailData.getStrength().add(detail.getText().toString());
                            }
                            strength_list_recycler.getAdapter().notifyDataSetChanged();
                            break;
                    }


                    // Commits the transaction opened in the list branch, passes the record to
                    // RealmController.setOtherDetail for the current resume id, then closes the
                    // dialog.
                    if (canGoback) {
                        realm.commitTransaction();
                        RealmController.with(OtherDetailFragment.this).setOtherDetail(ResumeDetailActivity.id, otherDetailData);
                        alertDialogAdd.dismiss();
                    }


                }
            }
        });

        // The dialog is created only after both buttons are wired, and stored in the field those
        // buttons' listeners dismiss.
        alertDialogAdd = alertDialog.create();
        alertDialogAdd.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // An alpha of 0 makes the window background fully transparent, so only the inflated layout
        // is visible.
        alertDialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 200, 200, 200)));
        alertDialogAdd.show();

    }

    /**
     * Each add button opens the dialog in add mode with no existing entry, passing its own id so
     * the save branch writes to the matching section.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.add_achievement_btn:
                addInfoDialog(false, null, view.getId(), getString(R.string.details_o_achievement));
                break;
            case R.id.add_areaOfinterest_btn:
                addInfoDialog(false, null, view.getId(), getString(R.string.details_o_area_of_interest));
                break;
            case R.id.add_hobby_btn:
                addInfoDialog(false, null, view.getId(), getString(R.string.details_o_hobby));
                break;
            case R.id.add_language_btn:
                addInfoDialog(false, null, view.getId(), getString(R.string.details_o_skill));
                break;
            case R.id.add_skill_btn:
                addInfoDialog(false, null, view.getId(), getString(R.string.details_o_skill));
                break;
            case R.id.add_strength_btn:
                addInfoDialog(false, null, view.getId(), getString(R.string.details_o_strength));
                break;
        }

    }

    /**
     * Lists one string section. Flag records which record list the entries come from (0 skill, 2
     * area of interest, 3 achievement, 5 strength as set up above), and the delete and update menu
     * actions use it to act on that list.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The list whose size and items this adapter shows.
         */
        private RealmList<String> List;
        int Flag;


        public RecyclerAdapter(RealmList<String> recList, int flag) {
            List = recList;
            this.Flag = flag;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.all_list_viewholder_others, null);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final ViewHolder viewHolder = (ViewHolder) holder;
            // Only the part before "#/#" is shown, so "Java#/#5 years" displays as "Java" and an
            // entry without the separator displays whole.
            String[] strings = List.get(position).split("#/#");

            if (strings.length > 0) {
                viewHolder.name.setText(strings[0]);
            } else {
                viewHolder.name.setText(List.get(position));
            }


            // Each row's menu button opens a popup with delete and update actions; both use
            // getAdapterPosition rather than the bound position, which can be out of date after
            // earlier deletions.
            viewHolder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu menu = new PopupMenu(getContext(), viewHolder.menu);
                    menu.inflate(R.menu.menu_item);
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {


                            switch (menuItem.getItemId()) {

                                case R.id.btndelete:
                                    // Removes the entry from the record list chosen by Flag inside
                                    // a transaction, then tells the adapter that row is gone.
                                    realm.beginTransaction();
                                    if (Flag == 0) {
                                        otherDetailData.getSkill().remove(viewHolder.getAdapterPosition());
                                    }
                                    if (Flag == 2) {
                                        otherDetailData.getAreaOfInterest().remove(viewHolder.getAdapterPosition());
                                    }
                                    if (Flag == 3) {
                                        otherDetailData.getAchievement().remove(viewHolder.getAdapterPosition());
                                    }
                                    if (Flag == 5) {
                                        otherDetailData.getStrength().remove(viewHolder.getAdapterPosition());
                                    }

                                    notifyItemRemoved(viewHolder.getAdapterPosition());
                                    realm.commitTransaction();
                                    break;
                                case R.id.btnupdate:

                                    // Opens the dialog in edit mode with the row's current entry
                                    // and the id of the matching add button, so the save switch
                                    // takes the right branch and replaces the entry by value.
                                    if (Flag == 0) {
                                        addInfoDialog(true, List.get(viewHolder.getAdapterPosition()), add_skill_btn.getId(), getString(R.string.details_o_skill));
                                    }

                                    if (Flag == 2) {
                                        addInfoDialog(true, List.get(viewHolder.getAdapterPosition()), add_areaOfinterest_btn.getId(), getString(R.string.details_o_area_of_interest));
                                    }
                                    if (Flag == 3) {
                                        addInfoDialog(true, List.get(viewHolder.getAdapterPosition()), add_achievement_btn.getId(), getString(R.string.details_o_achievement));
                                    }
                                    if (Flag == 4) {
                                        addInfoDialog(true, List.get(viewHolder.getAdapterPosition()), add_hobby_btn.getId(), getString(R.string.details_o_hobby));
                                    }
                                    if (Flag == 5) {
                                        addInfoDialog(true, List.get(viewHolder.getAdapterPosition()), add_strength_btn.getId(), getString(R.string.details_o_strength));
                                    }

                                    // Rebinds every row right after the dialog opens; the saved
                                    // change itself is refreshed by the save branch.
                                    notifyDataSetChanged();

                                    break;
                                default:
                                    return false;
                            }

                            return true;
                        }
                    });
                    menu.show();
                }
            });

        }

        /**
         * The row count is the current size of the list, so it follows additions and removals once
         * the adapter is notified.
         */
        @Override
        public int getItemCount() {
            return List.size();
        }
    }

}

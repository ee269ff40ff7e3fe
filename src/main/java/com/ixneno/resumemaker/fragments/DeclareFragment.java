/*
 * Edits the declaration section of a resume and can lead on to template selection. The field is
 * bound and filled from RealmController in onActivityCreated. The same text is written back
 * through RealmController.setDeclaration from three places: setUserVisibleHint, onPause and the
 * go-next menu item. Going next checks how many template folders exist under the app's ExtractZip
 * directory. If the count differs from 8, DownloadAysn runs before SetTemplateActivity is opened,
 * and that happens only when a network is available.
 */
package com.ixneno.resumemaker.fragments;

import android.content.Intent;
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
import android.widget.Toast;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.activities.SetTemplateActivity;
import com.ixneno.resumemaker.utils.Ad_Global;
import com.ixneno.resumemaker.utils.AllDialog;
import com.ixneno.resumemaker.utils.DownloadAysn;

import java.io.File;

/**
 * Page of the resume editor holding the declaration text for the resume whose id is
 * ResumeDetailActivity.id. The text is read from Realm when the view is set up, and written back
 * when the page is hidden, the user moves on to templates or the editor is left on this page.
 */
public class DeclareFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated in onCreateView. onActivityCreated looks up the child widgets from it, so that
     * lookup must come after inflation.
     */
    View view;
    EditText add_declaration_et;
    ImageView btn_add_obj, clear;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_declare, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        add_declaration_et = view.findViewById(R.id.add_declaration);
        btn_add_obj = view.findViewById(R.id.add_declaration_list);
        clear = view.findViewById(R.id.clear);

        btn_add_obj.setOnClickListener(this);
        clear.setOnClickListener(this);

        // Runs after add_declaration_et is bound; setDeclaration writes into that field and would
        // fail if it were still null.
        setDeclaration();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the view exists, when add_declaration_et is still
        // unset. The getView() check skips those early calls.
        if (!isVisibleToUser && getView() != null) {
            // Called when navigation between fragments
            RealmController.with(this).setDeclaration(ResumeDetailActivity.id,
                    add_declaration_et.getText().toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the editor on this page hides no page, so the text is saved here.
        if (getUserVisibleHint()) {
            RealmController.with(this).setDeclaration(ResumeDetailActivity.id, add_declaration_et.getText().toString());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_detail_activity, menu);
        menu.findItem(R.id.add_objective_list).setVisible(true);
        menu.findItem(R.id.action_go_next).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        try {
            if (item.getItemId() == R.id.action_go_next) {
                // Saves first so the next screen reads the text as it stands now, whichever branch
                // follows.
                RealmController.with(this).setDeclaration(ResumeDetailActivity.id, add_declaration_et.getText().toString());
                // all template folders already extracted: go straight to the template screen
                if (countDirectory() != 8) {
                    // With no network there is no download and no navigation; the user only sees
                    // the toast.
                    if (Ad_Global.isNetworkAvailable(getActivity())) {
                        // The template screen opens in onPostExecute, that is, only after
                        // DownloadAysn has finished. Any exception thrown there is printed and
                        // swallowed, so navigation can stop silently.
                        new DownloadAysn(getActivity()) {
                            @Override
                            protected void onPostExecute(Object result) {
                                try {
                                    DeclareFragment.this.startActivity(new Intent(DeclareFragment.this.getActivity(),
                                            SetTemplateActivity.class));
                                    super.onPostExecute(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.execute();
                    } else {
                        Toast.makeText(getActivity(), "Please check network connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(getActivity(), SetTemplateActivity.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This check sits outside the try. The go-next item also reaches the final super call and
        // returns what that returns.
        if (item.getItemId() == R.id.add_objective_list) {
            new AllDialog().OpenDialogList(getActivity(), getActivity().getResources().
                    getStringArray(R.array.addDeclaration), add_declaration_et);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Counts only the direct subdirectories of filesDir/ExtractZip; plain files are ignored. For
     * example, 3 folders and 1 zip file give 3. listFiles returns null when the path is missing or
     * is not a directory, and that case counts as 0.
     */
    private int countDirectory() {
        File file = new File(getActivity().getFilesDir().getAbsolutePath() + "/ExtractZip");
        File[] list = file.listFiles();
        if (list == null) {
            return 0;
        }
        int fCount = 0;
        for (File f : list) {
            if (f.isDirectory())
                fCount++;
        }
        return fCount;
    }

    private void setDeclaration() {
        String declt = RealmController.with(this).getDeclaration(ResumeDetailActivity.id);
        add_declaration_et.setText(declt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_declaration_list:
                // Hands AllDialog the addDeclaration string array together with the field itself.
                new AllDialog().OpenDialogList(getActivity(), getActivity().getResources().
                        getStringArray(R.array.addDeclaration), add_declaration_et);
                break;
            case R.id.clear:
                // Only clears the field. The empty text is stored later, when the page is hidden,
                // the user goes next or the editor is left.
                add_declaration_et.setText("");
                break;
        }
    }
}

/*
 * Home screen that lists saved resumes from Realm and lets the user create, rename, duplicate,
 * edit or delete them, and opens the template screen for a chosen one. On creation it loads an
 * interstitial ad, opens the Realm, and starts a DownloadAysn task whenever the ExtractZip folder
 * in internal storage does not hold exactly eight subdirectories. Tapping a row repeats that check
 * before it proceeds. resumeList is shared by the adapter, the row menu and the add dialog, and
 * each change to it is followed by an adapter notification. The options menu leads to the PDF
 * list, rating, sharing, consent settings and external pages, and the first back press can show
 * the rating dialog instead of leaving.
 */
package com.ixneno.resumemaker.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.models.AllDetailData;
import com.ixneno.resumemaker.utils.Ad_Global;
import com.ixneno.resumemaker.utils.AppPref;
import com.ixneno.resumemaker.utils.DownloadAysn;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class ResumeBuilderMainActivity extends AppCompatActivity {

    private static final int REQUEST = 112;
    public static final String MainPP_SP = "MainPP_data";

    Realm realm;

    ImageView add_resume_btn;
    LinearLayout default_image;
    ArrayList<AllDetailData> resumeList;
    RecyclerView resumeListRecycler;
    /**
     * The add, rename or duplicate dialog most recently built; each addInfoDialog call replaces
     * it, and that dialog's cancel and save buttons dismiss whatever this field holds when they
     * are clicked.
     */
    AlertDialog alertDialogAdd;
    /**
     * Title input of the latest dialog; the save handler reads it when the button is clicked, not
     * when the dialog is built.
     */
    EditText title;
    /**
     * Id of the most recently created or duplicated resume, set in the save handler just before
     * the Realm insert and reused as the extra sent to ResumeDetailActivity.
     */
    String id;

    public static final int R_PERM=2822;

    String title1 = "How was your experience with us?";
    /**
     * Filled in onCreate from the package name and handed to the rating dialog as its store link.
     */
    String playStoreUrl = "";

    /**
     * dir is set in onCreate to the ExtractZip folder under internal storage and is read by
     * countDirectory.
     */
    File downloadFile, dir;
    String unzipLocation;
    ArrayList<String> list;

    /**
     * Static so the static LoadAd, BackScreen and BackPressedAd can reach the ad without an
     * activity instance; each LoadAd call replaces both fields.
     */
    public static InterstitialAd admob_interstitial;
    public static AdRequest interstial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // mainContext must be assigned before LoadAd runs below, because LoadAd builds the ad from
        // that static context.
        playStoreUrl= "https://play.google.com/store/apps/details?id="+getPackageName();
        mainContext = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__resume_builder_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The support action bar is non-null here because setSupportActionBar was called on the
        // line before.
        getSupportActionBar().setElevation(0);

        LoadAd();

        realm = RealmController.with(this).getRealm();

        // If building the path throws, dir stays null; countDirectory then catches the resulting
        // exception and returns zero, which leads into the download branch below.
        try {
            dir = new File(getFilesDir().getAbsolutePath() + "/ExtractZip");

        } catch (Exception exp) {
            exp.printStackTrace();
        }

        // Any count other than eight, including zero for a missing folder, starts the download
        // when the network is up; without a network the user only sees a toast, and the list below
        // still loads.
        if (countDirectory() != 8) {
            if (Ad_Global.isNetworkAvailable(ResumeBuilderMainActivity.this))
                new DownloadAysn(ResumeBuilderMainActivity.this).execute();
            else
                Toast.makeText(this, "Please check network connection", Toast.LENGTH_SHORT).show();

        }

        default_image = findViewById(R.id.default_image);

        add_resume_btn =findViewById(R.id.add_resume_btn);
        add_resume_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A null action sends addInfoDialog into its create branch, where the position
                // argument is not used.
                addInfoDialog(null,0);

            }
        });
        setUpRecycler();
    }


    /**
     * Shows the empty-state image only while resumeList has no entries; resumeList must already be
     * assigned when this runs.
     */
    private void defaultIconVisiblity() {
        if (resumeList.size() == 0) {
            default_image.setVisibility(View.VISIBLE);
        } else {
            default_image.setVisibility(View.GONE);
        }
    }

    private void setUpRecycler() {

        // Loaded once here; later edits change this same list in place, and the adapter reads it
        // by position.
        resumeList = RealmController.with(this).getAllResume();
        if (resumeList == null) {
            resumeList = new ArrayList<>();
        }

        defaultIconVisiblity();

        resumeListRecycler = findViewById(R.id.resume_list);

        resumeListRecycler.setHasFixedSize(true);
        resumeListRecycler.setNestedScrollingEnabled(true);
        resumeListRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        resumeListRecycler.setAdapter(new RecyclerView.Adapter<ResumeViewHolder>() {
            @Override
            public ResumeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                // Inflated with a null parent, so the row root's layout parameters from XML are
                // not applied against the RecyclerView.
                return new ResumeViewHolder(LayoutInflater.from(ResumeBuilderMainActivity.this).inflate(R.layout.resume_list_layout, null));
            }

            @Override
            public void onBindViewHolder(ResumeViewHolder holder, int position) {

                // Listeners are attached again on every bind, and they read the holder's current
                // adapter position when clicked rather than the position at bind time.
                holder.resumeName.setText(resumeList.get(position).getResumeName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                      // Same check as in onCreate: a row opens only once the extracted folder has
                      // eight subdirectories; otherwise the tap starts the download again or shows
                      // the network toast.
                      if (countDirectory() != 8){
                          if (Ad_Global.isNetworkAvailable(ResumeBuilderMainActivity.this)){
                              new DownloadAysn(ResumeBuilderMainActivity.this).execute();
                          }else {
                              Toast.makeText(ResumeBuilderMainActivity.this, "Please check network connection", Toast.LENGTH_SHORT).show();
                          }

                      }else {

                          // The chosen resume reaches SetTemplateActivity through
                          // ResumeDetailActivity's static fields rather than intent extras, so
                          // both must be set before startActivity.
                          ResumeDetailActivity.id = resumeList.get(holder.getAdapterPosition()).getResumeId();
                          ResumeDetailActivity.resumeName= resumeList.get(holder.getAdapterPosition()).getResumeName();

                          startActivity(new Intent(ResumeBuilderMainActivity.this, SetTemplateActivity.class));

                      }

                    }
                });

                holder.resumeDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // popUpDialog only shows the menu and returns; removing the row, and the
                        // empty-state update tied to it, happen later in the delete confirmation.
                        popUpDialog(holder.resumeDelete, holder.getAdapterPosition());
                        notifyDataSetChanged();

                        if (resumeList.size() == 0) {
                            default_image.setVisibility(View.VISIBLE);
                        }
                        notifyDataSetChanged();

                    }
                });

            }

            @Override
            public int getItemCount() {
                return resumeList.size();
            }
        });
    }

    /**
     * Holds one row's name text and its options button.
     */
    public class ResumeViewHolder extends RecyclerView.ViewHolder {
        TextView resumeName;
        ImageView resumeDelete;
        public ResumeViewHolder(View itemView) {
            super(itemView);
            resumeName = itemView.findViewById(R.id.resume_name);
            resumeDelete = itemView.findViewById(R.id.resume_option_btn);

        }
    }

    /**
     * Builds the per-row menu. The position is captured when the menu opens, so every action works
     * on that index of resumeList.
     */
    private void popUpDialog(View view, final int position) {

        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.item_delete:
                        Log.i("ContentValues", "onMenuItemClick: delete");
                        AlertDialog.Builder builder = new AlertDialog.Builder(ResumeBuilderMainActivity.this);
                        builder.setMessage("Are you sure to delete this profile?");
                        builder.setNegativeButton("Cancel", null);
                        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes from Realm by id first, then removes the same index from
                                // the in-memory list and notifies only that row, so the other rows
                                // keep their views.
                                RealmController.with(ResumeBuilderMainActivity.this).deleteResumeById(resumeList.get(position).getResumeId());
                                resumeList.remove(position);
                                resumeListRecycler.getAdapter().notifyItemRemoved(position);
                                dialog.cancel();
                                if (resumeList.size() == 0) {
                                    default_image.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        defaultIconVisiblity();
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        break;

                    case R.id.item_edit:

                        // Edit passes the id and name as extras keyed by MyApplication constants;
                        // ResumeDetailActivity copies them back into its static fields.
                        startActivity(new Intent(ResumeBuilderMainActivity.this, ResumeDetailActivity.class).putExtra(MyApplication.id,
                                resumeList.get(position).getResumeId()).putExtra(MyApplication.name, resumeList.get(position).getResumeName()));

                        break;

                    case R.id.item_duplicate:

                        // Duplicate and Rename reuse the add dialog and pass the row index, so the
                        // save handler knows which entry to copy or rename.
                        addInfoDialog("Duplicate",position);

                        break;

                    case R.id.item_rename:

                        addInfoDialog("Rename",position);

                        break;
                }
                // Returning false reports the click to PopupMenu as unhandled; the chosen action
                // has already run by then.
                return false;
            }
        });

        popupMenu.inflate(R.menu.popup_menu);
        popupMenu.show();

    }

    private String getNextId() {
        // A random UUID string gives a unique id without reading the existing resumes.
        return UUID.randomUUID().toString();
    }

    /**
     * Shared dialog for create, rename and duplicate: action is null, "Rename" or "Duplicate", and
     * for the last two, position indexes resumeList. Only the title field of the layout is shown;
     * its detail field is hidden.
     */
    private void addInfoDialog(final String action, final int position) {

        View view = getLayoutInflater().inflate(R.layout.info_add, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view);
        TextView details = view.findViewById(R.id.et_detail);
        details.setVisibility(View.GONE);
        title = view.findViewById(R.id.et_title);
        title.setVisibility(View.VISIBLE);
        TextView header_tv = view.findViewById(R.id.header_tv);
        header_tv.setText("Add");

        // For rename the current name is prefilled; the size check keeps get(position) from
        // running on an empty list.
        if (action == "Rename" && resumeList != null && resumeList.size() > 0) {
            title.setText(resumeList.get(position).getResumeName());
        }

        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAdd.dismiss();

            }
        });
        Button btn_save = view.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank or whitespace-only titles are rejected with a toast and the dialog stays
                // open; accepted titles are trimmed, so "  CV  " is saved as "CV".
                if (title.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ResumeBuilderMainActivity.this, "Title should not empty..", Toast.LENGTH_SHORT).show();
                } else {
                    if (action == "Rename") {
                        // The rename happens between beginTransaction and commitTransaction on
                        // this activity's Realm, and only the changed row is refreshed.
                        realm.beginTransaction();
                        resumeList.get(position).setResumeName(title.getText().toString().trim());
                        resumeListRecycler.getAdapter().notifyItemChanged(position);
                        realm.commitTransaction();
                    } else if (action == "Duplicate") {
                        id = getNextId();
                        // The new id, the trimmed title, resumeList and the source entry go to
                        // addResume; the whole adapter is then refreshed because the new row's
                        // index is not known here.
                        RealmController.with(ResumeBuilderMainActivity.this).addResume(
                                id, title.getText().toString().trim(), resumeList, resumeList.get(position));
                        resumeListRecycler.getAdapter().notifyDataSetChanged();

                    } else {
                        id = getNextId();
                        // A null source makes this a new, empty resume. After the list and the
                        // empty-state image are refreshed, the editor opens with the new id and
                        // title under request code 2.
                        RealmController.with(ResumeBuilderMainActivity.this).addResume(id, title.getText().toString().trim(), resumeList, null);

                        resumeListRecycler.getAdapter().notifyDataSetChanged();
                        defaultIconVisiblity();

                        startActivityForResult(new Intent(ResumeBuilderMainActivity.this, ResumeDetailActivity.class)
                                .putExtra(MyApplication.id, id).putExtra(MyApplication.name, title.getText().toString().trim()), 2);
                    }

                    // Reached only after a successful save, so an empty title leaves the dialog
                    // open for correction.
                    alertDialogAdd.dismiss();
                }
            }
        });
        alertDialogAdd = alert.create();
        // Window styling is applied before show: a custom animation and a fully transparent
        // background (alpha 0), so only the layout's own shape is visible.
        alertDialogAdd.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 200, 200, 200)));
        alertDialogAdd.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The consent settings item is shown only when the Consent SDK reports the user's location
        // as in the EEA or unknown.
        if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
            menu.findItem(R.id.AddSetting).setVisible(true);
        } else {
            menu.findItem(R.id.AddSetting).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.pdf:
                startActivity(new Intent(ResumeBuilderMainActivity.this,ResumePDFList.class));
                break;
              case R.id.rate_us:
                  showDialog();
                break;
            case R.id.share:
                share();
                break;
            case R.id.AddSetting:
                startActivity(new Intent(ResumeBuilderMainActivity.this,AppSettingActivity.class));
                break;
            case R.id.nav_privacy:
                uriparse(ResumeDisclosure.strPrivacyUri);
                break;
            case R.id.nav_termsofservice:
                uriparse(ResumeDisclosure.strTermsUri);
                break;
        }
        // Each handled item still goes on to the superclass, whose result is returned for the
        // item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts only the immediate subdirectories of dir and ignores plain files; a missing folder, a
     * null dir or a failing listing all give zero through the catch.
     */
    private int countDirectory() {
        int count = 0;
        try {
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (File f : files) {
                    if (f.isDirectory()) {
                        count = count + 1;
                    }
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return count;
    }
    /**
     * Static reference to the last created main activity; LoadAd is static and needs a Context to
     * build the ad.
     */
    private  static Context mainContext;
    /**
     * Creates a fresh InterstitialAd on each call and starts loading it; when npaflag is set, the
     * request carries the npa=1 extra for non-personalized ads. The close listener calls
     * BackScreen, which loads the next ad, so a shown ad is replaced once it closes.
     */
    public static void LoadAd() {

        try {
            Log.d("LoadAd", "called");
            admob_interstitial = new InterstitialAd(mainContext);
            admob_interstitial.setAdUnitId(Ad_Global.AD_Full);

            if (Ad_Global.npaflag){
                Log.d("NPA",""+Ad_Global.npaflag);
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                interstial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else {
                Log.d("NPA",""+Ad_Global.npaflag);
                interstial_adRequest = new AdRequest.Builder().build();
            }

            admob_interstitial.loadAd(interstial_adRequest);

            admob_interstitial.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                     BackScreen();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only reloads the ad; it is called after an ad closes and whenever no loaded ad can be shown.
     */
    public static void BackScreen(){
        LoadAd();
    }

    /**
     * Shows the interstitial if one has finished loading. In every other case (a null ad, an ad
     * not yet loaded, or a show that throws) it starts a new load, so a later call can succeed.
     */
    public static void BackPressedAd(){
        if (admob_interstitial == null){
            BackScreen();
        }else {
            if (admob_interstitial.isLoaded()) {

                try {
                    admob_interstitial.show();
                } catch (Exception exp) {
                    BackScreen();
                }

            } else {
                BackScreen();
            }
        }
    }

    /**
     * Opens url in an external viewer as a separate task kept out of history; if no activity can
     * handle it, a fixed Play Store developer page is opened instead.
     */
    public void uriparse(String url) {
        Uri uri = Uri.parse(url);
        @SuppressLint("WrongConstant") Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
        }

    }

    /*rating lib*/
    private void showDialog() {

        // Uses its own preferences file; its "shownever" flag is set only after feedback is
        // submitted through the form.
        final SharedPreferences sharedpreferences = getApplicationContext().
                getSharedPreferences("com.ixneno.resumemaker",
                        Context.MODE_PRIVATE);

        // threshold(4) splits ratings: lower ratings lead to the feedback form whose submit
        // handler is below, while higher ones go to playStoreUrl.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .session(1).threshold(4)
                .title(title1)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .titleTextColor(R.color.black)
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.colorPrimary)
                .negativeButtonTextColor(R.color.colorPrimary)
                .feedbackTextColor(R.color.colorPrimary)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.colorPrimary)
                .playstoreUrl(playStoreUrl)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {

                        // Feedback is mailed first, then the flag is committed synchronously so
                        // that the next showDialog call already sees it.
                        EmailUs(feedback);
                        SharedPreferences.Editor editor = sharedpreferences.edit();

                        // Set preferences
                        editor.putBoolean("shownever", true);
                        editor.commit();

                    }

                })
                .build();

        // Once feedback has been submitted, this method no longer shows the dialog; the user only
        // gets a toast.
        if (sharedpreferences.getBoolean("shownever", false) == true) {
            Toast.makeText(this, "Already Submitted", Toast.LENGTH_SHORT).show();
        } else {
            ratingDialog.show();
        }

    }

    /**
     * Adds the manufacturer, model and Android release to the feedback text and opens a mailto
     * view whose subject includes the package name; any failure, such as having no mail app, is
     * only logged.
     */
    public void EmailUs(String feedback) {
        try {
            String device_model = android.os.Build.MODEL;
            String manufacturer = Build.MANUFACTURER;


            String msg = feedback + "\n\n" + "Device Manufacturer : " + manufacturer + "\n" + "Device Model : "
                    + device_model + "\n" + "Android Version : " + Build.VERSION.RELEASE;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("mailto:feedback@mail.example"));
            intent.putExtra(
                    android.content.Intent.EXTRA_SUBJECT,
                    "Your Suggestion - Professional Resume Builder - Job CV Maker" + " ("
                            + getPackageName() + ")");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
            startActivityForResult(intent, 9);
        } catch (Exception e) {
            Log.d("", e.toString());
        }

    }

    /**
     * Sends plain text through a chooser; the message ends with the store link built from the
     * package name.
     */
    public void share() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "Professional Resume Builder - Job CV Maker\n\n- Free 8+ Professional Resumes Templates for Freshers & Experienced (Experts).\n- Building Innovative and Leading Edge Resume / Curriculum Vitae.\n- Easy to download or save as PDF format\n\nhttps://play.google.com/store/apps/details?id="
                    + getPackageName());
            startActivityForResult(Intent.createChooser(intent, "Share via"), 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While AppPref reports the rate prompt as not yet shown, back marks it as shown and opens
        // the rating dialog instead of leaving; after that, back behaves normally.
        if (!AppPref.IsRateUS(ResumeBuilderMainActivity.this)) {
            AppPref.setIsRateUS(ResumeBuilderMainActivity.this, true);
            showDialog();
        } else {
            super.onBackPressed();
        }
    }
}

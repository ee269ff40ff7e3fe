/*
 * Resume editor that shows a tabbed ViewPager of eight section fragments for the resume whose id
 * and name arrive as intent extras. onCreate copies those extras into public static fields, so
 * code without a reference to this activity can read the current resume, and the toolbar shows the
 * name. isPagingEnabled is raised only after the pager is built.
 */
package com.ixneno.resumemaker.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.adapters.ViewPagerAdapter;
import com.ixneno.resumemaker.fragments.DeclareFragment;
import com.ixneno.resumemaker.fragments.EducationDetFragment;
import com.ixneno.resumemaker.fragments.ObjectiveDetFragment;
import com.ixneno.resumemaker.fragments.OtherDetailFragment;
import com.ixneno.resumemaker.fragments.PersonalDetFragment;
import com.ixneno.resumemaker.fragments.ProjectDetFragment;
import com.ixneno.resumemaker.fragments.ReferencesDetFragment;
import com.ixneno.resumemaker.fragments.WorkExpDetFragment;
import com.ixneno.resumemaker.utils.MyViewPager;

public class ResumeDetailActivity extends AppCompatActivity {

    /**
     * Current resume id; each onCreate overwrites it from the intent, and the main screen also
     * writes it directly before opening the template screen.
     */
    public static String id;
    private TabLayout tabLayout;
    public static String resumeName;
    /**
     * Public static flag, set true at the end of onCreate once the pager is ready; nothing in this
     * class sets it back to false.
     */
    public static boolean isPagingEnabled;

    private MyViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_detail);

        id = getIntent().getStringExtra(MyApplication.id);
        resumeName = getIntent().getStringExtra(MyApplication.name);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.title_toolbar)).setText(resumeName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        viewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        // The tabs are bound before the adapter exists. TabLayout rebuilds its tabs when
        // setupViewPager sets the adapter, which is why the custom tab views are applied only
        // after that.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        setupViewPager(viewPager);
        isPagingEnabled = true;


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("PersonalInfo", "onTouchEvent: ");
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through back handling, so both leave the screen the same way.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Tab order follows the addFrag order, so the first tab, selected in onCreate, is the
     * objective section.
     */
    private void setupViewPager(ViewPager viewPager) {

        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFrag(new ObjectiveDetFragment(), getString(R.string.objective));
            adapter.addFrag(new PersonalDetFragment(), getString(R.string.perosnal_detail));
            adapter.addFrag(new EducationDetFragment(), getString(R.string.education_detail));
            adapter.addFrag(new WorkExpDetFragment(), getString(R.string.work_exp_detail));
            adapter.addFrag(new ProjectDetFragment(), getString(R.string.project_detail));
            adapter.addFrag(new OtherDetailFragment(), getString(R.string.others));
            adapter.addFrag(new ReferencesDetFragment(), getString(R.string.references));
            adapter.addFrag(new DeclareFragment(), getString(R.string.declartion));
            viewPager.setAdapter(adapter);

            // Gives each tab the custom_tab view; the loop count comes from the tabs TabLayout
            // created from the adapter's eight titles.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TextView tv = (TextView) (LayoutInflater.from(this).inflate(R.layout.custom_tab, null));
                tabLayout.getTabAt(i).setCustomView(tv);
            }

        } catch (Exception e) {
            // Any failure while building the pager is only logged, and the screen is left without
            // sections.
            e.printStackTrace();
        }
    }
}

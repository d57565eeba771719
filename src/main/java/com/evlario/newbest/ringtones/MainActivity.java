/*
 * Hosts one HomeFragment list chosen by the "fragmentId" intent extra, which defaults to 0.
 * setupViews stores that mode in the static HomeFragment.listMode, adds the fragment, sets the
 * matching top-bar title and checks the network. The back icon acts as the back key. Pausing or
 * destroying the activity pauses or stops the shared AdManager instance.
 */
package com.evlario.newbest.ringtones;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.evlario.newbest.ringtones.fragment.HomeFragment;
import com.evlario.newbest.ringtones.startup.NetworkUtil;

public class MainActivity extends AdBaseActivity  implements View.OnClickListener{

    private TextView titleView;
    private ImageButton backButton;
    /**
     * Each call creates a new Typeface from the asset file; nothing here caches it.
     */
    public static Typeface loadRegularTypeface() {
        return Typeface.createFromAsset(MainApplication.getInstance().getAssets(), "fonts/UTMHelve_1.ttf");
    }

    /**
     * Maps modes 0 to 3 to the popular, new, top downloads and my downloads titles, so mode 2
     * shows top_downloads. Any other mode returns early and leaves the title unchanged.
     */
    private void setTabTitle(int mode) {
        int titleRes;
        if (mode == 0) {
            titleRes = R.string.popular;
        } else if (mode == 1) {
            titleRes = R.string.top_new;
        } else if (mode == 2) {
            titleRes = R.string.top_downloads;
        } else if (mode == 3) {
            titleRes = R.string.my_downloads;
        } else {
            return;
        }
        setTopBarTitle(titleRes);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        titleView = (TextView) findViewById(R.id.title_TopBar);
        backButton = (ImageButton) findViewById(R.id.icon_back) ;
        backButton.setOnClickListener(this);

        // The mode goes into a static field rather than into fragment arguments, and it is set
        // before the fragment is created and committed.
        HomeFragment.listMode = getIntent().getIntExtra("fragmentId", 0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.containerList, new HomeFragment());
        transaction.commit();
        setTabTitle(HomeFragment.listMode);
        NetworkUtil.checkNetwork(getApplicationContext(), true);
    }

    public void setTopBarTitle(int titleId) {
        // titleView is assigned in setupViews, so a call before that throws NullPointerException.
        titleView.setText(titleId);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
           super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        AdManager.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().pause();
    }
}

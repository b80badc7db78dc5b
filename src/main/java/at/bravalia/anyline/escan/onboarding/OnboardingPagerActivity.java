/*
 * Sets up a ViewPager whose pages all come from ScreenSlidePageFragment.newInstance, chosen only
 * by position. FragmentStatePagerAdapter makes page fragments through getItem as they are needed
 * and keeps the saved state of pages paged away rather than the fragments themselves.
 */
package at.bravalia.anyline.escan.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import at.bravalia.anyline.escan.R;

/**
 * Shown on the first launch: pages through the introduction. The finish button is part of this
 * layout, and the last page wires it, since that page holds the e-mail field it stores.
 */
public class OnboardingPagerActivity extends AppCompatActivity {

    /**
     * getCount returns this, so getItem is only asked for positions 0 and 1.
     */
    private static final int NUM_PAGES = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_pager);

        ViewPager pager = (ViewPager) findViewById(R.id.onboarding_pager);
        pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Being static, the adapter holds no reference to the activity; it works only through the
     * support fragment manager passed in.
     */
    private static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ScreenSlidePageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}

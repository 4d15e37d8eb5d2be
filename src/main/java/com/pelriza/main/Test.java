/*
 * Hosts a ViewPager filled by TabsPagerAdapter1, with a PagerSlidingTabStrip for tab titles. The
 * "selecet" string extra chooses the opening page and the highlighted tab. The selected tab's text
 * is white and the others are gray, both at start and on every page change. Back always starts
 * another screen and finishes this one: SkipActivity when logged in, or Login with
 * App_Constants.loginflag set otherwise.
 */
package com.pelriza.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.pelriza.adapters.TabsPagerAdapter1;
import com.pelriza.common.App_Constants;
import com.pelriza.common.Utils;

public class Test extends BaseActivity {
    PagerSlidingTabStrip tabsStrip;
    Toolbar toolbar;
    TabsPagerAdapter1 mCustomPagerAdapter1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar= (Toolbar) findViewById(R.id.toolbar_home);
        ImageView img_click= (ImageView) toolbar.findViewById(R.id.logo_cut);
        img_click.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getbackmethod();

            }
        });
        final ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
         // The adapter is built on the support fragment manager, so its pages are support
         // fragments.
         mCustomPagerAdapter1 = new TabsPagerAdapter1(getSupportFragmentManager());

        pager.setAdapter(mCustomPagerAdapter1);

        tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        Typeface font= Typeface.createFromAsset(getAssets(), "fonts/champagnelimousinesbold.ttf");


        // setViewPager runs after the pager has its adapter, because the strip builds one tab per
        // adapter page.
        tabsStrip.setViewPager(pager);

        tabsStrip.setIndicatorColor(Color.WHITE);

        // getDimension returns pixels as a float, which the cast truncates; for example, 17.6
        // becomes 17.
        int scale_indicator= (int) getResources().getDimension(R.dimen.tab_text);
        tabsStrip.setTextSize(scale_indicator);
        tabsStrip.setIndicatorHeight(6);

        tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Child 0 of the strip is treated as the row of tab TextViews. For position 2, the
                // third tab turns white and every other tab turns gray.
                LinearLayout pagerTabStrip = (LinearLayout) tabsStrip.getChildAt(0);

                for (int i = 0; i < pagerTabStrip.getChildCount(); ++i) {

                    TextView nextTab = (TextView) pagerTabStrip.getChildAt(i);
                    if (i == position) {
                        nextTab.setTextColor(Color.WHITE);
                    } else {
                        nextTab.setTextColor(Color.GRAY);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // use handle to identify coming from skip page and pager page
        try {
            // Only "1", "2" and "3" select pages 1 to 3; a missing or any other value opens page
            // 0. SkipActivity sends "0", "1" and "3".
            if ("1".equals(getIntent().getStringExtra("selecet"))) {
                pager.setCurrentItem(1);
            } else if ("2".equals(getIntent().getStringExtra("selecet"))) {
                pager.setCurrentItem(2);
            } else if ("3".equals(getIntent().getStringExtra("selecet"))) {
                pager.setCurrentItem(3);
            }else {
                pager.setCurrentItem(0);
            }

            // The same extra is parsed to an int to color the tabs. A non-numeric value throws
            // NumberFormatException, which the empty catch swallows, leaving the tab colors
            // unchanged.
            if (getIntent().getStringExtra("selecet")!=null){
                setUpTabStrip(Integer.parseInt(getIntent().getStringExtra("selecet")));
            }else {
                setUpTabStrip(0);
            }
        }catch (Exception e){

        }

    }

    /**
     * The body is empty and super is not called, so results delivered to this activity are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

   /**
    * Repeats the coloring loop from onPageSelected for a given index; an index at or beyond the
    * tab count leaves every tab gray.
    */
   public void setUpTabStrip(int number){

        LinearLayout pagerTabStrip = (LinearLayout) tabsStrip.getChildAt(0);

        for(int i = 0; i < pagerTabStrip.getChildCount(); ++i) {

            TextView nextTab = (TextView)pagerTabStrip.getChildAt(i);
            if(i==number){
                nextTab.setTextColor(Color.WHITE);
            }else {
                nextTab.setTextColor(Color.GRAY);
            }
        }
    }
    @Override
    public void onBackPressed() {
        getbackmethod();
    }

    // when u click on back button manually return to respective page
    public void getbackmethod(){

        // Either branch starts a new screen and finishes this one, so Test never stays on the back
        // stack after back is pressed.
        if (Utils.isAlreadyLoggedIn()){
            Intent intent=new Intent(Test.this,SkipActivity.class);
            startActivity(intent);
            finish();
        }else {
            // loginflag is set before Login starts, so Login can read it once it opens.
            App_Constants.loginflag=true;
            Intent intent=new Intent(Test.this,Login.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_test;
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "";
    }

}

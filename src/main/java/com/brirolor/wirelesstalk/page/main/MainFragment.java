/*
 * Bottom-tab home screen whose three pages sit in a ViewPager: index 0 is HomeFragment, 1 is
 * VisitorListFragment and 2 is MineFragment. Taps on the three tab areas go through changeTab, and
 * swipes go through the page listener. Both paths end in changeTabIcon, so the highlighted icon
 * follows the page being shown. onBindView must call initViews first, because the listener setup
 * and the pager setup both use the fields it fills.
 */
package com.brirolor.wirelesstalk.page.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.home.HomeFragment;
import com.brirolor.wirelesstalk.page.mine.MineFragment;
import com.brirolor.wirelesstalk.page.visitor.VisitorListFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private ImageView imvHome;
    private ImageView imvPerson;
    private ImageView imvMine;

    @Override
    protected Object setLayout() {
        return R.layout.fragment_main;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        initViews();
        initListeners();
        initFragments();
        // changeTab sets the icon itself instead of relying on the page listener, so the home icon
        // is highlighted from the start.
        changeTab(0);
    }

    private void initFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new VisitorListFragment());
        fragmentList.add(new MineFragment());

        // The limit equals the page count, 3. The farthest two pages can be apart is 2, so all
        // three stay created while swiping instead of being destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), fragmentList));

        //设置ViewPager监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe has already moved the pager, so only the icons need updating here.
                changeTabIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initViews() {
        viewPager = findView(R.id.viewPager);
        imvHome = findView(R.id.imvHome);
        imvPerson = findView(R.id.imvPerson);
        imvMine = findView(R.id.imvMine);
    }

    private void initListeners() {
        findView(R.id.vgIconHome).setOnClickListener(this);
        findView(R.id.vgIconPerson).setOnClickListener(this);
        findView(R.id.vgIconMine).setOnClickListener(this);
    }

    /**
     * The icon is set first, then the page. When the page actually changes, onPageSelected calls
     * changeTabIcon again with the same position, which leaves the same result.
     */
    private void changeTab(int position) {
        changeTabIcon(position);
        viewPager.setCurrentItem(position);
    }

    /**
     * All three icons are first reset to their _n drawables, then only the matching one is
     * switched to _y. A position outside 0 to 2 leaves all three unselected.
     */
    private void changeTabIcon(int position) {
        imvHome.setImageResource(R.drawable.ic_home_n);
        imvPerson.setImageResource(R.drawable.ic_person_n);
        imvMine.setImageResource(R.drawable.ic_mine_n);
        if (position == 0) {
            imvHome.setImageResource(R.drawable.ic_home_y);
        } else if (position == 1) {
            imvPerson.setImageResource(R.drawable.ic_person_y);
        } else if (position == 2) {
            imvMine.setImageResource(R.drawable.ic_mine_y);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab area maps to a fixed page index, and these indexes must match the order of the
        // list built in initFragments.
        if (id == R.id.vgIconHome) {
            changeTab(0);
        } else if (id == R.id.vgIconPerson) {
            changeTab(1);
        } else if (id == R.id.vgIconMine) {
            changeTab(2);
        }
    }

    //状态切换适配器
    class MyAdapter extends FragmentStatePagerAdapter {
        /**
         * The list is kept as passed. getItem hands back the instances created in initFragments,
         * and getCount reports their number, 3.
         */
        private List<Fragment> fragmentList;

        public MyAdapter(@NonNull FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}

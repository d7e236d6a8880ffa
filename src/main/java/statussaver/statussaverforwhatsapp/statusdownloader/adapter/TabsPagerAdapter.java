/*
 * Supplies a ViewPager with fragments and tab titles kept in insertion order. Pages are registered
 * with addFragment. setFragment swaps the fragment at a position but keeps its title.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    /**
     * fragments and titles are parallel lists. addFragment keeps them the same length, and
     * getItem, getCount and getPageTitle index into them by position.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * FragmentPagerAdapter looks up an already created fragment by tag before it calls getItem, so
     * a page that was already created can keep showing its old fragment.
     */
    public void setFragment(int position, Fragment fragment) {
        fragments.set(position, fragment);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

// Stand-in for the support library's FragmentStatePagerAdapter (android.support.v4.app), not served by Maven Central:
// each page is a fragment added to the pager's container through the fragment manager.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        fragmentManager.manager.beginTransaction().add(container.getId(), fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    /**
     * No fragment state is saved here, unlike the real adapter, which restores it when the page
     * returns.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentManager.manager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}

/*
 * Feeds a ViewPager one new DashBoardFragment for each DashBoardDto in the current list. setItems
 * swaps the list, and because getItemPosition answers POSITION_NONE, the pager rebuilds every page
 * once notifyDataSetChanged is called.
 */
package exp.droid.pmo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import exp.droid.pmo.dto.DashBoardDto;
import exp.droid.pmo.fragment.DashBoardFragment;

import java.util.List;

/**
 * One dashboard page a day.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

	private List<DashBoardDto> items;

	public TabPagerAdapter(FragmentManager fragmentManager, List<DashBoardDto> items) {
		super(fragmentManager);
		this.items = items;
	}

	public void setItems(List<DashBoardDto> items) {
		this.items = items;
	}

	@Override
	public Fragment getItem(int position) {
		return new DashBoardFragment(items.get(position));
	}

	@Override
	public int getCount() {
		// A null list gives no pages instead of failing.
		return items == null ? 0 : items.size();
	}

	/**
	 * Every page is made again after new items are set.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}

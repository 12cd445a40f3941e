/*
 * Supplies ViewPager pages by inflating a layout chosen from the position: page 0 uses item_page,
 * page 1 uses lms_viewpager, and page 2 and every later page use testing_item_pager. The page
 * count is the length of the int array given to the constructor; its values are never read. Each
 * page view is added to the pager when instantiated and removed when destroyed, and the view
 * itself serves as the page key.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import isp.asimjunaid.ispmultanportal.R;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Only the array's length matters, so an array of four entries gives four pages.
     */
    private int[] count;
    private LayoutInflater layoutInflater;
    private Context context;

    public ViewPagerAdapter(int[] counts, Context c) {
        count = counts;
        context = c;
    }
    @Override
    public int getCount() {
        return count.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object is the inflated view, so identity comparison decides ownership. The cast
        // requires each page root to be a RelativeLayout, or it throws ClassCastException.
        return view == (RelativeLayout) o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Cases 2 and 3 inflate the same layout as the fallback below, so only positions 0 and 1
        // differ.
        switch (position){
            case 0:{
                // The inflater is fetched from the context on every call and stored in the field,
                // overwriting the previous one.
                layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.item_page,container,false);

                ((ViewPager)container).addView(view);
                return view;
            }
            case 1:{
                layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.lms_viewpager,container,false);

                ((ViewPager)container).addView(view);
                return view;
            }
            case 2:{
                layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.testing_item_pager,container,false);

                ((ViewPager)container).addView(view);
                return view;
            }
            case 3:{
                layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.testing_item_pager,container,false);

                ((ViewPager)container).addView(view);
                return view;
            }
        }

        // Reached for any position above 3, for example page 5 of a six-entry array.
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.testing_item_pager,container,false);

        ((ViewPager)container).addView(view);
        return view;
    }

    /**
     * Removing the view is required; otherwise the pager would keep the views of pages it has
     * dropped. The cast also assumes a RelativeLayout root.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((RelativeLayout) object);
    }
}

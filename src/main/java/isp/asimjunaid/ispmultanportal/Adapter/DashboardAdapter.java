/*
 * Supplies the fixed tiles of a dashboard grid, each pairing an icon with a label. The constructor
 * builds seven tiles once, from a string array resource and a matching drawable list. getView
 * inflates a tile view or reuses one, keeping its looked-up child views in a holder stored as the
 * view's tag.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import isp.asimjunaid.ispmultanportal.Model.Dashboard;
import isp.asimjunaid.ispmultanportal.R;

import java.util.ArrayList;

public class DashboardAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Dashboard> list;

    public DashboardAdapter(Context context){
        this.context = context;
        list = new ArrayList<>();
        String[] items = context.getResources().getStringArray(R.array.grid_item_names);
        int[] imageId = {
                R.drawable.grid_profile,
                R.drawable.grid_online_study,
                R.drawable.grid_attendance,
                R.drawable.grid_account,
                R.drawable.grid_result,
                R.drawable.grid_student_file,
                R.drawable.grid_lms
        };
        // Pairs imageId[i] with items[i], so the string array must list names in the same order as
        // the drawables. It must also hold at least seven entries, or indexing past its end
        // throws.
        for (int i = 0; i < 7; i++) {
            Dashboard dashboard = new Dashboard(imageId[i], items[i]);
            list.add(dashboard);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DashboardViewHolder viewHolder;
        View v = view;
        // A null recycled view means a new tile is inflated and its holder attached with setTag.
        // Otherwise the holder from the earlier inflation is reused, avoiding repeated
        // findViewById calls.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.single_item, parent, false);
            viewHolder = new DashboardViewHolder(v);
            v.setTag(viewHolder);
        }else{
            viewHolder = (DashboardViewHolder) v.getTag();
        }
        Dashboard dashboard = list.get(position);
        viewHolder.singleImageId.setImageResource(dashboard.getImageId());
        viewHolder.singleTxtid.setText(dashboard.getItemName());
        return v;
    }

    class DashboardViewHolder{
        ImageView singleImageId;
        TextView singleTxtid;

        public DashboardViewHolder(View v) {
            singleImageId = v.findViewById(R.id.singleImageId);
            singleTxtid = v.findViewById(R.id.singleTxtId);
        }
    }
}

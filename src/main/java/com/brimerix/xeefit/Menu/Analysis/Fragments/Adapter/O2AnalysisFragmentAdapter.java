/*
 * Turns a list of O2DataDaily records into RecyclerView rows, one per record. The content line is
 * a localized label followed by getO2, the caption is a fixed level label, and the date comes from
 * the record. The list passed to the constructor is held by reference and read by getItemCount
 * and, through getData, by onBindViewHolder, so the adapter must be notified after it changes.
 */
package com.brimerix.xeefit.Menu.Analysis.Fragments.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brimerix.xeefit.DbModel.O2DataDaily;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.Menu.Analysis.Fragments.O2AnalysisFragment;
import com.brimerix.xeefit.R;

import java.util.List;

public class O2AnalysisFragmentAdapter extends RecyclerView.Adapter<O2AnalysisFragmentAdapter.ViewHolder> {
    private final List<O2DataDaily> mModels;
    private final LayoutInflater inflater;

    public O2AnalysisFragmentAdapter(O2AnalysisFragment fragment, FragmentActivity activity, List<O2DataDaily> mModels) {
        this.mModels = mModels;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = this.inflater.inflate(R.layout.adapter_o2_item, parent, false);
        ViewHolder mViewHolder = new ViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.i("DESET", " " + position);
        // position is supplied by RecyclerView and stays below getItemCount as long as the list
        // only changes with a matching notification.
        O2DataDaily mItem = this.getData().get(position);

        holder.content.setText(MainActivity.getInstance().getResources().getString(R.string.analysis_o2_item_value) + mItem.getO2());
        holder.caption.setText(MainActivity.getInstance().getResources().getString(R.string.analysis_o2_item_level));
        holder.date.setText(mItem.getDate());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with it.
        if (this.mModels == null) {
            return 0;
        }
        return mModels.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<O2DataDaily> getData() {
        return this.mModels;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView caption;
        public TextView content;
        public TextView date;
        public LinearLayout bar;

        /**
         * findViewById returns null for an id missing from adapter_o2_item, and onBindViewHolder
         * writes to caption, content and date, so those three ids must exist in that layout.
         */
        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_fragment_sport_analysis_item_image);
            caption = view.findViewById(R.id.tv_fragment_sport_analysis_item_caption);
            content = view.findViewById(R.id.tv_fragment_sport_analysis_item_content);
            date = view.findViewById(R.id.tv_fragment_sport_analysis_item_date);
            bar = view.findViewById(R.id.ll_fragment_notification_history);
        }
    }
}

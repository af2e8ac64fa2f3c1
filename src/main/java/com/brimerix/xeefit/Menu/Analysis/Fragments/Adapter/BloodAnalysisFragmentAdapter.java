/*
 * Turns a list of BloodDataDaily records into RecyclerView rows, one per record. Each row shows a
 * fixed caption, the getSbp and getDbp values each after its localized label, and the record's
 * date. The constructor keeps the caller's list by reference, and getItemCount and
 * onBindViewHolder both read that same list, so the owner must notify the adapter after changing
 * it. Rows are inflated from adapter_blood_item.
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

import com.brimerix.xeefit.DbModel.BloodDataDaily;
import com.brimerix.xeefit.MainActivity;
import com.brimerix.xeefit.Menu.Analysis.Fragments.BloodAnalysisFragment;
import com.brimerix.xeefit.R;

import java.util.List;

public class BloodAnalysisFragmentAdapter extends RecyclerView.Adapter<BloodAnalysisFragmentAdapter.ViewHolder> {
    private final List<BloodDataDaily> mModels;
    private final LayoutInflater inflater;

    public BloodAnalysisFragmentAdapter(BloodAnalysisFragment fragment, FragmentActivity activity, List<BloodDataDaily> mModels) {
        this.mModels = mModels;
        // The inflater is fetched from the activity once and reused for every row that
        // onCreateViewHolder creates.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params and leaves
        // attaching to RecyclerView.
        View mView = this.inflater.inflate(R.layout.adapter_blood_item, parent, false);
        ViewHolder mViewHolder = new ViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.i("DESET", " " + position);
        BloodDataDaily mItem = this.getData().get(position);

        holder.caption.setText(MainActivity.getInstance().getResources().getString(R.string.analysis_blood_item));
        // For a record with 120 and 80, the text is the high label, 120, the low label, then 80,
        // with no separators beyond what the strings themselves hold.
        holder.content.setText(MainActivity.getInstance().getResources().getString(R.string.analysis_blood_item_high) + mItem.getSbp() + MainActivity.getInstance().getResources().getString(R.string.analysis_blood_item_low) + mItem.getDbp());
        holder.date.setText(mItem.getDate());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and get is never called on it.
        if (this.mModels == null) {
            return 0;
        }
        return mModels.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<BloodDataDaily> getData() {
        return this.mModels;
    }

    /**
     * Finds its views by the same ids the other analysis adapters use; findViewById returns null
     * for an id missing from the inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView caption;
        public TextView content;
        public TextView date;
        public LinearLayout bar;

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

/*
 * Turns a list of ActivityData records into RecyclerView rows. The caption is the entry in the
 * device model's sportTypes for the record's type, the content is the record's total time as
 * HH:MM:SS, and the date line shows the end time. The caption reads DBHelper's shared device
 * model, which must be loaded before rows are bound. The list is kept by reference and read by
 * getItemCount and onBindViewHolder.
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

import com.brimerix.xeefit.DbModel.ActivityData;
import com.brimerix.xeefit.Helper.DBHelper;
import com.brimerix.xeefit.Menu.Analysis.Fragments.SportAnalysisFragment;
import com.brimerix.xeefit.R;

import java.util.List;

public class SportAnalysisFragmentAdapter extends RecyclerView.Adapter<SportAnalysisFragmentAdapter.ViewHolder> {
    private final List<ActivityData> mModels;
    private final LayoutInflater inflater;

    public SportAnalysisFragmentAdapter(SportAnalysisFragment fragment, FragmentActivity activity, List<ActivityData> mModels) {
        this.mModels = mModels;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = this.inflater.inflate(R.layout.adapter_sport_item, parent, false);
        ViewHolder mViewHolder = new ViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.i("DESET", " " + position);
        ActivityData mItem = this.getData().get(position);

        // sportTypes is reached through DBHelper's singleton, so every row's caption follows the
        // device model loaded at bind time.
        holder.caption.setText(DBHelper.getInstance().mDeviceModel.sportTypes.get(mItem.getType()));

        // Total seconds are split into parts. For 3725: 3725 % 3600 = 125, 125 % 60 = 5 seconds,
        // 125 / 60 = 2 minutes and 3725 / 3600 = 1 hour. The integer division already truncates
        // before Math.floor.
        int second = mItem.getTotalTime() % 3600 % 60;
        int minute = (int) Math.floor(mItem.getTotalTime() % 3600 / 60);
        int hour = (int) Math.floor(mItem.getTotalTime() / 3600);

        // Each part gets a leading zero below 10, so 3725 shows as 01:02:05; hours of 100 or more
        // print all their digits.
        String mHour = "" + (hour < 10 ? "0" : "") + hour;
        String mMinute = "" + (minute < 10 ? "0" : "") + minute;
        String mSecond = "" + (second < 10 ? "0" : "") + second;

        holder.content.setText(mHour + ":" + mMinute + ":" + mSecond);

        holder.date.setText(mItem.getEndTime());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        if (this.mModels == null) {
            return 0;
        }
        return mModels.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<ActivityData> getData() {
        return this.mModels;
    }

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

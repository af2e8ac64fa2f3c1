// Stand-in for the NiceSpinner library (org.angmarch.views, not served by any registry): a TextView that
// shows the selected item of its list; a tap opens the list in a popup, and a pick selects the item and
// tells the listener.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {
    private List<String> mItems = new ArrayList<>();
    private OnSpinnerItemSelectedListener mListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            ListPopupWindow popup = new ListPopupWindow(getContext());
            popup.setAnchorView(this);
            popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
            popup.setOnItemClickListener((parent, view, position, id) -> {
                setSelectedIndex(position);
                popup.dismiss();
                if (mListener != null) mListener.onItemSelected(this, view, position, id);
            });
            popup.show();
        });
    }

    public void attachDataSource(List<String> items) {
        mItems = items;
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        setText(mItems.get(position));
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        mListener = listener;
    }
}

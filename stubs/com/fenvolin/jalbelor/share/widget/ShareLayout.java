/** Stand-in for the host share panel row (com.fenvolin.jalbelor.share.widget.ShareLayout): a row of item buttons. */
package com.fenvolin.jalbelor.share.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvolin.jalbelor.share.model.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(ShareLayout layout, int position, ShareItem item);
    }

    private final List<ShareItem> items;
    private OnItemClickListener listener;

    public ShareLayout(Context context, List<ShareItem> items) {
        super(context);
        setOrientation(HORIZONTAL);
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<ShareItem>();
        for (int i = 0; i < this.items.size(); i++) {
            final int position = i;
            final ShareItem item = this.items.get(i);
            Button button = new Button(context);
            button.setText(item.getTitle());
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(this, position, item);
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ShareItem getItem(int position) {
        return items.get(position);
    }

    /** Clicks the item button at position, as a user would. */
    public boolean performItemClick(int position) {
        return getChildAt(position).performClick();
    }
}

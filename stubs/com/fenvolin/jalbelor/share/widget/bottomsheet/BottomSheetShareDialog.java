/**
 * Stand-in for the host share bottom sheet (com.fenvolin.jalbelor.share.widget.bottomsheet.BottomSheetShareDialog):
 * a real Dialog at the bottom of the screen with one ShareLayout per item view and a negative button. An item
 * click goes to the item view's onItemClick with the registered "share_service".
 */
package com.fenvolin.jalbelor.share.widget.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.jalbelor.share.api.IShareService;
import com.fenvolin.jalbelor.share.model.ShareItem;
import com.fenvolin.jalbelor.share.widget.ShareLayout;
import com.qualator.framework.Framework;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetShareDialog extends Dialog {

    private static final String TAG = "BottomSheetShareDialog";

    private final List<ShareLayout> shareLayouts = new ArrayList<>();

    private BottomSheetShareDialog(Context context) {
        super(context);
    }

    /** The first item view's row, or null. */
    public ShareLayout getShareLayout() {
        return shareLayouts.isEmpty() ? null : shareLayouts.get(0);
    }

    public static class Builder {

        private final Context context;
        private final String src;
        private final List<ShareLayoutItemView> itemViews = new ArrayList<>();
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context, String src) {
            this.context = context;
            this.src = src;
        }

        public Builder addItemView(ShareLayoutItemView itemView) {
            itemViews.add(itemView);
            return this;
        }

        /** The button always dismisses the dialog; a non-null listener is told first. */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public BottomSheetShareDialog show() {
            final BottomSheetShareDialog dialog = new BottomSheetShareDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < itemViews.size(); i++) {
                final ShareLayoutItemView itemView = itemViews.get(i);
                if (!TextUtils.isEmpty(itemView.headTitle)) {
                    TextView head = new TextView(context);
                    head.setText(itemView.headTitle);
                    head.setGravity(Gravity.CENTER);
                    root.addView(head);
                }
                ShareLayout layout = new ShareLayout(context, itemView.items);
                layout.setOnItemClickListener((shareLayout, position, item) -> {
                    IShareService shareService = Framework.service("share_service");
                    itemView.onItemClick(dialog, shareLayout, position, item, shareService);
                });
                root.addView(layout);
                dialog.shareLayouts.add(layout);
                itemView.onShareLayoutCreated(layout, i);
            }
            if (negativeText != null) {
                Button negative = new Button(context);
                negative.setText(negativeText);
                negative.setOnClickListener(v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                });
                root.addView(negative);
            }
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            Log.i(TAG, "show " + src + " with " + itemViews.size() + " rows");
            return dialog;
        }
    }

    /** One row of channels; subclasses hear about its creation and its item clicks. */
    public static class ShareLayoutItemView {

        private final String src;
        private final String headTitle;
        private final int layoutType;
        private final List<ShareItem> items;

        public ShareLayoutItemView(String src, int layoutType, List<ShareItem> items) {
            this(src, null, layoutType, items);
        }

        public ShareLayoutItemView(String src, String headTitle, int layoutType, List<ShareItem> items) {
            this.src = src;
            this.headTitle = headTitle;
            this.layoutType = layoutType;
            this.items = items;
        }

        public void onShareLayoutCreated(ShareLayout shareLayout, int index) {
            Log.i(TAG, "row " + index + " created for " + src + ": " + items);
        }

        public void onItemClick(BottomSheetShareDialog dialog, ShareLayout shareLayout, int position, ShareItem shareItem,
                IShareService shareService) {
            Log.i(TAG, "item " + position + " " + shareItem + " clicked (" + src + ")");
        }
    }
}

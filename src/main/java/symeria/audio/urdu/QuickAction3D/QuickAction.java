/*
 * Builds a popup from a LinearLayout track holding one TextView per ActionItem, and reports taps
 * to OnActionItemClickListener with the item's position and id. A didAction flag is cleared by
 * show and set by an item tap. It decides whether the popup's own dismiss callback is passed on to
 * OnDismissListener.
 */
package symeria.audio.urdu.QuickAction3D;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup row (orientation 0, LinearLayout.HORIZONTAL) of icon-over-title items shown below an
 * anchor. Tapping an item reports it and closes the popup; OnDismissListener hears only closes
 * that came without an item tap.
 */
public class QuickAction {

    private Context context;
    private PopupWindow popup;
    private LinearLayout track;
    /**
     * Kept in add order, so an item's list index equals the pos given to its click listener.
     */
    private ArrayList<ActionItem> actionItems = new ArrayList<>();
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;
    /**
     * Reset on each show, so a tap during an earlier showing does not hide a later plain dismiss.
     */
    private boolean didAction;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public QuickAction(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation);
        // The last argument makes the popup focusable, so it takes key input such as back.
        popup = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup close it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!didAction && dismissListener != null)
                    dismissListener.onDismiss();
            }
        });
    }

    public void addActionItem(ActionItem action) {
        // Taken before the add, so the first item gets position 0.
        final int pos = actionItems.size();
        final int actionId = action.getActionId();
        actionItems.add(action);

        TextView item = new TextView(context);
        // 8 dp converted to pixels with the screen density.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setText(action.getTitle());
        item.setTextColor(Color.BLACK);
        // The icon goes in the top slot, above the title.
        item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the listener runs and before dismiss, so the dismiss this click
                // causes is not reported.
                didAction = true;
                if (itemClickListener != null)
                    itemClickListener.onItemClick(QuickAction.this, pos, actionId);
                popup.dismiss();
            }
        });
        track.addView(item);
    }

    public ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show(View anchor) {
        didAction = false;
        // The popup is placed below the anchor's bottom-left corner.
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }
}

/*
 * Builds a horizontal quick-action popup with four fixed items (Swap, Delete, Time, Duplicate) and
 * passes show, dismiss and item access through to it. createDialog must run before any other
 * method, because quickAction is null until then. createDialog also needs the context that only
 * the Context constructor sets.
 */
package symeria.audio.urdu.QuickActionDialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import symeria.audio.urdu.QuickAction3D.ActionItem;
import symeria.audio.urdu.QuickAction3D.QuickAction;
import symeria.audio.urdu.R;

public class DialogSetVideo {

	ActionItem delete, copy, customTime, swap;
	/**
	 * The constants are declared out of order, but their values match the order createDialog adds
	 * the items: Swap 1, Delete 2, Time 3, Duplicate 4.
	 */
	public static final int ID_DELETE = 2;
	public static final int ID_COPY = 4;
	public static final int ID_CUSTOMTIME = 3;
	public static final int ID_SWAP = 1;
	Context context;

	public QuickAction quickAction;

	/**
	 * This leaves context null, so createDialog would dereference null unless context is assigned
	 * first.
	 */
	public DialogSetVideo() {

	}

	public DialogSetVideo(Context context) {
		this.context = context;
	}

	public void createDialog() {
		swap = new ActionItem(ID_SWAP, "Swap", context.getResources()
				.getDrawable(R.drawable.swap));
		delete = new ActionItem(ID_DELETE, "Delete", context.getResources()
				.getDrawable(R.drawable.delete));

		customTime = new ActionItem(ID_CUSTOMTIME, "Time", context
				.getResources().getDrawable(R.drawable.time_btn_notselected));
		copy = new ActionItem(ID_COPY, "Duplicate", context.getResources()
				.getDrawable(R.drawable.copy_notselected));

		// The items are added in ID order 1 to 4.
		quickAction = new QuickAction(context, LinearLayout.HORIZONTAL);
		quickAction.addActionItem(swap);
		quickAction.addActionItem(delete);
		quickAction.addActionItem(customTime);
		quickAction.addActionItem(copy);

	}

	public void show(View button) {
		quickAction.show(button);
	}

	public void dismiss() {
		quickAction.dismiss();
	}

	public ActionItem getActionItem(int index) {
		return quickAction.getActionItem(index);
	}

	public void addActionItem(ActionItem action) {
		quickAction.addActionItem(action);
	}
}

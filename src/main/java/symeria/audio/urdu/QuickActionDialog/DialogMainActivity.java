/*
 * Builds a horizontal quick-action popup with four fixed items (Delete, Upload, Share, Edit) and
 * passes show, dismiss and item access through to it. createDialog must run after construction and
 * before any other method, because quickAction stays null until then. createDialog also reads
 * context, which only the Context constructor sets.
 */
package symeria.audio.urdu.QuickActionDialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import symeria.audio.urdu.QuickAction3D.ActionItem;
import symeria.audio.urdu.QuickAction3D.QuickAction;
import symeria.audio.urdu.R;

public class DialogMainActivity {

	ActionItem delete, upload, share, edit;
	/**
	 * IDs given to the ActionItems; they run 1 to 4 in the same order the items are added.
	 */
	public static final int ID_DELETE = 1;
	public static final int ID_UPLOAD = 2;

	public static final int ID_SHARE = 3;
	public static final int ID_EDIT = 4;
	Context context;

	public QuickAction quickAction;

	/**
	 * This leaves context null, and createDialog dereferences context, so an instance made this
	 * way cannot build its popup unless context is assigned first.
	 */
	public DialogMainActivity() {

	}

	public DialogMainActivity(Context context) {
		this.context = context;
	}

	public void createDialog() {
		// Each item takes its ID, its label and a drawable loaded from the context's resources.
		delete = new ActionItem(ID_DELETE, "Delete", context.getResources()
				.getDrawable(R.drawable.delete));
		upload = new ActionItem(ID_UPLOAD, "Upload", context.getResources()
				.getDrawable(R.drawable.upload_quickaction));
		share = new ActionItem(ID_SHARE, "Share", context.getResources()
				.getDrawable(R.drawable.sharing_quickaction));
		edit = new ActionItem(ID_EDIT, "Edit", context.getResources()
				.getDrawable(R.drawable.edit_notselected));

		quickAction = new QuickAction(context, LinearLayout.HORIZONTAL);
		quickAction.addActionItem(delete);
		quickAction.addActionItem(upload);
		quickAction.addActionItem(share);
		quickAction.addActionItem(edit);

	}

	public void show(View button) {
		quickAction.show(button);
	}

	public void dismiss() {
		quickAction.dismiss();
	}

	/**
	 * This goes straight to the popup and works only after createDialog has run.
	 */
	public ActionItem getActionItem(int index) {
		return quickAction.getActionItem(index);
	}

	public void addActionItem(ActionItem action) {
		quickAction.addActionItem(action);
	}

}

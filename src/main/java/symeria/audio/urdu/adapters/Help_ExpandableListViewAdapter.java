/*
 * Feeds an ExpandableListView from a header list and a map from header to rows. Every lookup goes
 * from the group position to the header string and then into the map, so each header must be a
 * key. Rows reuse the given convertView TextView and only reset its text and icon.
 */
package symeria.audio.urdu.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import symeria.audio.urdu.model.Help_Model;

/**
 * Help list: each header is a group, each Help_Model a child row with its icon above its text.
 * Children are looked up in the map by the header string.
 */
public class Help_ExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> headers;
    private HashMap<String, List<Help_Model>> children;

    public Help_ExpandableListViewAdapter(Context context, List<String> headers, HashMap<String, List<Help_Model>> children) {
        this.context = context;
        this.headers = headers;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each header must be a key in the map; otherwise get returns null and the size call
        // throws.
        return children.get(headers.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header was made by this method, so the cast holds and only the text needs
        // resetting.
        TextView header = (TextView) convertView;
        if (header == null) {
            header = new TextView(context);
            int padding = dp(10);
            // The left padding leaves room for the expand indicator.
            header.setPadding(dp(40), padding, padding, padding);
            // The size is in sp.
            header.setTextSize(17);
            header.setTypeface(null, Typeface.BOLD);
        }
        header.setText((String) getGroup(groupPosition));
        return header;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Help_Model model = (Help_Model) getChild(groupPosition, childPosition);
        // Child rows are recycled the same way; padding and gravity are set only when the view is
        // created.
        TextView info = (TextView) convertView;
        if (info == null) {
            info = new TextView(context);
            int padding = dp(10);
            info.setPadding(padding, padding, padding, padding);
            info.setGravity(Gravity.CENTER_HORIZONTAL);
            info.setCompoundDrawablePadding(padding);
        }
        info.setText(model.getInfo());
        // The icon is a drawable resource id placed above the text; 0 leaves the other sides
        // empty.
        info.setCompoundDrawablesWithIntrinsicBounds(0, model.getIcon(), 0, 0);
        return info;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are read-only help text, so a tap selects nothing.
        return false;
    }

    private int dp(int value) {
        // Converts dp to pixels with truncation: 10 dp at density 1.5 is 15 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}

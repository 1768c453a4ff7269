/*
 * Connects the activity's views by resource id and forwards the list's item clicks and long clicks
 * to the activity's handlers. unbind removes every link, and it may run only once.
 */
package com.melmevel.android.b6.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.melmevel.android.b6.R;

import butterknife.internal.Utils;

public class ImportFromSdCardActivity_ViewBinding extends Object implements Unbinder {
    private ImportFromSdCardActivity target;

    private View listViewWidget;

    /**
     * Uses the window's decor view as the root in which the views are looked up.
     */
    public ImportFromSdCardActivity_ViewBinding(ImportFromSdCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ImportFromSdCardActivity_ViewBinding(ImportFromSdCardActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the layout lacks the view; the description names the field
        // and both handlers for that error message.
        view = Utils.findRequiredView(source, android.R.id.list, "field 'listView', method 'onItemClick', and method 'onItemLongClick'");
        target.listView = Utils.castView(view, android.R.id.list, "field 'listView'", ListView.class);
        // Kept so that unbind can remove the two listeners.
        listViewWidget = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClick(itemView, position);
            }
        });
        ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The activity's return value decides whether the long press is consumed.
                return target.onItemLongClick(itemView, position);
            }
        });
        target.noSDCardView = Utils.findRequiredView(source, R.id.idtNoSDCard, "field 'noSDCardView'");
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeLayout'", SwipeRefreshLayout.class);
    }

    /**
     * This method is called to unbind injected references.
     **/
    public void unbind() {
        ImportFromSdCardActivity target = this.target;
        // A second call fails here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released together with the layout.
        target.listView = null;
        target.noSDCardView = null;
        target.swipeLayout = null;

        ((AdapterView<?>) listViewWidget).setOnItemClickListener(null);
        ((AdapterView<?>) listViewWidget).setOnItemLongClickListener(null);
        listViewWidget = null;
    }
}

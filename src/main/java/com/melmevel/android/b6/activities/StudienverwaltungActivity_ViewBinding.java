/*
 * Butterknife binding for StudienverwaltungActivity. It finds the list under android.R.id.list,
 * stores it in studienListView and forwards item clicks and long clicks to the activity with only
 * the item view and position. The optional wait layout is assigned as well. unbind clears both
 * fields and removes both listeners, and throws if called a second time.
 */
package com.melmevel.android.b6.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.melmevel.android.b6.R;

import butterknife.internal.Utils;

public class StudienverwaltungActivity_ViewBinding implements Unbinder {
  private StudienverwaltungActivity target;

  private View listView;

  public StudienverwaltungActivity_ViewBinding(StudienverwaltungActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StudienverwaltungActivity_ViewBinding(final StudienverwaltungActivity target, View source
      ) {
    this.target = target;

    View view;
    // The framework list id is required here; findRequiredView throws if the layout does not
    // contain it.
    view = Utils.findRequiredView(source, android.R.id.list, "field 'studienListView', method 'onItemClick', and method 'onItemLongClick'");
    target.studienListView = Utils.castView(view, android.R.id.list, "field 'studienListView'", ListView.class);
    listView = view;
    ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The adapter and row id are dropped; only the clicked view and its position reach the
        // activity.
        target.onItemClick(p1, p2);
      }
    });
    ((AdapterView<?>)view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The activity's boolean is returned unchanged, so true consumes the long click and no
        // normal click follows.
        return target.onItemLongClick(p1, p2);
      }
    });
    // Null when idrlWait is absent from the layout.
    target.waitLayout = Utils.findOptionalViewAsType(source, R.id.idrlWait, "field 'waitLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StudienverwaltungActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.studienListView = null;
    target.waitLayout = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    ((AdapterView<?>) listView).setOnItemLongClickListener(null);
    listView = null;
  }
}

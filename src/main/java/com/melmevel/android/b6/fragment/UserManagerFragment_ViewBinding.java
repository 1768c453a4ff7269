/*
 * Connects UserManagerFragment to its layout: three EditText fields and the ListView are looked up
 * by id and assigned to the fragment's fields. The list's click and long-click events are
 * forwarded to the fragment. unbind reverses this and may run only once.
 */
package com.melmevel.android.b6.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;

import com.melmevel.android.b6.R;

import butterknife.internal.Utils;

/**
 * Binds the three fields and the list by id, and sends the list's clicks to setSelection and its
 * long clicks to onItemLongClick. unbind clears the fields and the list's listeners.
 */
public class UserManagerFragment_ViewBinding implements Unbinder {
  private UserManagerFragment target;

  /**
   * Kept separately from target.listView so that unbind can still remove the listeners after the
   * fragment's field is cleared.
   */
  private View listView;

  public UserManagerFragment_ViewBinding(final UserManagerFragment target, View source) {
    this.target = target;
    target.roleEdit = Utils.findRequiredViewAsType(source, R.id.idtRole, "field 'roleEdit'", EditText.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.idtUsername, "field 'nameEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.idtPassword, "field 'passwordEdit'", EditText.class);
    View view;
    // findRequiredView throws when the id is missing; the description string names every binding
    // that needs this view, so the error says what was affected.
    view = Utils.findRequiredView(source, android.R.id.list, "field 'listView', method 'setSelection', and method 'onItemLongClick'");
    target.listView = Utils.castView(view, android.R.id.list, "field 'listView'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        target.setSelection(position);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        // The fragment's return value decides whether the long press is consumed.
        return target.onItemLongClick(itemView, position);
      }
    });
  }

  @Override
  public void unbind() {
    UserManagerFragment target = this.target;
    // A second call to unbind fails here because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.roleEdit = null;
    target.nameEdit = null;
    target.passwordEdit = null;
    target.listView = null;
    ((AdapterView<?>) listView).setOnItemClickListener(null);
    ((AdapterView<?>) listView).setOnItemLongClickListener(null);
    listView = null;
  }
}

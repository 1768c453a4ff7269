package com.melmevel.android.b6.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.b6.service.StudienlistManager;

import unnamed.DialogResultListener;
import unnamed.ErrorDialog;

/**
 * Dialog to edit clock properties.
 *
 */
public class UhrEigenschaftenDialog extends NameTextDialog {

  private static final String NEW_NUMMER_KEY = "new_nummer";


  protected NumberPicker uhrNrPicker;


  /**
   * Decides how the picked number is applied: directly, after the user confirms a reassignment, or
   * not at all with an error. An old_nummer of 0 marks a new clock and selects the "insert"
   * wording instead of "change".
   */
  private void applyNummer(final short nummer) {

    short old_nummer = this.getArguments().getShort("old_nummer", (short) 0);

    StudienlistManager studienlist = ORTIMb6App.getApp().getStudyService();

    // Keeping the clock's own number is never a conflict. Only a different number that is already
    // in use needs a check.
    if ((old_nummer != nummer) && studienlist.containsNumber(nummer)) {

      // old and new number differ and the new number is already in use
      if (studienlist.canInsertAt(nummer)) {
        // the number can be reassigned, so ask the user for confirmation
        int msgForReassign = old_nummer == 0 ? R.string.idqInsertUhrNr : R.string.idqChangeUhrNr;
        Bundle bundle = new Bundle();
        bundle.putShort(NEW_NUMMER_KEY, nummer);

        new AlertDialog.Builder(getActivity())
            .setMessage(getString(msgForReassign))
            .setPositiveButton(getString(R.string.idbAendern), new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Only the positive button completes the dialog. Cancel closes just the question
                // and leaves the properties dialog open for another pick.
                UhrEigenschaftenDialog.this.finishWithNummer(nummer);
              }})
            .setNegativeButton(getString(R.string.idsCancel), null)
            .create()
            .show();

      } else {

        // the number can't be reassigned, so show an error

        int msgCannotReassign =
            old_nummer == 0 ? R.string.ideCannotInsertUhrNr : R.string.ideCannotChangeUhrNr;
        showError(msgCannotReassign);
      }

    } else {

      // number unchanged or not in use, so complete directly
      this.finishWithNummer(nummer);
    }
  }


  private void showError(int msgCannotReassign) {
    ErrorDialog
        .create(getActivity().getString(msgCannotReassign))
        .show(getFragmentManager(), "error");
  }


  /** Creates a new UhrEigenschaftenDialog with the specified arguments. */
  public static UhrEigenschaftenDialog newInstance(int requestCode, Bundle arguments) {
    UhrEigenschaftenDialog dialog = new UhrEigenschaftenDialog();
    NameTextDialog.initArguments(dialog, requestCode, arguments);
    return dialog;
  }


  /**
   * super.collectInput() writes the inherited input fields into the arguments bundle first, then
   * the number is added under NEW_NUMMER_KEY. The hosting activity must implement
   * DialogResultListener and receives result code 1.
   */
  private void finishWithNummer(short nummer) {
    Bundle args = this.getArguments();

    super.collectInput(args);

    args.putShort(NEW_NUMMER_KEY, nummer);

    this.dismiss();
    DialogResultListener listener = (DialogResultListener) this.getActivity();
    listener.onDialogResult(args.getInt("request_code"), 1, args);
  }

  //
  // Methods from NameTextDialog
  // ----------------------------

  @Override
  protected int getTitleId() {
    return R.string.idmUhrProperties;
  }

  @Override
  protected int getNameLabelId() {
    return R.string.idlUhrName;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.uhr_eigenschaften_dialog;
  }

  @Override
  protected int getTextLabelId() {
    return R.string.idlUhrText;
  }


  @Override
  protected boolean collectInput(Bundle result) {
    applyNummer((short) uhrNrPicker.getValue());

    // always return false, as we take care of completing the dialog in applyNummer()

    return false;
  }

  @Override
  protected View createContentView(Bundle savedInstanceState) {
    View contentView = super.createContentView(savedInstanceState);

    uhrNrPicker = (NumberPicker) contentView.findViewById(R.id.idtUhrNr);
    // Range is 1 to 99, so the short cast in collectInput() cannot overflow. With wrapping off,
    // scrolling stops at both ends.
    uhrNrPicker.setMinValue(1);
    uhrNrPicker.setMaxValue(99);
    uhrNrPicker.setWrapSelectorWheel(false);

    uhrNrPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        uhrNrPicker.setValue(newVal);
      }
    });

    // On first creation the picker shows the number passed in, or the study list's next number for
    // a new clock. After recreation it restores the value the user had picked.
    if (savedInstanceState == null) {

      // without an old number, start with the next number from the studienlist
      short nummer = this.getArguments().getShort("old_nummer", (short) 0);
      if (nummer == 0)
        nummer = ORTIMb6App.getApp().getStudyService().nextNumber();
      uhrNrPicker.setValue(nummer);

    } else {

      uhrNrPicker.setValue(savedInstanceState.getInt("currentUhrNr"));
    }

    return contentView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // save current value
    outState.putInt("currentUhrNr", uhrNrPicker.getValue());
  }

  @Override
  public void onStart() {
    super.onStart();

    // adjust title of OK button
    int titleId =
        this.getArguments().getShort("old_nummer", (short) 0) == 0 ? R.string.idbUhrNeu
            : R.string.idbUhrAendern;
    Button okButton = ((AlertDialog) this.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    okButton.setText(this.getActivity().getString(titleId));
    // The button's own listener would close the dialog; finishWithNummer() closes it instead.
    okButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        collectInput(getArguments());
      }
    });
  }
}

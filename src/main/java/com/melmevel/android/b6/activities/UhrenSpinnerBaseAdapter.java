/*
 * Spinner adapter that lists the current study's clocks, one row each, with an optional empty row
 * first, and reports no rows while the host is finishing.
 */
package com.melmevel.android.b6.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melmevel.b6.service.StudienlistManager;

import unnamed.BaseListAdapter;
import unnamed.ClockRef;

/** The study's clocks for a spinner: number and name; with an empty row first if asked. */
public abstract class UhrenSpinnerBaseAdapter extends BaseListAdapter {

	private final StudienlistManager service;
	private final boolean emptyRow;

	protected UhrenSpinnerBaseAdapter(StudienlistManager service, boolean emptyRow) {
		this.service = service;
		this.emptyRow = emptyRow;
	}

	protected abstract Context getContext();

	protected abstract boolean isFinishing();

	@Override
	public int getCount() {
		// The empty row adds one, e.g. 3 clocks give 4 rows.
		return isFinishing() ? 0 : service.getSize() + (emptyRow ? 1 : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With the empty row, position 0 maps to index -1 and shows an empty text, while position
		// 1 shows clock 0.
		int index = emptyRow ? position - 1 : position;
		String text = "";
		if (index >= 0) {
			ClockRef clock = service.getStudy().getTimerByIndex(index);
			String name = clock.getName();
			// A missing name leaves only the number, e.g. "5" instead of "5 Name".
			text = clock.getNumber() + (name == null ? "" : " " + name);
		}
		return textRow(getContext(), convertView, android.R.layout.simple_spinner_dropdown_item, text);
	}
}

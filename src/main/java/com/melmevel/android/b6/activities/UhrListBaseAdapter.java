/*
 * Base list adapter that draws one plain text row per clock and asks the subclass for the count,
 * the context and each row's text. It owns a UhrListPresenter built on the same study-list
 * service, which subclasses can use to build those texts.
 */
package com.melmevel.android.b6.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melmevel.android.b6.R;
import com.melmevel.b6.service.StudienlistManager;

import unnamed.BaseListAdapter;

/** A list of the study's clocks, one text row each; subclasses pick the clocks and their texts. */
public abstract class UhrListBaseAdapter extends BaseListAdapter {

	protected final UhrListPresenter uhrListPresenter;

	protected UhrListBaseAdapter(StudienlistManager service) {
		uhrListPresenter = new UhrListPresenter(service);
	}

	protected abstract int getAnzahlUhren();

	protected abstract Context getContext();

	protected abstract String getListItemText(int position);

	protected abstract boolean isFinishing();

	@Override
	public int getCount() {
		// Reports no rows while the host is finishing, so no row text is asked for then.
		return isFinishing() ? 0 : getAnzahlUhren();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return textRow(getContext(), convertView, R.layout.list_item, getListItemText(position));
	}
}

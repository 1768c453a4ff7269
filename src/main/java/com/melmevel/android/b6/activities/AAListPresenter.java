package com.melmevel.android.b6.activities;

import com.melmevel.b6.service.StudienlistManager;

/** The text of each of the 1000 section rows: the section's number and name. */
public class AAListPresenter {
	private final StudienlistManager service;

	public AAListPresenter(StudienlistManager service) {
		this.service = service;
	}

	public String getListItemText(int position) {
		short number = service.toNumber(position);
		return number + " " + service.getNameAt(number);
	}
}

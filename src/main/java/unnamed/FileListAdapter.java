/*
 * Backs a list view with study files, showing one text row with each file's name.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melmevel.android.b6.R;
import com.melmevel.datatransfer.FileTransferElement;

import java.util.ArrayList;

/** The study files of the storage folder, one row each with the study's name. */
public class FileListAdapter extends BaseListAdapter {
	private final Context context;
	/**
	 * Starts empty, so getCount is 0 until setItems is called.
	 */
	private ArrayList<FileTransferElement> items = new ArrayList<>();

	public FileListAdapter(Context context) {
		this.context = context;
	}

	public FileTransferElement getElement(int position) {
		return items.get(position);
	}

	public ArrayList<FileTransferElement> getItems() {
		return items;
	}

	/**
	 * Keeps the given list itself, so later changes to that list show in the adapter.
	 */
	public void setItems(ArrayList<FileTransferElement> items) {
		this.items = items;
	}

	/**
	 * Replaces the list instead of emptying it, so a list returned earlier by getItems keeps its
	 * elements.
	 */
	public void clear() {
		items = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when there is one; otherwise it inflates list_item.
		return textRow(context, convertView, R.layout.list_item, items.get(position).getName());
	}
}

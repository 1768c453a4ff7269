package unnamed;

import com.melmevel.b6.service.StudienlistElement;

import java.util.ArrayList;
import java.util.Collections;

/** The list of stored studies. */
public class StudienlistElements extends ArrayList<StudienlistElement> {
	/** The position of the study with this name; -1 if there is none. */
	public int indexOf(String name) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** By name, ignoring case. */
	public void sort() {
		Collections.sort(this);
	}
}

package unnamed;

import java.util.ArrayList;

/** Sections in the order of their numbers. */
public class ElementList extends ArrayList<AaEntry> {
}

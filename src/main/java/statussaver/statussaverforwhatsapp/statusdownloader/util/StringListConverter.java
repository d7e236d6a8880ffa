/*
 * Turns a list of grid items into their file paths, keeping the order.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import statussaver.statussaverforwhatsapp.statusdownloader.models.GridItem;

public final class StringListConverter {

	public static final StringListConverter instance = new StringListConverter();

	private StringListConverter() {
	}

	/**
	 * Paths are gathered into a list presized to the input and then copied into the returned list.
	 * An empty input gives an empty list, and a null input throws at list.size().
	 */
	public static final ArrayList<String> toStringList(ArrayList<GridItem> list) {
		ArrayList<String> arrayList = new ArrayList<>();
		Iterable<GridItem> items = list;
		Collection<String> paths = new ArrayList<>(list.size());
		Iterator<GridItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			GridItem item = iterator.next();
			paths.add(item.getFilePath());
		}
		arrayList.addAll(paths);
		return arrayList;
	}
}

/*
 * Adapts a list of rows to an AdapterView. For every row asked for, getView reuses the recycled
 * view or inflates the row layout, asks the subclass for that row's TItems and fills them into the
 * view through a fresh Template bound to mScreen. Every change to the list made here is followed
 * by notifyDataSetChanged.
 */
package ds.framework.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ds.framework.screen.AbsScreen;
import ds.framework.template.Template;

import java.util.ArrayList;

/**
 * A list adapter whose rows are the row layout bound by defineRowTemplate().
 */
public abstract class TemplateListAdapter<T> extends BaseAdapter {
	protected final AbsScreen mScreen;
	private final int mRowLayout;
	private ArrayList<T> mItems = new ArrayList<T>();

	public TemplateListAdapter(AbsScreen screen, int rowLayout) {
		mScreen = screen;
		mRowLayout = rowLayout;
	}

	protected abstract Template.TItem[] defineRowTemplate(T row, int position);

	/**
	 * Keeps the caller's list, not a copy, so addItem also adds to it.
	 */
	public void setItems(ArrayList<T> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	public ArrayList<T> getItems() {
		return mItems;
	}

	public void addItem(T item) {
		mItems.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Empties the adapter; the list it was given stays as it was.
	 */
	public void reset() {
		mItems = new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with attachToRoot false, so the parent's layout params apply while the
		// AdapterView adds the row itself.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mScreen.getContext()).inflate(mRowLayout, parent, false);
		Template template = new Template(mScreen);
		for (Template.TItem item : defineRowTemplate(getItem(position), position))
			template.add(item);
		template.fill(view, null);
		return view;
	}
}

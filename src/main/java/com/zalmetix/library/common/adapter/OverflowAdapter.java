/*
 * Lists overflow menu entries, each with an optional icon and a label, and runs an entry's onClick
 * when its row is tapped or when onItemClick is called with its position. A non-null title is
 * added first as an entry with no icon whose click does nothing. Each add notifies observers, and
 * every getView call inflates a new row.
 */
package com.zalmetix.library.common.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetix.library.R;

import java.util.ArrayList;

public class OverflowAdapter extends BaseAdapter {

	public OverflowAdapter(String overflowTitle,
			OverflowItem[] overflowItems) {

		// When present, the title takes position 0, shifting every supplied item down by one.
		if (overflowTitle != null) {
			addOverflowItem(new OverflowItem() {

				@Override
				public void onClick() {
					// Do nothing
				}

				@Override
				public String getLabel() {
					return overflowTitle;
				}

				@Override
				public Drawable getIcon() {
					return null;
				}
			});
		}

		// A null overflowItems array throws here. Each add also calls notifyDataSetChanged.
		for (OverflowItem overflowItem : overflowItems) {
			addOverflowItem(overflowItem);
		}
	}

	public interface OverflowItem {
		public void onClick();

		public String getLabel();

		public Drawable getIcon();
	}

	private ArrayList<OverflowItem> mItems = new ArrayList<OverflowItem>();

	public void addOverflowItem(OverflowItem overflowItem) {
		mItems.add(overflowItem);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int i) {
		// There is no bounds check, so an out-of-range index throws IndexOutOfBoundsException.
		return mItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		LayoutInflater inflater = LayoutInflater
				.from(viewGroup.getContext());
		View toReturn = inflater.inflate(R.layout.listitem_overflowitem,
				null);
		ImageView icon = (ImageView) toReturn.findViewById(R.id.image);
		TextView label = (TextView) toReturn.findViewById(R.id.text);
		final OverflowItem overflowItem = (OverflowItem) getItem(i);
		if (overflowItem != null) {
			// With no icon, the ImageView keeps whatever the layout gives it.
			if (overflowItem.getIcon() != null) {
				icon.setImageDrawable(overflowItem.getIcon());
			}
			label.setText(overflowItem.getLabel());

			// The listener is set on the whole row, not just the label.
			toReturn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					overflowItem.onClick();
				}
			});
		}

		return toReturn;
	}

	/**
	 * The position counts the title entry when one was given.
	 */
	public void onItemClick(int position) {
		OverflowItem item = mItems.get(position);
		item.onClick();
	}
}

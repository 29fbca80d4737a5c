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
			OverflowItem[] mOverflowItems) {

		// The optional title becomes row 0, with no icon and a no-op click, so the given items
		// then start at position 1.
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
			mTitleIncluded = true;
		}

		// A null mOverflowItems array throws here. Each add also calls notifyDataSetChanged.
		for (OverflowItem mOverflowItem : mOverflowItems) {
			addOverflowItem(mOverflowItem);
		}
	}

	public interface OverflowItem {
		public void onClick();

		public String getLabel();

		public Drawable getIcon();
	}

	private ArrayList<OverflowItem> mItems = new ArrayList<OverflowItem>();

	private boolean mTitleIncluded = false;

	public void addOverflowItem(OverflowItem tranmitOverflowItem) {
		mItems.add(tranmitOverflowItem);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int i) {
		return mItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		LayoutInflater mInflator = LayoutInflater
				.from(viewGroup.getContext());
		// A fresh row is inflated on every call; the recycled view is not reused.
		View toReturn = mInflator.inflate(R.layout.listitem_overflowitem,
				null);
		ImageView icon = (ImageView) toReturn.findViewById(R.id.image);
		TextView label = (TextView) toReturn.findViewById(R.id.text);
		if (i != 0 || !mTitleIncluded) {
			// We are not the title for this list
		}

		final OverflowItem mOverflowItem = (OverflowItem) getItem(i);
		if (mOverflowItem != null) {
			// Items without an icon leave the layout's default image in place.
			if (mOverflowItem.getIcon() != null) {
				icon.setImageDrawable(mOverflowItem.getIcon());
			}
			label.setText(mOverflowItem.getLabel());

			toReturn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOverflowItem.onClick();
				}
			});
		}

		return toReturn;
	}

	/**
	 * The position includes the title row when one is present, so position 0 is then the title's
	 * no-op click.
	 */
	public void onItemClick(int position) {
		OverflowItem item = mItems.get(position);
		item.onClick();
	}
}

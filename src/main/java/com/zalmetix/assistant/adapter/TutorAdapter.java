/*
 * Adapter over the recent tutors from RecentTutors, fetched again on every call so the list
 * follows that store. Each row shows the hostname with the IP below it, or only the IP when the
 * hostname is empty.
 */
package com.zalmetix.assistant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.beans.Tutor;
import com.zalmetix.assistant.utils.RecentTutors;

public class TutorAdapter extends BaseAdapter {
	
	/**
	 * Shared by all rows, and each getView call sets it again before use.
	 */
	private ViewHolder holder;

	@Override
	public int getCount() {
		return RecentTutors.getRecentTutors().size();
	}

	@Override
	public Object getItem(int index) {
		return RecentTutors.getRecentTutors().get(index);
	}

	@Override
	public long getItemId(int item) { return 0; }
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		View view;
		
		if(convertView == null){
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_tutor, null);
			holder = new ViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.text);
			holder.subText = (TextView) view.findViewById(R.id.subtext);
			holder.divider = view.findViewById(R.id.divider);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		Tutor tutor = (Tutor) getItem(index);
		
		// An empty hostname means only the IP is known, so the IP becomes the main text and the
		// second line is removed.
		if(!tutor.getHostname().equals("")){
			holder.textView.setText(tutor.getHostname());
			holder.subText.setText(tutor.getIp());
			holder.subText.setVisibility(View.VISIBLE);

		} else {
			holder.textView.setText(tutor.getIp());
			holder.subText.setVisibility(View.GONE);
		}
		
		// The last row drops its divider completely (GONE), so it takes no space.
		if(index == getCount() - 1){
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	static class ViewHolder {
		TextView textView;
		TextView subText;
		View divider;
		FrameLayout delete;
	}
}

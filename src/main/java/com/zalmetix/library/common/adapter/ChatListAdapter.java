/*
 * Renders a chat history as list rows, giving each distinct member a colour from a fixed palette
 * and turning each message's text into a spannable through SmileyFactory ahead of time. The
 * constructor and addChatElement both pass every element through populateColorAndSpan, so
 * mSpannables grows in step with mHistory and one position indexes both, as long as elements are
 * added only through this class. getView builds a new row each time and hides the speaker name
 * when the previous row is by the same member or both rows are system messages. Join/leave, system
 * and normal messages are then formatted differently, with subclasses supplying the join and leave
 * format strings.
 */
package com.zalmetix.library.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetix.decatur.object.ChatElement;
import com.zalmetix.library.R;
import com.zalmetix.library.common.util.SmileyFactory;
import com.zalmetix.library.view.LabeledTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ChatListAdapter extends BaseAdapter {

	private List<ChatElement> mHistory;

	/**
	 * Maps each member name to the colour it was first given; an entry, once added, is never
	 * replaced or removed.
	 */
	private ConcurrentHashMap<String, Integer> mMembers = new ConcurrentHashMap<String, Integer>();

	private static final int[] COLORS = { 0xff2c6dac, 0xff2eb62e, 0xffc43131,
			0xffff0000, 0xffff6a00, 0xffffd800, 0xffb6ff00, 0xff4cff00,
			0xff00ff21, 0xff00ff90, 0xff00ffff, 0xff0094ff, 0xff0026ff,
			0xff4800ff, 0xffb200ff, 0xffff00dc, 0xffff006e };

	/**
	 * Index of the next palette colour to hand out, cycling through the 17 entries of COLORS.
	 */
	int colourCounter = 0;

	private List<Spannable> mSpannables;

	public ChatListAdapter(Context context, List<ChatElement> list) {
		mHistory = list;
		mSpannables = Collections.synchronizedList(new ArrayList<Spannable>());
		for (ChatElement chatElement : mHistory) {
			populateColorAndSpan(context, chatElement);
		}
	}

	public void addChatElement(Context context, ChatElement chatElement) {
		mHistory.add(chatElement);
		populateColorAndSpan(context, chatElement);
	}

	private void populateColorAndSpan(Context context,
			ChatElement chatElement) {
		if (!mMembers.containsKey(chatElement.getMember())) {
			// The wrap happens before the lookup, so the index stays in 0..16; the 18th distinct
			// member gets COLORS[0] again.
			if (COLORS.length == colourCounter) {
				colourCounter = 0;
			}
			mMembers.put(chatElement.getMember(), COLORS[colourCounter]);
			colourCounter++;
		}
		// A spannable is added for every element, system messages included, so that
		// mSpannables.get(position) lines up with mHistory.get(position).
		mSpannables.add(SmileyFactory.getSmiledText(context,
				chatElement.getText()));
	}

	@Override
	public int getCount() {
		return mHistory.size();
	}

	@Override
	public Object getItem(int i) {
		// Out-of-range positions return null instead of throwing, which lets getView ask for
		// position - 1 safely.
		if (i >= mHistory.size() || i < 0) {
			return null;
		}
		return mHistory.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		LinearLayout toReturn = (LinearLayout) inflater.inflate(R.layout.list_item_chat_message,
				null);
		LabeledTextView message = (LabeledTextView) toReturn.findViewById(R.id.message);
		TextView speaker = message.getLabel();
		View divider = toReturn.findViewById(R.id.divider);
		// The divider starts hidden and is shown again below only when the speaker changes.
		divider.setVisibility(View.GONE);

		ChatElement currentChatElement = (ChatElement) getItem(position);

		if (currentChatElement == null) {
			toReturn.setVisibility(View.GONE);
		} else {
			toReturn.setVisibility(View.VISIBLE);

			// At position 0 this is null, which is treated as another speaker, so the first row
			// shows its name.
			ChatElement previousChatElement = (ChatElement) getItem(position - 1);
			boolean sameAsPrevious = false;
			if (previousChatElement == null) {
				// First view
				sameAsPrevious = false;
			} else if (previousChatElement.isSystemMessage()
					&& currentChatElement.isSystemMessage()) {
				// System messages have no name
				sameAsPrevious = true;
			} else if (!previousChatElement.isSystemMessage()
					&& !currentChatElement.isSystemMessage()) {
				// If they're both normal messages, then we'll check the members and
				// see if they're the same
				if (previousChatElement.getMember().equals(
						currentChatElement.getMember())) {
					// Same member
					sameAsPrevious = true;
				}
			} else {
				// They've got one normal message and one system message, so
				// they can't be the same
				sameAsPrevious = false;
			}

			if (sameAsPrevious) {
				// INVISIBLE rather than GONE keeps the label's space in the layout for repeated
				// speakers.
				speaker.setVisibility(View.INVISIBLE);
				divider.setVisibility(View.GONE);
			} else {
				speaker.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}

			if (currentChatElement.isJoinMessage()
					|| currentChatElement.isLeaveMessage()) {
				speaker.setText("");
				message.setText(getJoinOrLeaveSpannable(currentChatElement,
						viewGroup.getContext()));
				message.setTypeface(null, Typeface.NORMAL);
			} else if (currentChatElement.isSystemMessage()) {
				// System messages are shown in bold with no speaker name
				speaker.setText("");
				message.setText(currentChatElement.getText());
				message.setTypeface(null, Typeface.BOLD);
			} else {
				speaker.setText(currentChatElement.getMember());
				// Unboxes the stored colour, so the member must already have an entry from
				// populateColorAndSpan.
				speaker.setTextColor(mMembers.get(currentChatElement
						.getMember()));
				message.setText(mSpannables.get(position));
				message.setTypeface(null, Typeface.NORMAL);
			}
		}

		return toReturn;
	}

	/**
	 * Build a span which will colourise the 'x' has joined/left text
	 */
	private Spannable getJoinOrLeaveSpannable(ChatElement element,
			Context context) {
		String stringResource;
		if (element.isJoinMessage()) {
			stringResource = getHasJoined();
		} else {
			stringResource = getHasLeft();
		}

		String memberName = element.getMember();
		// The member name is substituted into the subclass's format string.
		stringResource = String.format(stringResource, memberName);
		Spannable span = Spannable.Factory.getInstance().newSpannable(
				stringResource);

		// For Arabic the name is taken to sit at the end of the text, so the last
		// memberName.length() characters are coloured; for example "Sam" in a 15-character string
		// gets colour on 12..15.
		if (Locale.getDefault().getISO3Language().equalsIgnoreCase("ara")) {
			// Arabic
			span.setSpan(new ForegroundColorSpan(mMembers.get(memberName)),
					span.length() - memberName.length(), span.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			span.setSpan(new ForegroundColorSpan(mMembers.get(memberName)),
					0, memberName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return span;
	}

	/**
	 * Return the format string used when someone joins e.g. 'x has joined'
	 */
	public abstract String getHasJoined();

	/**
	 * Return the format string used when someone leaves e.g. 'x has left'
	 */
	public abstract String getHasLeft();

}

/*
 * Wraps an NsClientInfo record as a Parcelable bean, exposing its raw string fields through
 * getters and its flag and level parsing through NsClientInfo's own methods. update swaps in a
 * fresh record and reports whether any field that affects the thumbnail changed. writeToParcel and
 * the private Parcel constructor carry the fifteen strings in one fixed order, and the two must
 * stay in step.
 */
package com.zalmetix.assistant.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmetix.assistant.cpp.objects.NsClientInfo;
import com.zalmetix.assistant.cpp.objects.eNsClientVisualArrangement;

public class Student implements Parcelable {

	/**
	 * Public and replaced wholesale by update; every getter reads whichever record is current at
	 * the time of the call.
	 */
	public NsClientInfo info;

	public Student(NsClientInfo info) {
		this.info = info;
	}

	public String getId() {
		return info.getId();
	}

	public String getName() {
		return info.getUserAlias();
	}

	public String getUsername() {
		return info.m_ns_client_logged_on_user;
	}

	public boolean isLocked() {
		return info.isLocked();
	}

	public boolean isScreenLocked() {
		return info.isBlanked();
	}

	public boolean isPrintingLocked() {
		return info.isLockPrinter();
	}

	public int getAppBlockingLevel() {
		return info.getAppBlockingLevel();
	}

	public int getWebBlockingLevel() {
		return info.getWebBlockingLevel();
	}

	public String getCurrentApp() {
		return info.m_ns_client_current_application;
	}

	public String getCurrentWeb() {
		return info.m_ns_client_current_website;
	}

	/**
	 * True when the help-request field holds any non-empty string, following
	 * NsClientInfo.isHelpBeingRequested.
	 */
	public boolean getHelp() {
		return info.isHelpBeingRequested();
	}

	/**
	 * Returns true if the thumbnail needs updating
	 */
	public boolean update(NsClientInfo newInfo) {
		// Lock and blank are compared as parsed booleans, so a change from "1" to "yes" does not
		// count. User and connection are compared as raw strings, so any text change counts. The
		// new record is stored whether or not anything changed.
		boolean res = false;
		if (info.isLocked() != newInfo.isLocked())
			res = true;
		if (info.isBlanked() != newInfo.isBlanked())
			res = true;
		if (!info.m_ns_client_logged_on_user.equals(newInfo.m_ns_client_logged_on_user))
			res = true;
		if (!info.m_ns_client_connected.equals(newInfo.m_ns_client_connected))
			res = true;
		info = newInfo;
		return res;
	}

	/**
	 * Maps an eNsClientVisualArrangement code to the text to sort by. eUnknownSortingMode and any
	 * unmatched code fall back to the display name, so a code of 5 returns getName().
	 */
	public String getSortableField(int sortableField) {
		if (sortableField == eNsClientVisualArrangement.eByName)
			return getName();
		else if (sortableField == eNsClientVisualArrangement.eByUserName)
			return getUsername();
		else if (sortableField == eNsClientVisualArrangement.eByDescription)
			return info.m_ns_client_description;
		else if (sortableField == eNsClientVisualArrangement.eByClientVersion)
			return info.m_ns_client_version;
		else if (sortableField == eNsClientVisualArrangement.eByClientPlatform)
			return info.m_ns_client_platform_info;
		return getName();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order must match the reads in Student(Parcel). Inserting or moving one write
		// shifts every later field on the receiving side.
		dest.writeString(info.m_ns_client_id);
		dest.writeString(info.m_ns_client_connected);
		dest.writeString(info.m_ns_client_logged_on_user);
		dest.writeString(info.m_ns_client_user_alias);
		dest.writeString(info.m_ns_client_platform_info);
		dest.writeString(info.m_ns_client_description);
		dest.writeString(info.m_ns_client_version);
		dest.writeString(info.m_ns_client_is_locked);
		dest.writeString(info.m_ns_client_is_blanked);
		dest.writeString(info.m_ns_client_printer_access_is_locked);
		dest.writeString(info.m_ns_client_application_blocking_mode);
		dest.writeString(info.m_ns_client_internet_blocking_mode);
		dest.writeString(info.m_ns_client_is_requesting_help);
		dest.writeString(info.m_ns_client_current_application);
		dest.writeString(info.m_ns_client_current_website);
	}

	public static final Parcelable.Creator<Student> CREATOR = new Parcelable.Creator<Student>() {
		public Student createFromParcel(Parcel p) {
			return new Student(p);
		}

		public Student[] newArray(int size) {
			return new Student[size];
		}
	};

	private Student(Parcel p) {
		// Starts from a new NsClientInfo, whose fields default to empty strings, then overwrites
		// every field from the parcel in the order writeToParcel used.
		info = new NsClientInfo();
		info.m_ns_client_id = p.readString();
		info.m_ns_client_connected = p.readString();
		info.m_ns_client_logged_on_user = p.readString();
		info.m_ns_client_user_alias = p.readString();
		info.m_ns_client_platform_info = p.readString();
		info.m_ns_client_description = p.readString();
		info.m_ns_client_version = p.readString();
		info.m_ns_client_is_locked = p.readString();
		info.m_ns_client_is_blanked = p.readString();
		info.m_ns_client_printer_access_is_locked = p.readString();
		info.m_ns_client_application_blocking_mode = p.readString();
		info.m_ns_client_internet_blocking_mode = p.readString();
		info.m_ns_client_is_requesting_help = p.readString();
		info.m_ns_client_current_application = p.readString();
		info.m_ns_client_current_website = p.readString();
	}
}

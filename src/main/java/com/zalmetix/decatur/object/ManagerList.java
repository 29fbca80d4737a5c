/*
 * Wraps a core-side list of one of five fixed types and keeps one shared instance per type in
 * static fields. Callers reach a list through getCoreListFromType or a per-type getter, and each
 * builds its list on first use through getListFromEnum and the constructor. The constructor asks
 * the core to create the list and hands it the inherited notifiable, so list events reach
 * listeners registered on CoreList. die clears every cached reference, so the next getter call
 * builds a fresh list.
 */
package com.zalmetix.decatur.object;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.exceptions.CoreMissingException;

public class ManagerList extends CoreList {

    private static ManagerList mStoredList = null;
	private static ManagerList mRecentList = null;
	private static ManagerList mActiveList = null;
	private static ManagerList mBrowseList = null;
	private static ManagerList mGatewayList = null;

	// define our list types
	public static final int LISTTYPE_ACTIVE = 1;  // mActiveList
	public static final int LISTTYPE_STORED = 2;  // mStoredList
	public static final int LISTTYPE_BROWSE = 3;  // mBrowseList
	public static final int LISTTYPE_RECENT = 4;  // mRecentList
	public static final int LISTTYPE_GATEWAYS = 5; // mGatewayList

    private int mListType;

	/**
	 * Only the static references are cleared; instances that callers still hold keep their tokens.
	 */
	public static void die() {
		mStoredList = null;
		mRecentList = null;
		mActiveList = null;
		mBrowseList = null;
        mGatewayList = null;
	}

	/**
	 * Unknown type values, such as 0 or 6, fall through every branch and return null rather than
	 * throwing.
	 */
	public static ManagerList getCoreListFromType(CoreInterfaceable coreInterface, int listType) throws CoreMissingException {
		if( listType == LISTTYPE_STORED ) {
			return getStoredList(coreInterface);
		} else if( listType == LISTTYPE_RECENT ) {
			return getRecentList(coreInterface);
		} else if( listType == LISTTYPE_ACTIVE ) {
			return getActiveList(coreInterface);
		} else if( listType == LISTTYPE_BROWSE ) {
			return getBrowseList(coreInterface);
        } else if( listType == LISTTYPE_GATEWAYS ) {
            return getGatewayList(coreInterface);
        }
		return null;
	}

	/**
	 * Same lazy pattern as the other getters: the coreInterface argument is used only on the first
	 * call, and later calls return the cached list even if a different interface is passed.
	 */
	public static ManagerList getStoredList(CoreInterfaceable coreInterface) throws CoreMissingException {
		if (mStoredList == null) {
			mStoredList = getListFromEnum(coreInterface, LISTTYPE_STORED);
		}
		return mStoredList;
	}

	public static ManagerList getRecentList(CoreInterfaceable coreInterface) throws CoreMissingException {
		if (mRecentList == null) {
			mRecentList = getListFromEnum(coreInterface, LISTTYPE_RECENT);
		}
		return mRecentList;
	}

	public static ManagerList getActiveList(CoreInterfaceable coreInterface) throws CoreMissingException {
		if (mActiveList == null) {
			mActiveList = getListFromEnum(coreInterface, LISTTYPE_ACTIVE);
		}
		return mActiveList;
	}

	public static ManagerList getBrowseList(CoreInterfaceable coreInterface) throws CoreMissingException {
		if (mBrowseList == null) {
			mBrowseList = getListFromEnum(coreInterface, LISTTYPE_BROWSE);
		}
		return mBrowseList;
	}

    public static ManagerList getGatewayList( CoreInterfaceable coreInterface ) throws CoreMissingException {
        if( mGatewayList == null ) {
            mGatewayList = getListFromEnum(coreInterface, LISTTYPE_GATEWAYS);
        }
        return mGatewayList;
    }

	// pulls the list from Core's list creation call based on our constants above
	private static ManagerList getListFromEnum(CoreInterfaceable coreInterface, int listType) throws CoreMissingException {
        return new ManagerList(coreInterface, listType);
	}

	public ManagerList(CoreInterfaceable coreModImpl, int listType )  throws CoreMissingException {
		this(coreModImpl, listType, "");
	}

    public int getListType() {
        return mListType;
    }

	/**
	 * mDefaultNotifiable is an instance field initialised after super returns, so it is already
	 * set when passed to createList here; the returned token is what CoreList's count and lookup
	 * methods query.
	 */
	public ManagerList(CoreInterfaceable coreModImpl, int listType, String listJson )  throws CoreMissingException {
		super(coreModImpl);
        mListType = listType;
		mToken = getCoreMod().createList(getUserId(), listType, listJson, mDefaultNotifiable);
	}
}

/*
 * Abstract base fragment that sends lock, blank-screen, printer, preset-message, logout and app or
 * web restriction commands to the selected student ids through Native, and shows the results in
 * toolbar icons. Icon taps call request methods, and each request passes one of the Notifiable
 * fields as its callback. Those callbacks turn the reply's extra value into an icon state and call
 * the subclass's notifyDataSetChanged. Each view change in this class is posted to mHandler, so
 * worker threads and callbacks reach views through that one handler. onResume publishes the
 * fragment in the static instance and registers the notifiables, and onPause unregisters them and
 * clears it.
 */
package com.zalmetix.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.adapter.CheckableContextList;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.cpp.Notifiable;
import com.zalmetix.assistant.cpp.objects.eNsClientApplicationLockState;
import com.zalmetix.assistant.cpp.objects.eNsClientVisualArrangement;
import com.zalmetix.assistant.fragment.dialog.ConfirmDisconnectDialogFragment;
import com.zalmetix.assistant.fragment.dialog.ConfirmLogoutDialogFragment;
import com.zalmetix.library.common.activity.DialogActivity;
import com.zalmetix.library.view.CheckableLinearLayout;

import java.util.ArrayList;

/**
 * The view fields below are never assigned in this class, yet posted runnables dereference them,
 * so they must be set before any state setter, notifiable or listener runs; icon tags LOCKED and
 * UNLOCKED record the shown state and choose the next request.
 */
public abstract class StudentControllingFragment extends ConnectedFragment {
    /**
     * Tag to indicate the lock icon is locked.
     */
    protected static final String LOCKED = "locked";
    /**
     * Tag to indicate the lock icon is unlocked.
     */
    protected static final String UNLOCKED = "unlocked";

    /**
     * The code to identify the request to confirm log out.
     */
    private static final int REQUEST_CODE_CONFIRM_LOGOUT = 1;
    /**
     * The code to identify the requests to confirm disconnection.
     */
    private static final int REQUEST_CODE_CONFIRM_DISCONNECT = 2;

    /**
     * The Dropdown item listener interface.
     */
    public abstract static interface OnHideListenable {

        /**
         * The code to call when dropdown is hidden.
         */
        public void onHide();
    }

    /**
     * The current instance.
     */
    protected static StudentControllingFragment instance = null;

    /**
     * Last app restriction level received, one of the eNsClientApplicationLockState values;
     * setAppRestrictionState writes it on the caller's thread and its posted runnable reads it to
     * pick the icon.
     */
    public int mApplicationRestrictionIndex = 0;
    /**
     * Last web restriction level received, written and read the same way by
     * setWebRestrictionState.
     */
    public int mInternetRestrictionIndex = 0;

    /**
     * The web menu has four positions, 0 to 3, which WebAdapterListenerImpl maps to eAllowAll,
     * eApprovedOnly, eBlockRestricted and eBlockAll; the app menu below has only the first three.
     */
    protected CheckableContextList.WebCheckableContextList mWebAdapter = null;
    protected CheckableContextList.AppCheckableContextList mAppAdapter = null;

    /**
     * Labels are replaced from Native.getPresetMessages, so position i in this list sends preset
     * message i.
     */
    protected CheckableContextList mMessageAdapter = null;

    protected CheckableContextList.ConfigContextList mConfigAdapter = null;

    protected TextView mLockText;
    protected TextView mPrinterText;
    protected TextView mWebText;

    protected TextView mAppText;
    protected TextView mMessageText;
    protected TextView mGroupText;
    protected TextView mTitleView;

    protected TextView mScreenText;

    protected ImageView mLockIconImage;
    protected ImageView mPrinterIconImage;

    protected ImageView mWebIconImage;
    protected ImageView mAppIconImage;

    protected ImageView mScreenIconImage;
    protected ImageView mLogoutIconImage;
    
    protected ImageView mDisconnectIconImage;

    protected ImageView mMessageIconImage;

    protected CheckableLinearLayout mSettingsIconView;
    protected CheckableLinearLayout mThumbIconView;
    protected CheckableLinearLayout mMessageIconView;
    protected CheckableLinearLayout mGroupIconView;

    protected CheckableLinearLayout mWebIconView;
    protected CheckableLinearLayout mAppIconView;


    /**
     * Position 0 holds the prepended "All students" label, so adapter position p stands for group
     * index p - 1, and selected group -1 stands for position 0.
     */
    protected CheckableContextList.GroupCheckableContextList mGroupAdapter = null;

    /**
     * Bound to the looper of the thread that runs getContentView; every runnable posted in this
     * class runs on that thread.
     */
    protected Handler mHandler;

    @Override
    protected View getContentView(final LayoutInflater pInflater, final Bundle pSavedInstanceState) {

        // Must exist before the two notifiable calls below, because both of them post to it.
        mHandler = new Handler();

        // Labels and descriptions are parallel arrays, and their order must match the
        // position-to-level mapping in WebAdapterListenerImpl.
        mWebAdapter = new CheckableContextList.WebCheckableContextList(new String[]{getResources().getString(R.string.Unrestricted), getResources()
                .getString(R.string.ApprovedOnly), getResources().getString(R.string.BlockRestricted), getResources().getString(R.string.RestrictAll)}, new String[]{
                getResources().getString(R.string.Unrestrictedwebsiteaccess), getResources()
                .getString(R.string.Allowapprovedwebsitesonly), getResources().getString(R.string.Blockrestrictedwebsites), getResources().getString(R.string.Restrictallwebsites)});
        mAppAdapter = new CheckableContextList.AppCheckableContextList(new String[]{getResources().getString(R.string.AllowAll), getResources()
                .getString(R.string.ApprovedOnly), getResources().getString(R.string.BlockRestricted)});

        // Runs the preset and group handlers once to fill the initial state; both only post, so
        // their bodies run after this method returns, by which time mMessageAdapter and
        // mGroupAdapter below exist.
        mPresetMessagesNotifiable.onNotification(-1, -1, -1, -1);
        mGroupListNotifiable.onNotification(-1, -1, -1, -1);

        // ConfigAdapterListenerImpl treats positions 0, 1 and 2 as help toggle, sort by name and
        // sort as tutor, in this order.
        final String[] configs = new String[]{getResources().getString(R.string.HelpRequests), getResources().getString(R.string.SortbyName),
                getResources().getString(R.string.SortasTutor)};
        mConfigAdapter = new CheckableContextList.ConfigContextList(configs);
        // The approved-only and block-restricted entries are enabled only when the matching Native
        // list is non-empty.
        setAppAndWebRestrictionMenu(Native.getAppApprovedList().size() > 0, Native.getAppRestrictedList().size() > 0, Native.getWebApprovedList().size() > 0, Native.getWebRestrictedList().size() > 0);

        mMessageAdapter = new CheckableContextList(new ArrayList<String>());

        mGroupAdapter = new CheckableContextList.GroupCheckableContextList(new ArrayList<String>());

        // Only the handler and adapters are prepared here; no view is built or returned.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is published or registered when the activity is already finishing.
        if (!getActivity().isFinishing()) {
            // Set before the notifiables are registered.
            instance = this;

            // Posts the group label update before the group callback is registered.
            setSelectedGroupText();
            // Each Native setter below registers one callback, and onPause sets the same nine back
            // to null.
            Native.setGroupChangeNotifiable(mGroupListNotifiable);
            Native.setPresetMessageNotifiable(mPresetMessagesNotifiable);
            Native.setClientLockNotifiable(mLockScreenNotifiable);
            Native.setBlankScreenNotifiable(mBlankScreenNotifiable);
            Native.setPrinterLockNotifiable(mLockPrinterNotifiable);
            Native.setClientArrangementNotifiable(mNotifyDataSetChangedNotifiable);
            Native.setWebLockNotifiable(mWebLockNotifiable);
            Native.setAppLockNotifiable(mAppLockNotifiable);
            Native.setAppAndWebListNotifiable(mWebAndAppListNotifiable);

            // Presets are reloaded directly, because the message callback is unregistered while
            // the fragment is paused.
            mMessageAdapter.setLabels(Native.getPresetMessages());
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters every callback that onResume registered.
        Native.setGroupChangeNotifiable(null);
        Native.setPresetMessageNotifiable(null);
        Native.setClientLockNotifiable(null);
        Native.setBlankScreenNotifiable(null);
        Native.setPrinterLockNotifiable(null);
        Native.setClientArrangementNotifiable(null);
        Native.setWebLockNotifiable(null);
        Native.setAppLockNotifiable(null);
        Native.setAppAndWebListNotifiable(null);
        // Also passes null for the arrangement request, whose callback is mRequestSortNotifiable
        // set in ConfigAdapterListenerImpl.
        Native.RequestCurrentNsClientVisualArrangement(null);
        // Cleared last.
        instance = null;
    }

    /**
     * Sets the initial states of icons.
     */
    public void setInitialStates() {
        // Reads Native's current flags and levels on a new thread; each setter posts its view work
        // to mHandler, and the message icon counts as enabled when at least one preset exists.
        new Thread() {
            @Override
            public void run() {
                setScreenState(Native.isBlankScreens);
                setLockState(Native.isScreenLocked);
                setPrinterState(Native.isPrintLocked);
                setMessageState(Native.getPresetMessages().size() >= 1);
                setAppRestrictionState(Native.mAppLockLevel);
                setWebRestrictionState(Native.mWebLockLevel);
            }
        }.start();
    }

    /**
     * Returns current selected student list.
     *
     * @return the id list.
     */
    private ArrayList<String> getCurrentIds() {
        // Ids of the students that every command in this class applies to, taken from
        // Native.ClientServer; the list may be empty.
        return Native.ClientServer.getCurrentIdListClone();
    }

    /**
     * Locks or unlocks students.
     */
    public void lockOrUnlockStudents() {
        // setScreenState disables the lock icon while screens are blanked, so during that time
        // this method does nothing.
        if (mLockIconImage.isEnabled()) {
            final ArrayList<String> ids = getCurrentIds();
            // An empty id list with a group selected (index 0 or more) means a group with no
            // members, and no request is sent; an empty list with no group selected (-1) is still
            // sent.
            boolean isEmptyGroup = (ids.size() == 0 && Native.ClientServer.getSelectedGroup() >= 0);
            if (!isEmptyGroup) {
                // A null or UNLOCKED tag sends a lock request (true) and LOCKED sends an unlock;
                // the icon is updated by mLockScreenNotifiable, not here.
                if (mLockIconImage.getTag() == null || mLockIconImage.getTag().toString().equals(UNLOCKED)) {
                    Native.RequestNsClientLockScreens(mLockScreenNotifiable, ids, true);
                }
                else {
                    Native.RequestNsClientLockScreens(mLockScreenNotifiable, ids, false);
                }
            }
        }
    }

    /**
     * Locks or unlocks screens.
     */
    public void screenLockUnlock() {
        // Same toggle as the lock icon: an untagged or UNLOCKED screen icon sends a blank request
        // and LOCKED sends an unblank; the callback updates the icon.
        if (mScreenIconImage.isEnabled()) {
            final ArrayList<String> ids = getCurrentIds();
            if (mScreenIconImage.getTag() == null || mScreenIconImage.getTag().toString().equals(UNLOCKED)) {
                Native.RequestNsClientBlankScreens(mBlankScreenNotifiable, ids, true);
            }
            else {
                Native.RequestNsClientBlankScreens(mBlankScreenNotifiable, ids, false);
            }
        }
    }

    /**
     * Locks or unlocks printers.
     */
    public void printerLockUnlock() {
        // Unlike the lock and screen methods, this one has no enabled check; the tag alone picks
        // lock or unlock.
        final ArrayList<String> ids = getCurrentIds();
        if (mPrinterIconImage.getTag() == null || mPrinterIconImage.getTag().toString().equals(UNLOCKED)) {
            Native.RequestNsClientLockPrinters(mLockPrinterNotifiable, ids, true);
        }
        else {
            Native.RequestNsClientLockPrinters(mLockPrinterNotifiable, ids, false);
        }
    }

    /**
     * Logs out students.
     */
    public void logout() {
        // Posted so that the dialog activity is started on the handler's thread; the answer comes
        // back with REQUEST_CODE_CONFIRM_LOGOUT.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final Intent newIntent = new Intent(getActivity(), DialogActivity.class);
                newIntent.setAction(ConfirmLogoutDialogFragment.class.getCanonicalName());
                // Started on the host activity, so the result is delivered to the activity's
                // onActivityResult with this request code.
                getActivity().startActivityForResult(newIntent, REQUEST_CODE_CONFIRM_LOGOUT);
            }
        });
    }

    /**
     * Disconnects from service.
     */
    private void disconnect() {
        // Called only from onBack; the answer comes back with REQUEST_CODE_CONFIRM_DISCONNECT.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final Intent newIntent = new Intent(getActivity(), DialogActivity.class);
                newIntent.setAction(ConfirmDisconnectDialogFragment.class.getCanonicalName());
                getActivity().startActivityForResult(newIntent, REQUEST_CODE_CONFIRM_DISCONNECT);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK acts, and any other result code leaves things unchanged.
        if (requestCode == REQUEST_CODE_CONFIRM_LOGOUT) {
            if (resultCode == Activity.RESULT_OK) {
                // The logout uses the ids selected when the confirmation returns, not those
                // selected when the dialog opened.
                Native.RequestNsClientsLogoutSafe(getCurrentIds());
            }
        }
        else if (requestCode == REQUEST_CODE_CONFIRM_DISCONNECT) {
            if (resultCode == Activity.RESULT_OK) {
                // mDisconnectNotifiable finishes the activity once Native reports the disconnect.
                Native.DisconnectFromAssistantService(mDisconnectNotifiable);

                // Hedge our bets if for some reason we don't get the associated notify.
                new Thread() {

                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void run() {
                        try {
                            // After 2000 ms the callback is called directly, and hasDisconnected
                            // ensures the activity is finished at most once, even if Native's own
                            // notification came first.
                            Thread.sleep(2000);
                            mDisconnectNotifiable.onNotification(-1, -1, -1, -1);
                        }
                        catch (Exception ex) {
                            // If the sleep or the callback throws, for example because
                            // getActivity() returns null after detach, a second finish is tried
                            // and any exception from it is dropped.
                            try {
                                getActivity().finish();
                            }
                            catch (Exception e) {                }
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Sets icon state.
     *
     * @param locked true if locked false otherwise.
     */
    public void setLockState(final boolean locked) {

        // The tag mirrors the image so that lockOrUnlockStudents can choose the next request.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (locked) {
                    mLockIconImage.setImageResource(R.drawable.ic_lock_locked);
                    mLockIconImage.setTag(LOCKED);
                }
                else {
                    mLockIconImage.setImageResource(R.drawable.ic_lock_unlocked);
                    mLockIconImage.setTag(UNLOCKED);
                }
            }
        });
    }

    /**
     * Sets icon state.
     *
     * @param locked true if locked false otherwise.
     */
    public void setScreenState(final boolean locked) {

        // Blanking takes priority over the lock: the lock icon is disabled and forced to the
        // transparent unlocked image with an UNLOCKED tag.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (locked) {
                    mLockIconImage.setEnabled(false);
                    mLockIconImage.setTag(UNLOCKED);
                    mLockIconImage.setImageResource(R.drawable.ic_lock_unlocked_transparent);
                    mScreenIconImage.setImageResource(R.drawable.ic_screen_blank);
                    mScreenIconImage.setTag(LOCKED);
                }
                else {
                    // Unblanking re-enables the lock icon and shows the unlocked image, but its
                    // tag is left as it was.
                    mLockIconImage.setEnabled(true);
                    mLockIconImage.setImageResource(R.drawable.ic_lock_unlocked);
                    mScreenIconImage.setImageResource(R.drawable.ic_screen);
                    mScreenIconImage.setTag(UNLOCKED);
                }
            }
        });
    }

    /**
     * Sets icon state.
     *
     * @param locked true if locked false otherwise.
     */
    public void setPrinterState(final boolean locked) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (locked) {
                    mPrinterIconImage.setImageResource(R.drawable.ic_printing_restricted);
                    mPrinterIconImage.setTag(LOCKED);
                }
                else {
                    mPrinterIconImage.setImageResource(R.drawable.ic_print_unrestricted);
                    mPrinterIconImage.setTag(UNLOCKED);
                }
            }
        });
    }

    /**
     * Sets icon state.
     *
     * @param enabled true if enabled false otherwise.
     */
    public void setMessageState(final boolean enabled) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // True means at least one preset exists; the LOCKED tag marks the case with no
                // presets.
                if (enabled) {
                    mMessageIconImage.setImageResource(R.drawable.ic_message);
                    mMessageIconImage.setTag(UNLOCKED);
                }
                else {
                    mMessageIconImage.setImageResource(R.drawable.ic_message_transparent);
                    mMessageIconImage.setTag(LOCKED);
                }
            }
        });
    }

    /**
     * Sets web restriction levels.
     *
     * @param state the state
     */
    private void setWebRestrictionState(final int state) {
        // Stored before posting, so if several calls queue up, each runnable reads the last stored
        // level rather than its own argument.
        mInternetRestrictionIndex = state;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // A level outside the four constants leaves the image unchanged, but the icon is
                // still enabled.
                mWebIconImage.setEnabled(true);

                if (mInternetRestrictionIndex == eNsClientApplicationLockState.eAllowAll) {
                    mWebIconImage.setImageResource(R.drawable.ic_web_unrestricted);
                }
                else if (mInternetRestrictionIndex == eNsClientApplicationLockState.eApprovedOnly) {
                    mWebIconImage.setImageResource(R.drawable.ic_web_approved);
                }
                else if (mInternetRestrictionIndex == eNsClientApplicationLockState.eBlockRestricted) {
                    mWebIconImage.setImageResource(R.drawable.ic_web_restricted);
                }
                else if (mInternetRestrictionIndex == eNsClientApplicationLockState.eBlockAll) {
                    mWebIconImage.setImageResource(R.drawable.ic_web_restrict_all);
                }

                // Redraws the web menu rows after the level changes.
                mWebAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets application restriction levels.
     *
     * @param state the state
     */
    private void setAppRestrictionState(final int state) {
        // Same store-then-post pattern as setWebRestrictionState, using the app icon and menu.
        mApplicationRestrictionIndex = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAppIconImage.setEnabled(true);

                if (mApplicationRestrictionIndex == eNsClientApplicationLockState.eAllowAll) {
                    mAppIconImage.setImageResource(R.drawable.ic_app_unrestricted);
                }
                else if (mApplicationRestrictionIndex == eNsClientApplicationLockState.eApprovedOnly) {
                    mAppIconImage.setImageResource(R.drawable.ic_app_approved);
                }
                else if (mApplicationRestrictionIndex == eNsClientApplicationLockState.eBlockRestricted) {
                    mAppIconImage.setImageResource(R.drawable.ic_app_restricted);
                }
                else if (mApplicationRestrictionIndex == eNsClientApplicationLockState.eBlockAll) {
                    mAppIconImage.setImageResource(R.drawable.ic_app_restrict_all);
                }

                mAppAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets restriction menu states.
     *
     * @param appApproved  true if there is approved application lists
     * @param appRestricted true if there is restricted application lists
     * @param webApproved  true if there is approved webpage lists
     * @param webRestricted true if there is restricted webpage lists
     */
    private void setAppAndWebRestrictionMenu(final boolean appApproved, final boolean appRestricted, final boolean webApproved, final boolean webRestricted) {
        // Pre-set any limiting menu groups.
        mWebAdapter.setEnabledFields(new boolean[]{true, webApproved, webRestricted, true});
        // Flags follow menu positions, and the first entry is always enabled (for web the last one
        // too); for example, no approved apps but some restricted apps gives {true, false, true},
        // so "Approved only" cannot be chosen.
        mAppAdapter.setEnabledFields(new boolean[]{true, appApproved, appRestricted});

        // Both menus are redrawn so that the changed enabled flags show.
        mWebAdapter.notifyDataSetChanged();
        mAppAdapter.notifyDataSetChanged();
    }

    /**
     * Sets app restriction level.
     *
     * @param state the state
     */
    public void setAppRestrictionLevel(final int state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Goes to this fragment, whose views outlive a pause. These wrappers post twice:
                // once here and again inside the state setter.
                setAppRestrictionState(state);
            }
        });
    }

    /**
     * Sets web restriction level.
     *
     * @param state the state
     */
    public void setWebRestrictionLevel(final int state) {
        // Same double post as setAppRestrictionLevel; mWebLockNotifiable calls this wrapper
        // instead of the state setter.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setWebRestrictionState(state);
            }
        });
    }

    /**
     * Sets lock icon.
     *
     * @param locked teh state
     */
    public void setLockIcon(final boolean locked) {
        // setLockState posts again, so the icon changes two handler turns after this call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setLockState(locked);
            }
        });
    }

    /**
     * Sets screen icon.
     *
     * @param locked the state
     */
    public void setScreenIcon(final boolean locked) {
        // Wraps setScreenState, which also updates the lock icon, with the same double post.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setScreenState(locked);
            }
        });
    }

    /**
     * Sets printer icon.
     *
     * @param locked the state.
     */
    public void setPrinterIcon(final boolean locked) {
        // Wraps setPrinterState with the same double post.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setPrinterState(locked);
            }
        });
    }

    /**
     * Sets message icon state.
     */
    public void setMessagesButton() {
        // The preset count is read on the handler thread when the runnable runs, while
        // setInitialStates reads it on its worker thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setMessageState(Native.getPresetMessages().size() > 0);
            }
        });
    }

    /**
     * Adjusts app and web restriction menu.
     *
     * @param appApproved  true if there is approved application lists
     * @param appRestricted true if there is restricted application lists
     * @param webApproved  true if there is approved webpage lists
     * @param webRestricted true if there is restricted webpage lists
     */
    public void setAppAndWebRestrictionLevelsEnabled(final boolean appApproved, final boolean appRestricted, final boolean webApproved, final boolean webRestricted) {
        // Runs setAppAndWebRestrictionMenu on the handler thread, since it changes adapter state.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setAppAndWebRestrictionMenu(appApproved, appRestricted, webApproved, webRestricted);
            }
        });
    }

    /**
     * Notifies dataset is changed.
     */
    public abstract void notifyDataSetChanged();

    /**
     * Sets and displays the group selected group name text.
     */
    protected void setSelectedGroupText() {

        // Prefers mTitleView when it is set and falls back to mGroupText; when both are null,
        // nothing is posted.
        TextView groupLabel = (mTitleView == null) ? mGroupText : mTitleView;

        if (groupLabel != null) {

            final TextView finalLabel = groupLabel;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Group index g shows adapter item g + 1 because position 0 holds "All
                    // students"; for example, group 2 shows item 3.
                    if (Native.ClientServer.getSelectedGroup() != -1) {
                        finalLabel.setText((String) mGroupAdapter.getItem(Native.ClientServer.getSelectedGroup() + 1));
                    }
                    else {
                        // getActivity() is null once the fragment is detached; then the exception
                        // is caught and the label keeps its old text.
                        try {
                            finalLabel.setText(getActivity().getString(R.string.AllStudents));
                        }
                        catch (NullPointerException e) {

                        }
                    }

                    mGroupAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public boolean onBack() {
        // Back opens the disconnect confirmation and returns true.
        disconnect();
        return true;
    }

    /**
     * Hides dropdown list.
     */
    public abstract void hideDropdown();

    /**
     * Whether the disconnect has already been handled.
     */
    private boolean hasDisconnected = false;
    /**
     * Reply to RequestCurrentNsClientVisualArrangement: context is passed to sort as the
     * arrangement and extra == 1 as its boolean flag.
     */
    private Notifiable mRequestSortNotifiable = new Notifiable() {
        public void onNotification(int notification, int errorCode, int context, int extra) {
            Native.sort(context, extra == 1);
            notifyDataSetChanged();
        }
    };

    /**
     * Called by Native on disconnect and also by the fallback thread in onActivityResult 2000 ms
     * after the request.
     */
    private Notifiable mDisconnectNotifiable = new Notifiable() {
        public void onNotification(int notification, int errorCode, int context, int extra) {
            // We might get multiple disconnect notifies. Only close the activity once.
            if (!hasDisconnected) {
                hasDisconnected = true;
                getActivity().finish();
            }
        }
    };

    /**
     * The reply carries the new state in extra: 1 means locked and any other value unlocked.
     */
    private Notifiable mLockScreenNotifiable = new Notifiable() {
        public void onNotification(int notification, int errorCode, int context, int extra) {
            setLockState(extra == 1);
            notifyDataSetChanged();
        }
    };

    /**
     * extra equal to 1 means the screens are blanked, which also disables the lock icon in
     * setScreenState.
     */
    private Notifiable mBlankScreenNotifiable = new Notifiable() {
        public void onNotification(int notification, int errorCode, int context, int extra) {
            setScreenState(extra == 1);
            notifyDataSetChanged();
        }
    };

    /**
     * extra equal to 1 means the printers are locked.
     */
    private Notifiable mLockPrinterNotifiable = new Notifiable() {
        public void onNotification(int notification, int errorCode, int context, int extra) {
            setPrinterState(extra == 1);
            notifyDataSetChanged();
        }
    };

    /**
     * extra is the new level itself, one of the eNsClientApplicationLockState values, and is
     * stored as it is.
     */
    private Notifiable mAppLockNotifiable = new Notifiable() {
        public void onNotification(int notification, int errorCode, int context, int extra) {
            setAppRestrictionState(extra);
            notifyDataSetChanged();
        }
    };

    private Notifiable mWebLockNotifiable = new Notifiable() {
        public void onNotification(int notification, int errorCode, int context, int extra) {
            // A reply that arrives after a pause still updates this fragment's icon.
            setWebRestrictionLevel(extra);
            notifyDataSetChanged();
        }
    };

    /**
     * Recomputes the menu enabled flags from the four Native list sizes whenever the lists change,
     * with the same test used in getContentView.
     */
    private Notifiable mWebAndAppListNotifiable = new Notifiable() {
        public void onNotification(int notification, int errorCode, int context, int extra) {
            setAppAndWebRestrictionLevelsEnabled(Native.getAppApprovedList().size() > 0, Native.getAppRestrictedList().size() > 0, Native.getWebApprovedList().size() > 0, Native.getWebRestrictedList().size() > 0);
        }
    };

    /**
     * Registered for client arrangement changes and only asks the subclass to redraw.
     */
    protected Notifiable mNotifyDataSetChangedNotifiable = new Notifiable() {
        public void onNotification(int notification, int errorCode, int context, int extra) {
            notifyDataSetChanged();
        }
    };

    /**
     * Ignores its arguments and reads the presets again; labels are replaced only for a non-empty
     * list, so an empty list keeps the old labels but shows the transparent icon with a LOCKED
     * tag.
     */
    protected Notifiable mPresetMessagesNotifiable = new Notifiable() {
        public void onNotification(int notification, int errorCode, int context, int extra) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> messages = Native.getPresetMessages();

                    if (messages != null && messages.size() != 0) {
                        mMessageIconImage.setImageResource(R.drawable.ic_message);
                        mMessageIconImage.setTag(UNLOCKED);
                        mMessageAdapter.setLabels(Native.getPresetMessages());
                        mMessageAdapter.notifyDataSetChanged();
                    }
                    else {
                        mMessageIconImage.setImageResource(R.drawable.ic_message_transparent);
                        mMessageIconImage.setTag(LOCKED);
                    }
                }
            });
        }
    };

    /**
     * Inserts "All students" at index 0 of the group names before they become labels, which
     * creates the position offset that GroupAdapterListenerImpl and setSelectedGroupText use.
     */
    protected Notifiable mGroupListNotifiable = new Notifiable() {
        public void onNotification(int notification, int errorCode, int context, int extra) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Any exception in this block is caught and ignored, and the group views keep
                    // their previous state.
                    try {
                        ArrayList<String> groupNameList = Native.ClientServer.getGroupNameListClone();
                        String selectedGroupName = Native.ClientServer.getCurrentGroupName();

                        if (groupNameList.size() > 0) {
                            mGroupIconView.setVisibility(View.VISIBLE);
                            String allStudents = getResources().getString(R.string.AllStudents);
                            groupNameList.add(0, allStudents);
                            mGroupAdapter.setLabels(groupNameList);
                            mGroupAdapter.notifyDataSetChanged();

                            // A null current group name is shown as "All students".
                            if (selectedGroupName == null) {
                                mTitleView.setText(allStudents);
                            }
                            else {
                                mTitleView.setText(selectedGroupName);
                            }
                        }
                        else {
                            // With no groups, the group icon is hidden and the adapter labels are
                            // not changed.
                            mGroupIconView.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception ex) {

                    }
                }
            });
        }
    };

    /**
     * The implementation of the popup adapter.
     */
    protected class GroupAdapterListenerImpl implements AdapterView.OnItemClickListener {

        /**
         * The icon responsible for this dropdown.
         */
        private CheckableLinearLayout mIcon;

        /**
         * The cast throws ClassCastException unless icon is a CheckableLinearLayout; the other
         * listeners below cast in the same way.
         */
        public GroupAdapterListenerImpl(View icon) {
            mIcon = (CheckableLinearLayout) icon;
        }

        @Override
        public void onItemClick(final AdapterView<?> pParent, final View pView, final int pPosition, final long pId) {
            // Position 0 ("All students") maps to group -1, and position p maps to group p - 1.
            Native.ClientServer.setClientGroup(pPosition - 1);
            setSelectedGroupText();
            // Unchecks the toolbar icon that opened the dropdown, then hides the dropdown.
            mIcon.setChecked(false);
            hideDropdown();
        }
    }

    /**
     * The implementation of the popup adapter.
     */
    protected class ConfigAdapterListenerImpl implements AdapterView.OnItemClickListener {

        /**
         * The icon responsible for this dropdown.
         */
        private CheckableLinearLayout mIcon;

        public ConfigAdapterListenerImpl(View icon) {
            mIcon = (CheckableLinearLayout) icon;
        }

        @Override
        public void onItemClick(final AdapterView<?> pParent, final View pView, final int pPosition, final long pId) {
            /**
             * Handle settings menu selection.
             */
            if (pPosition == 0) {
                // These flags are static on ConfigContextList and so are shared by every instance;
                // position 0 flips help display.
                CheckableContextList.ConfigContextList.isHelpEnabled = !CheckableContextList.ConfigContextList.isHelpEnabled;
                notifyDataSetChanged();
            }
            else if (pPosition == 1) {
                CheckableContextList.ConfigContextList.isSortedAlphabetical = true;
                CheckableContextList.ConfigContextList.isSortedAsTutor = false;
                // Sorts by name at once, and the two sort flags are kept mutually exclusive.
                Native.sort(eNsClientVisualArrangement.eByName, true);
                notifyDataSetChanged();
            }
            else if (pPosition == 2) {
                CheckableContextList.ConfigContextList.isSortedAlphabetical = false;
                CheckableContextList.ConfigContextList.isSortedAsTutor = true;
                // Sorting as tutor is asynchronous: mRequestSortNotifiable sorts and redraws when
                // Native replies, and onPause passes null for this request.
                Native.RequestCurrentNsClientVisualArrangement(mRequestSortNotifiable);
            }

            // The config menu is redrawn and the dropdown closed for every position, including
            // ones not handled above.
            mConfigAdapter.notifyDataSetChanged();

            mIcon.setChecked(false);

            hideDropdown();
        }
    }

    /**
     * The implementation of the popup adapter.
     */
    protected class MessageAdapterListenerImpl implements AdapterView.OnItemClickListener {

        /**
         * The icon responsible for this dropdown.
         */
        private CheckableLinearLayout mIcon;

        public MessageAdapterListenerImpl(View icon) {
            mIcon = (CheckableLinearLayout) icon;
        }

        @Override
        public void onItemClick(final AdapterView<?> pParent, final View pView, final int pPosition, final long pId) {

            try {
                // The position indexes Native's preset list directly, matching the label order
                // taken from the same list; an out-of-range index or any other exception is logged
                // and nothing is sent.
                String message = Native.getPresetMessages().get(pPosition);
                Native.RequestNsClientSendMessageSafe(getCurrentIds(), message);
            }
            catch (Exception ex) {
                Log.e("StudentControllingFragment", "Error retrieving preset message");
            }

            // The dropdown closes whether or not the message was sent.
            mIcon.setChecked(false);
            hideDropdown();
        }
    }

    /**
     * The implementation of the popup adapter.
     */
    protected class AppAdapterListenerImpl implements AdapterView.OnItemClickListener {

        /**
         * The icon responsible for this dropdown.
         */
        private CheckableLinearLayout mIcon;

        public AppAdapterListenerImpl(View icon) {
            mIcon = (CheckableLinearLayout) icon;
        }

        @Override
        public void onItemClick(final AdapterView<?> pParent, final View pView, final int pPosition, final long pId) {
            // A disabled position, meaning an empty approved or restricted list, sends nothing and
            // leaves the dropdown open.
            if (mAppAdapter.isEnabled(pPosition)) {
                final ArrayList<String> ids = getCurrentIds();
                if (pPosition == 0) {
                    // The icon is not changed here; mAppLockNotifiable updates it from the reply.
                    Native.RequestNsClientApplicationLockStateChange(mAppLockNotifiable, ids, eNsClientApplicationLockState.eAllowAll);
                }
                else if (pPosition == 1) {
                    Native.RequestNsClientApplicationLockStateChange(mAppLockNotifiable, ids, eNsClientApplicationLockState.eApprovedOnly);
                }
                else if (pPosition == 2) {
                    Native.RequestNsClientApplicationLockStateChange(mAppLockNotifiable, ids, eNsClientApplicationLockState.eBlockRestricted);
                }

                mAppAdapter.notifyDataSetChanged();
                mIcon.setChecked(false);
                hideDropdown();
            }
        }
    }

    /**
     * The implementation of the popup adapter.
     */
    protected class WebAdapterListenerImpl implements AdapterView.OnItemClickListener {

        /**
         * The icon responsible for this dropdown.
         */
        private CheckableLinearLayout mIcon;

        public WebAdapterListenerImpl(View icon) {
            mIcon = (CheckableLinearLayout) icon;
        }

        @Override
        public void onItemClick(final AdapterView<?> pParent, final View pView, final int pPosition, final long pId) {
            if (mWebAdapter.isEnabled(pPosition)) {
                final ArrayList<String> ids = getCurrentIds();

                // Positions 0 to 3 map to the four levels in menu order, and mWebLockNotifiable
                // updates the icon from the reply.
                if (pPosition == 0) {
                    Native.RequestNsClientWebLockStateChange(mWebLockNotifiable, ids, eNsClientApplicationLockState.eAllowAll);
                }
                else if (pPosition == 1) {
                    Native.RequestNsClientWebLockStateChange(mWebLockNotifiable, ids, eNsClientApplicationLockState.eApprovedOnly);
                }
                else if (pPosition == 2) {
                    Native.RequestNsClientWebLockStateChange(mWebLockNotifiable, ids, eNsClientApplicationLockState.eBlockRestricted);
                }
                else if (pPosition == 3) {
                    Native.RequestNsClientWebLockStateChange(mWebLockNotifiable, ids, eNsClientApplicationLockState.eBlockAll);
                }

                mWebAdapter.notifyDataSetChanged();
                mIcon.setChecked(false);
                hideDropdown();
            }
        }
    }

    /**
     * The implementation to call when dropdown is hidden.
     */
    protected class UncheckOnHideListener implements OnHideListenable {

        /**
         * The icon responsible for this dropdown.
         */
        private CheckableLinearLayout mIcon;

        /**
         * The cast is the same as in the other listeners, and a non-checkable icon fails here
         * rather than in onHide.
         */
        public UncheckOnHideListener(View icon) {
            mIcon = (CheckableLinearLayout) icon;
        }

        @Override
        public void onHide() {
            try {
                // An exception while unchecking is only logged.
                mIcon.setChecked(false);
            }
            catch (Exception ex) {
                Log.e("StudentControllingFragment", "Exception while hiding dropdown");
            }
        }
    }

}

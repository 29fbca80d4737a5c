/*
 * A test Session for a named machine. The constructor takes its token from createSession with
 * itself as the session and stores the password under tagPassword, then calls createSession, so
 * the password is set before any connect. destroy only disconnects, and every reject code maps to
 * the session's own reject string.
 */
package com.zalmetix.decatur;

import com.zalmetix.decatur.exceptions.CoreMissingException;
import com.zalmetix.decatur.object.Session;

/** A caller's session to a machine of the core, with its password. */
public class MachineSession extends Session {

    public MachineSession(CoreInterfaceable core, String machine, String password) throws CoreMissingException {
        super(core);
        mToken = getCoreMod().createSession(1, 0, machine, this);
        enterPassword(password);
        createSession();
    }

    public void enterPassword(String password) throws CoreMissingException {
        getCoreMod().setTaggedString(mToken, DecaturConstants.tagPassword, password);
    }

    public void connect() throws CoreMissingException {
        getCoreMod().connectSession(mToken);
    }

    @Override
    public void destroy() {
        disconnect();
    }

    @Override
    protected String getRejectString(int rejectCode) {
        return getSessionRejectString();
    }
}

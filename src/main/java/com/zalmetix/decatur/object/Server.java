/*
 * Wraps a stored server node in the core and reads or writes its name, address, key, operator and
 * password through tagged strings. A static map from node token to wrapper is filled by both
 * constructors, so getServer returns the one wrapper for a token and creates it only when absent.
 * The first constructor adds and commits a new node; the second wraps an existing token.
 * updateValues writes each tag and then commits, and destroy removes the node and its map entry.
 */
package com.zalmetix.decatur.object;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.CoreModImpl;
import com.zalmetix.decatur.DecaturConstants;
import com.zalmetix.decatur.exceptions.CoreMissingException;
import com.zalmetix.decatur.log.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Server extends CoreInterfaceObject {
    /**
     * Shared across all instances; a later constructor for the same token replaces the earlier
     * entry.
     */
    private static HashMap<Integer, Server> mServerList = new HashMap<Integer, Server>();

	public Server(CoreInterfaceable coreInterface, String name, String address, String key, String operator, String password  ) throws CoreMissingException {
		super(coreInterface);

        // create a node for this new server
        {
            JSONObject json = new JSONObject();
            try {
                json.put("Name", name);
                json.put("Address", address);
                json.put("Key", key);
                json.put("OperatorName", operator);
                json.put("Password", password);
            } catch( JSONException e ) { }

            // The JSON is built even if a put fails, and addNode returns the token later used as
            // the map key.
            mToken = getCoreMod().addNode(2, json.toString());
        }

        // commit the node to storage
        getCoreMod().commitNode(mToken);

        // add to our list..
		mServerList.put(mToken, this);
	}

	public Server(CoreInterfaceable coreInterface, int serverToken) {
		super(coreInterface);

		mToken = serverToken;
		mServerList.put(mToken, this);
	}

	/**
	 * Tags are written one by one before the single commit, so if a later setValue throws, earlier
	 * tags are already changed but not committed; the exception is logged and rethrown.
	 */
	public void updateValues( String name, String address, String key, String operator, String password ) throws Exception {
		try {
			// set our values
            setValue(mToken, DecaturConstants.tagName, name);
            setValue(mToken, DecaturConstants.tagAddress, address);
            setValue(mToken, DecaturConstants.tagKey, key);
            setValue(mToken, DecaturConstants.tagOperatorName, operator);
            setValue(mToken, DecaturConstants.tagPassword, password);

            // commit
            getCoreMod().commitNode(mToken);

        } catch (Exception e) {
			Log.e("Gateway", "Exception updating values: " + Log.getStackTrace(e));
			throw e;
		}
	}

	/**
	 * A null from the core becomes an empty string, so the getters below never return null.
	 */
	private String getStringTag(int objectToken, int tag, String defValue) throws CoreMissingException {
		String toReturn = this.getCoreMod().getTaggedString(objectToken, tag, defValue);
		if (toReturn == null) {
			toReturn = "";
		}
		return toReturn;
	}

	private void setValue(int token, int tag, String value) throws CoreMissingException {
		this.getCoreMod().setTaggedString(token, tag, value);
	}

	public String getName() throws CoreMissingException {
		// A token of -1 means no node, and the getters return an empty string without calling the
		// core.
		return (mToken == -1 ? "" : this.getStringTag(mToken, DecaturConstants.tagName, ""));

	}

	public String getHostname() throws CoreMissingException {
		// tagHostname is read here but never written by this class.
		return (mToken == -1 ? "" : this.getStringTag(mToken, DecaturConstants.tagHostname, ""));
	}

	public String getAddress() throws CoreMissingException {
		return (mToken == -1 ? "" : this.getStringTag(mToken, DecaturConstants.tagAddress, ""));

	}

	public String getKey() throws CoreMissingException {
		return (mToken == -1 ? "" : this.getStringTag(mToken, DecaturConstants.tagKey, ""));
	}

	public String getOperator() throws CoreMissingException {
		return (mToken == -1 ? "" : this.getStringTag(mToken, DecaturConstants.tagOperatorName, ""));
	}

	public String getPassword() throws CoreMissingException {
		return (mToken == -1 ? "" : this.getStringTag(mToken, DecaturConstants.tagPassword, ""));
	}

    /**
     * Failures are logged and swallowed, and the map entry is left in place; destroy removes it.
     */
    public void remove(){
        try {
            getCoreMod().removeNode(mToken);
        }catch(Exception e){
            Log.e("Gateway", "Exception when removing Node");
        }
    }

	/**
	 * The constructor registers itself in mServerList, so the get after it finds the new wrapper;
	 * the created object is not otherwise kept.
	 */
	public static Server getServer(CoreModImpl coreModImpl, int serverToken) throws Exception {
		if (!mServerList.containsKey(serverToken)) {
			new Server(coreModImpl, serverToken);
		}
		return mServerList.get(serverToken);
	}

    @Override
    public void destroy() {
        // always remove the node, and the wrapper with it, so getServer makes a new one
        remove();
        mServerList.remove(mToken);
    }

}

/*
 * Holds one remote client's state as public string fields, all starting empty, and derives typed
 * values from them. The flag getters treat any non-empty text as true, except isConnected, which
 * needs exactly "1". The blocking levels are parsed as integers and fall back to -1.
 */
package com.zalmetix.assistant.cpp.objects;

public class NsClientInfo  {
	
	public String m_ns_client_id = "";
	public String m_ns_client_connected = "";
	public String m_ns_client_logged_on_user = "";
	public String m_ns_client_user_alias = "";
	public String m_ns_client_platform_info = "";
	public String m_ns_client_description = "";
	public String m_ns_client_version = "";
	public String m_ns_client_is_locked = "";
	public String m_ns_client_is_blanked = "";
	public String m_ns_client_printer_access_is_locked = "";
	public String m_ns_client_application_blocking_mode = "";
	public String m_ns_client_internet_blocking_mode = "";
	public String m_ns_client_is_requesting_help = "";
	public String m_ns_client_current_application = "";
	public String m_ns_client_current_website = "";
	
	public String getUserAlias() {
		return m_ns_client_user_alias;
	}
	
	public String getId() {
		return m_ns_client_id;
	}
	
	public int getAppBlockingLevel() {
		try {
			// Any parse failure, such as "" or "abc", gives -1, so -1 also stands for an unknown
			// level; "2" gives 2.
			return Integer.valueOf(m_ns_client_application_blocking_mode);
		} catch (Exception e) {
			return -1;
		}
	}
	
	public int getWebBlockingLevel() {
		try {
			return Integer.valueOf(m_ns_client_internet_blocking_mode);
		} catch (Exception e) {
			return -1;
		}
	}
	
	public boolean isLockPrinter() {
		// Any non-empty value counts as locked, so "0" also returns true.
		return !m_ns_client_printer_access_is_locked.equals("");
	}
	
	public boolean isLocked() {
		return !m_ns_client_is_locked.equals("");
	}
	
	public boolean isBlanked() {
		return !m_ns_client_is_blanked.equals("");
	}
	
	public boolean isHelpBeingRequested() {
		return !m_ns_client_is_requesting_help.equals("");
	}
	
	public boolean isConnected() {
		// Calling equals on the constant means a null field gives false instead of throwing.
		return "1".equals(m_ns_client_connected);
	}

}

/*
 * Holds the description and passcode this client sends to the assistant service. String fields
 * start empty and list fields start as empty lists, and only the passcode has accessors.
 */
package com.zalmetix.assistant.cpp.objects;

import java.util.ArrayList;

public class AssistantServiceClientInfo {

	String m_client_protocol_version = "";
	String m_client_unique_id = "";
	String m_client_description = "";
	String m_client_device_description = "";
	String m_client_service_passcode = "";

	ArrayList<Integer> m_client_supported_variant_info = new ArrayList<Integer>();
	ArrayList<Integer> m_client_supported_messages = new ArrayList<Integer>();

	/**
	 * Sets only the passcode; every other field keeps its empty default.
	 */
	public AssistantServiceClientInfo(String password) {
		m_client_service_passcode = password;
	}
	
	public AssistantServiceClientInfo() {
	}

	public String getPasscode() {
		return m_client_service_passcode;
	}
	
	public void setPasscode(String password) {
		m_client_service_passcode = password;
	}

};

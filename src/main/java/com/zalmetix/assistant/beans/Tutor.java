package com.zalmetix.assistant.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tutor connection: address, port, password and the host name the console gave. The host name
 * is "" until the console names itself, never null.
 */
public class Tutor implements Parcelable {

	/**
	 * Separates the fields of one stored tutor; RecentTutors looks for it.
	 */
	public static final String TUTOR_FIELD_DELIMITER = "TUTOR_FIELD_DELIMITER";

	private String ip;
	private int port;
	private String password = "";
	private String hostname = "";

	public Tutor() {
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname == null ? "" : hostname;
	}

	/**
	 * Address, port, password and host name joined by TUTOR_FIELD_DELIMITER.
	 */
	public String toDelimitedString() {
		return ip + TUTOR_FIELD_DELIMITER + port + TUTOR_FIELD_DELIMITER + password + TUTOR_FIELD_DELIMITER + hostname;
	}

	public static Tutor fromDelimitedString(String delimited) {
		// The limit keeps empty trailing fields, so an empty password or host name reads back as "".
		String[] fields = delimited.split(TUTOR_FIELD_DELIMITER, -1);
		Tutor tutor = new Tutor();
		tutor.setIp(fields[0]);
		tutor.setPort(Integer.parseInt(fields[1]));
		tutor.setPassword(fields[2]);
		tutor.setHostname(fields[3]);
		return tutor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ip);
		dest.writeInt(port);
		dest.writeString(password);
		dest.writeString(hostname);
	}

	public static final Parcelable.Creator<Tutor> CREATOR = new Parcelable.Creator<Tutor>() {
		public Tutor createFromParcel(Parcel p) {
			Tutor tutor = new Tutor();
			tutor.setIp(p.readString());
			tutor.setPort(p.readInt());
			tutor.setPassword(p.readString());
			tutor.setHostname(p.readString());
			return tutor;
		}

		public Tutor[] newArray(int size) {
			return new Tutor[size];
		}
	};
}

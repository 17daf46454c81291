package isvu.util.service;

import java.io.Serializable;

/**
 * Zahtjev servisu: naziv naredbe i njeni podaci. Putuje Java serijalizacijom kao i AdUser.
 */
public class ServiceRequest implements Serializable{

	private static final long serialVersionUID = 4127630915772503611L;

	protected String command;
	protected Object data;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}

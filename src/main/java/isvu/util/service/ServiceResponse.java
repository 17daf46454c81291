/*
 * Carries the outcome of one service command back to the client through Java serialization:
 * whether the command was performed, an optional message and a data payload.
 */
package isvu.util.service;

import java.io.Serializable;

/**
 * Odgovor servisa: je li naredba obavljena, poruka i podaci (AdUser ili Boolean).
 */
public class ServiceResponse implements Serializable{

	private static final long serialVersionUID = -2954188203614467095L;

	/**
	 * Defaults to false, so a response built without setting it reads as not performed.
	 */
	protected boolean servicePerformed;
	protected String message;
	protected Object data;

	public ServiceResponse() {
	}

	public boolean isServicePerformed() {
		return servicePerformed;
	}

	public void setServicePerformed(boolean servicePerformed) {
		this.servicePerformed = servicePerformed;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}

// Stand-in for the joinwork BPM engine (outside code): a database error of the engine.
package net.joinwork.bpm.database;

import net.joinwork.bpm.engine.exception.BPMException;

public class DatabaseException extends BPMException {
	private static final long serialVersionUID = 1L;

	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}

// Stand-in for the joinwork BPM engine (outside code): the engine's unchecked error, with an optional code.
package net.joinwork.bpm.engine.exception;

public class BPMException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private String exceptionCode;

	public BPMException(String message) {
		super(message);
	}

	public BPMException(String exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public BPMException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getExceptionCode() {
		return exceptionCode == null ? "" : exceptionCode;
	}
}

// Stand-in for io.socket.SocketIOException of the socket.io Java client library, which is not served; see SocketIO.
package io.socket;

public class SocketIOException extends Exception {
	public SocketIOException(String message, Throwable cause) {
		super(message, cause);
	}
}

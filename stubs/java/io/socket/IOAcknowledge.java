// Stand-in for io.socket.IOAcknowledge of the socket.io Java client library, which is not served; see SocketIO.
package io.socket;

public interface IOAcknowledge {
	void ack(Object... args);
}

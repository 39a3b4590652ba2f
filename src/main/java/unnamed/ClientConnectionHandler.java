/*
 * Serves one accepted client socket by building an HTTP session from the server's async runner
 * factory, the given input stream and the socket's output stream, then running it until the socket
 * closes. On every exit path the finally block passes the streams and socket to HttpResponses
 * helpers.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * The runnable that will be used for every new client connection.
 */
class ClientConnectionHandler implements Runnable {

	final HttpServerRunnable server;

	final Socket socket;

	final InputStream input;

	ClientConnectionHandler(HttpServerRunnable server, Socket socket, InputStream input){
		this.server = server;
		this.socket = socket;
		this.input = input;
	}

	@Override
	public void run() {
		OutputStream outputStream = null;
		try {
			outputStream = this.socket.getOutputStream();
			HttpResponses.AsyncRunner asyncRunner = server.httpServer.asyncRunnerFactory.create();
			HttpResponses.HttpSession session = server.httpServer.new HttpSession(asyncRunner, this.input, outputStream);
			// Each execute call handles one exchange; the loop also ends when an exception
			// escapes.
			while (!this.socket.isClosed()) {
				session.execute();
			}
		} catch (Exception e) {
			// A SocketException with exactly this message counts as a normal shutdown and is not
			// logged.
			if (!(e instanceof SocketException && "NanoHttpd Shutdown".equals(e
					.getMessage())))
			{
				Logger.debug(e);
			}
		} finally {
			HttpResponses.access$900(outputStream);
			HttpResponses.access$900(this.input);
			HttpResponses.access$1000(this.socket);
		}
	}
}

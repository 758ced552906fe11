/*
 * Performs a single TCP request and reply on a background thread and turns the reply into a
 * SocketResult. loadSocketData connects with a timeout, writes the request, reads until the peer
 * ends the stream, and closes the socket. loadInBackground splits the reply into lines and splits
 * the first line into three tokens. When the second token starts with "2", parseParameters turns
 * the remaining lines into the map e. An empty host yields a null result. Exceptions become a
 * result built from resource texts, with a special marker for timed-out socketB requests.
 */
package app.socket;

import com.zennolor.SmartRAC.R;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import app.error.WrappedException;
import logging.Logger;

class SocketLoader extends AsyncTaskLoader<SocketResult> {
	private final static String logTag = "b";
	Context context;
	private String host;
	/**
	 * A negative port is replaced with 80 in loadSocketData.
	 */
	private int port = -1;
	private String request = null;
	/**
	 * Milliseconds. The value is used both as the connect timeout and as the timeout for each
	 * read.
	 */
	private int timeout = 50000;

	SocketLoader(final Context context, final String host, final int port, final String request,final int timeout) {
		super(context);
		Logger.debug(logTag, "SocketLoader Constructor START");
		this.context = context;
		this.host = host;
		this.port = port;
		this.request = request;
		this.timeout = timeout; 
		Logger.debug("SOCKET", host + ":" + port +"\n"+request); 
		Logger.debug(logTag, "SocketLoader Constructor END");
	}

	/**
	 * Sockestパラメータの取得
	 */
	private void parseParameters(final SocketResult result, final String[] results) {
		Logger.debug(logTag, "parseParameter START");
		result.e = new HashMap<String, String>();
		// Starts at 1 to skip the status line. Lines with neither separator are ignored, and a
		// repeated key keeps the later value.
		for (int i = 1; i < results.length; i++) {

			// '=' is checked before ':'. The split limit of 2 keeps later separators in the value:
			// "k=a:b" gives key "k" and value "a:b". "Host: x:1" gives key "Host" and value "
			// x:1", with the leading space kept.
			if (results[i].contains("=")) {
				final String[] dest = results[i].split("=", 2);
				if (dest.length == 2) {
					result.e.put(dest[0], dest[1]);
				}
			} else if (results[i].contains(":")) {
				final String[] dest = results[i].split(":", 2);
				if (dest.length == 2) {
					result.e.put(dest[0], dest[1]);
				}
			}

		}
		Logger.debug(logTag, "parseParameter END");
	}

	/**
	 * socket受信のread処理
	 */
	private String readSocketInput(final Socket socket) {
		Logger.debug(logTag, "socketInput START");
		String content = null;
		BufferedReader receive = null;
		try {
			receive = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			final StringBuilder sb = new StringBuilder();
			String line;
			// Reads until the peer closes its side. Every line is stored with "\r\n", whatever
			// ending it arrived with.
			while ((line = receive.readLine()) != null) {// 1行ずつ受信内容を読み込む
				sb.append(line);
				sb.append("\r\n");
				Logger.debug(logTag, "content:" + line);
			}
			content = sb.toString();
		} catch (final IOException e) {
			Logger.exception(logTag, e);
			Logger.error(logTag, "getLocalizedMessage:" + e.getLocalizedMessage());
			if (e instanceof SocketTimeoutException) {
				// A timeout is rethrown instead of swallowed, so loadInBackground's catch block
				// builds an error result.
				throw new WrappedException(e);
			}
		} finally {
			Logger.debug(logTag, "socketInput finally");
			try {
				if (receive != null) {
					receive.close();
				}
			} catch (final IOException e) {
				Logger.exception(logTag, e);
			}
		}
		Logger.debug(logTag, "socketInput END");
		return content;
	}

	private String loadSocketData() {
		Logger.debug(logTag, "dataLoad START");
		PrintWriter printWriter = null;
		Socket socket = null;
		try {
			// host が空の場合は結果なし
			if (this.host == null || this.host.length() == 0) {
				// A null return makes loadInBackground return a null result, and the controller
				// then fills in its default failure texts.
				return null;
			}
			if (this.port < 0) {
				this.port = 80;
			}
			socket = new Socket();
			socket.setSoTimeout(this.timeout);// 受信のタイムアウトを設定する
			// Connecting is bounded by the same timeout as reads: 50000 ms by default, or 10000 ms
			// when the controller shortens it.
			socket.connect(new InetSocketAddress(this.host, this.port), this.timeout);// 接続のタイムアウトを設定する

			// Autoflush on PrintWriter only fires on println, so writeSocketOutput flushes
			// explicitly after write.
			printWriter = new PrintWriter(socket.getOutputStream(), true);
			this.writeSocketOutput(printWriter, this.request);
			final String ret = this.readSocketInput(socket);

			//ソケットクローズ
			printWriter.close();
			try {
				socket.close();
			} catch (final IOException e) {
				Logger.exception(logTag, e);
			}

			Logger.debug(logTag, "dataLoad END");
			return ret;
		} catch (final Exception e) {
			Logger.exception(logTag, e);
			// Every failure, including a wrapped read timeout, reaches loadInBackground wrapped in
			// WrappedException.
			throw new WrappedException(e);
		} finally {
			if (printWriter != null) {
				printWriter.close();
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (final IOException e) {
					Logger.exception(logTag, e);
				}
			}
		}
	}

	/**
	 * socket送信のwriter処理
	 */
	private void writeSocketOutput(final PrintWriter printWriter, final String sendMessage) {
		Logger.debug(logTag, "socketOutput START");
		// A null or empty request sends nothing, but the caller still reads the reply.
		if (printWriter != null && sendMessage != null && sendMessage.length() >= 1) {
			printWriter.write(sendMessage);
			Logger.debug(logTag, "SendMessage:" + sendMessage);
			printWriter.flush();
		}
		Logger.debug(logTag, "socketOutput END");
	}

	@Override
	public void deliverResult(@Nullable final SocketResult data) {
		super.deliverResult(data);
		Logger.debug(logTag, "deliverResult");
	}

	@Override
	public SocketResult loadInBackground() {
		Logger.debug(logTag, "loadInBackground START");
		SocketResult result = null;

		try {
			final String resultScoket = this.loadSocketData();
			if (resultScoket != null) {
				result = new SocketResult();
				// Normalising CRLF lets a single split on "\n" yield the lines.
				final String resultPost = resultScoket.replace("\r\n", "\n");
				Logger.debug("SOCKET RESULT",resultPost); 
				String[] results = resultPost.split("\n");

				String resultHeader = "";
				// A reply made only of blank lines, such as "\r\n", splits into an empty array, so
				// this guard is needed.
				if( results.length >= 1 ) {
					resultHeader = results[0];
				}

				// The limit of 3 keeps spaces in the last token: "X/1.0 404 Not Found" gives a =
				// "X/1.0", b = "404", d = "Not Found".
				final String[] headers = resultHeader.split(" ", 3);
				if (headers.length >= 3) {
					result.a = headers[0];
					result.b = headers[1];
					result.d = headers[2];
				} else {
					// A first line with fewer than three tokens leaves b empty, so no parameters
					// are parsed and the controller reports failure.
					result.a = "";
					result.b = "";
					result.d = this.getContext().getString(R.string.socketC);
					result.c = this.getContext().getString(R.string.socketD);
				}
				if (result.b != null && result.b.startsWith("2")) {
					//ステータスコードが2で始まるものは正常
					this.parseParameters(result, results);
				}
			}
		} catch (final Exception e) {
			Logger.error(logTag, "loadInBackground Exception");
			Logger.exception(logTag, e);
			Logger.error(logTag, "loadInBackground getMessage:" + e.getMessage());

			// Only a request containing socketB at an index above 0, whose exception message
			// contains the timeout class name at an index above 0, gets d set to that class name.
			// The controller routes that case to SettingsListener. Every other path gets the
			// generic socketC and socketD texts.
			if( !TextUtils.isEmpty( this.request) ) {
			  if (this.request.indexOf( this.context.getString( R.string.socketB ) ) > 0 ) { 
				if( e.getMessage().indexOf( "java.net.SocketTimeoutException" ) > 0 ) { 
					Logger.debug( logTag, this.context.getString( R.string.socketB )  + "java.net.SocketTimeoutException" ); 
					result = new SocketResult(); 
					result.a = ""; 
					result.b = ""; 
					result.d = "java.net.SocketTimeoutException"; 
			 		result.c = this.getContext().getString(R.string.socketD); 
		 		} 
		 		else { 
					result = new SocketResult(); 
					result.a = ""; 
					result.b = ""; 
					result.d = this.getContext().getString(R.string.socketC); 
			 		result.c = this.getContext().getString(R.string.socketD); 
				} 
			  } 
			  else  { 
					result = new SocketResult(); 
					result.a = ""; 
					result.b = ""; 
					result.d = this.getContext().getString(R.string.socketC); 
 					result.c = this.getContext().getString(R.string.socketD); 
			  } 
			} 
			else  { 
					result = new SocketResult(); 
					result.a = ""; 
					result.b = ""; 
					result.d = this.getContext().getString(R.string.socketC); 
			 		result.c = this.getContext().getString(R.string.socketD); 
			} 
		}
		Logger.debug(logTag, "loadInBackground END");
		return result;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Logger.debug(logTag, "onContentChanged");
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		Logger.debug(logTag, "onForceLoad");
	}

	@Override
	protected void onReset() {
		super.onReset();
		Logger.debug(logTag, "onReset");
	}

	/**
	 * Does not start a load itself, so loading begins only through an explicit forceLoad.
	 */
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		Logger.debug(logTag, "onStartLoading");
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();
		Logger.debug(logTag, "onStopLoading");
	}
}

/*
 * Broadcasts a UDP request several times and gathers every datagram that arrives in reply.
 * collectUdpResponses schedules retryCount sends, retryInterval ms apart, each on its own Timer
 * thread. It polls a shared counter until all of them finish. Each send runs sendUdpRequest on a
 * fresh DatagramSocket and appends every reply received within the timeout to a shared list.
 * loadInBackground parses each reply the same way SocketLoader does, giving one SocketResult per
 * datagram. The request field is rewritten between sends, so a loader instance is meant for a
 * single load.
 */
package app.socket;

import com.zennolor.SmartRAC.R;
import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import logging.Logger;

public class UdpSocketLoader extends AsyncTaskLoader<List<SocketResult>> {
	private final static String logTag = "d";
	private String host;
	private int port;
	private String request;
	private int timeout;
	/**
	 * The number of sends. retryInterval is both the gap between sends and the polling period, in
	 * milliseconds.
	 */
	private int retryCount;
	private int retryInterval;

	public UdpSocketLoader(final Context context, final String host, final int port, final String request
			, final int timeout, final int retryCount, final int retryInterval) {
		super(context);

		this.host = host;
		this.port = port;
		this.request = request;
		this.timeout = timeout;
		this.retryCount = retryCount;
		this.retryInterval = retryInterval;

		Logger.debug(logTag, "SocketUdpLoader Constructor END");
	}

	/**
	 * Sockestパラメータの取得
	 */
	private void parseParameters(final SocketResult result, final String[] results) {
		Logger.debug(logTag, "parseParameter START");
		result.e = new HashMap<String, String>();
		for (int i = 1; i < results.length; i++) {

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
	 * データ読み込み
	 */
	private List<String> collectUdpResponses() {

		Logger.debug(logTag, "dataLoadUdp START");

		final List<String> responses = new ArrayList<String>();

		if (this.port < 0) {
			// A negative port falls back to 50125.
			this.port = 50125;
		}
		InetSocketAddress ipNodeAddress = new InetSocketAddress(this.host, this.port);
		
		try {
			// Counts sends that have not yet finished. Each timer task decrements it in its
			// finally block.
			final AtomicInteger count = new AtomicInteger(0);
			for (int i = 0; i < this.retryCount; i++) {
				
				// The bytes are taken before the rewrite, so send i carries the MX value current
				// at that point. A request with "MX: 5" and retryCount 3 sends 5, 4 and 3. Without
				// that exact text, the request is left unchanged.
				byte[] data = this.request.getBytes();
				// 次の送信に向けて MX の値を1つ減らす
				this.request = this.request.replace("MX: " + (5 - i), "MX: " + (5 - (i + 1)));
	
				final DatagramPacket dp = new DatagramPacket(data, data.length, ipNodeAddress);
				final String requestText = new String(data);
				final int index = i;
				
				// Each send runs on its own Timer thread, so responses and count are shared by
				// several threads at once.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						// Locks the loader so that the log lines of one request are not
						// interleaved with those of another timer thread.
						synchronized(UdpSocketLoader.this){
							Logger.info(logTag, (index + 1) + "回目");
							Logger.info(logTag, "------------------ Socket Request START ------------------------------------------------------------------------");
							Logger.info(logTag, requestText);
							Logger.info(logTag, "------------------ Socket Request END   ------------------------------------------------------------------------");
						}
						try {
							UdpSocketLoader.this.sendUdpRequest(dp, responses);
						} catch (IOException e) {
							Logger.exception(logTag, e);
						} finally {
							count.decrementAndGet();
						}
					}
	            }, this.retryInterval * i);
				count.incrementAndGet();
			}
	
			// リトライが終わるまで待機
			while(count.get() > 0){
				Thread.sleep(this.retryInterval);
			}
		} catch (final InterruptedException e) {
			Logger.exception(logTag, e);
		}


		Logger.debug(logTag, "dataLoadUdp END count: " + responses.size());

		return responses;
	}

	private void sendUdpRequest(final DatagramPacket dp, final List<String> responses) throws IOException{
		
		Logger.debug(logTag, "sendUdpSend START");
		// A new socket on an ephemeral port per send, so each send collects only the replies
		// addressed to that port.
		final DatagramSocket socket = new DatagramSocket();
		socket.setSoTimeout(this.timeout);
		socket.send(dp);
		Logger.debug(logTag, "DatagramSocket SEND");

		// Datagrams longer than 1024 bytes are truncated to the buffer size.
		final byte[] bytes = new byte[1024];
		final DatagramPacket rdp = new DatagramPacket(bytes, bytes.length);
		final boolean[] finished = {false};

		// After timeout ms, this timer closes the socket. The blocked receive then throws
		// SocketException, which ends the loop. That makes each send a fixed listening window that
		// accepts many replies, not just the first.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				finished[0] = true;
				socket.close();
			}
        }, this.timeout);
		
		while(!finished[0]){
			try {
				socket.receive(rdp);
				Logger.debug(logTag, "DatagramSocket RECEIVE");
				// Decodes only the received length, using the platform default charset.
				final String msg = new String(bytes, 0, rdp.getLength());
				// Several send threads add to this list at once, so access is locked on the list.
				synchronized(responses){
					responses.add(msg);
				}
				// this is the loader, the same lock the send logging uses, so request and response
				// logs never interleave.
				synchronized(this){
					Logger.info(logTag, "------------------ Socket Response START ------------------------------------------------------------------------");
					Logger.info(logTag, msg);
					Logger.info(logTag, "------------------ Socket Response END   ------------------------------------------------------------------------");
				}
			} catch (SocketException e) {
				Logger.exception(logTag, e);
				finished[0] = true;
			} catch (SocketTimeoutException e) {
				Logger.exception(logTag, e);
				finished[0] = true;
			}
		}
		Logger.debug(logTag, "sendUdpSend END");
	}

	/**
	 * エラー発生時の結果作成
	 */
	private SocketResult makeErrorResult(){
		Logger.debug(logTag, "makeErrorResult START");
		SocketResult result = new SocketResult();
		result.a = "";
		result.b = "";
		result.d = this.getContext().getString(R.string.socketC);
		result.c = this.getContext().getString(R.string.socketD);
		Logger.debug(logTag, "makeErrorResult END");
		return result;
	}

	@Override
	public List<SocketResult> loadInBackground() {
		Logger.debug(logTag, "loadInBackground START");
		List<SocketResult> results = new ArrayList<SocketResult>();
		try {
			List<String> resultSocket = this.collectUdpResponses();
			if (resultSocket != null) {
				// Each datagram is parsed on its own. A reply with a malformed first line is still
				// added, with the generic error texts.
				for (String socket : resultSocket) {
					SocketResult result = new SocketResult();
					final String resultPost = socket.replace("\r\n", "\n");
					Logger.debug("SOCKET RESULT",resultPost);
					String[] resultPosts = resultPost.split("\n");

					String resultHeader = "";
					if( resultPosts.length >= 1 ) {
						resultHeader = resultPosts[0];
					}

					final String[] headers = resultHeader.split(" ", 3);
					if (headers.length >= 3) {
						result.a = headers[0];
						result.b = headers[1];
						result.d = headers[2];
					} else {
						result.a = "";
						result.b = "";
						result.d = this.getContext().getString(R.string.socketC);
						result.c = this.getContext().getString(R.string.socketD);
					}
					if (result.b != null && result.b.startsWith("2")) {
						//ステータスコードが2で始まるものは正常
						this.parseParameters(result, resultPosts);
					}
					// Replies are added whatever their status. Only 2xx replies carry the parsed
					// map e. No replies gives an empty list, not null.
					results.add(result);
				}
			}
		} catch (final Exception e) {
			Logger.exception(logTag, e);
			// An exception appends a single error result after any results already parsed.
			results.add(makeErrorResult());
		}
		Logger.debug(logTag, "loadInBackground END");
		return results;
	}
}

/*
 * Keeps one TCP connection to a home-network server and frames each message with a 28-byte header
 * of seven 4-byte ints: key, type, body length, TOWN, DONG, HO, RESERVED. connect opens the socket
 * and, when asked, starts a reader thread that loops recv until it returns zero or less or the
 * connection drops, then calls disconnect. send2 writes on a fresh thread and arms a reply
 * timeout; recv parses replies, filters them against oldMc/oldSmc and passes them to the listener.
 * Three Handlers share two timers: recvRunnable reports a missing reply, and dummyRunnable sends a
 * keep-alive after a quiet period.
 */
package com.garvelin.android.homenet.socket;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.solteto.android.common.util.cm;
import com.garvelin.android.homenet.Const;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class socket {
	public Context context = null;
	private Socket sock;
	private InputStream in;
	private OutputStream out;

	/**
	 * Each call site checks for null, so events are dropped until setSocketListener is called.
	 */
	private cSocketListener listener = null;
	/**
	 * Written by connect, read, disconnect and the timer callbacks on different threads; the
	 * reader loop and both runnables stop acting once it is false.
	 */
	public boolean isConnected;
	/**
	 * Seconds; used as the connect timeout (15000 ms) and as the reply timeout armed after sends
	 * and header reads.
	 */
	private int NetworkDelayTime = 15;	// 15초
	/**
	 * Seconds without traffic before dummyRunnable sends a keep-alive (40000 ms).
	 */
	private int NetworkDummyTime = 40;	// 40초
	/**
	 * TOWN, DONG and HO go into every outgoing header; recv fills each from the first incoming
	 * header with a nonzero value and never overwrites it afterwards.
	 */
	private int TOWN = 0;				// 단지 ID
	private int DONG = 0;				// 동 번호
	private int HO = 0;					// 호 번호
	private int RESERVED = 0;			// RESERVED	
	/**
	 * True from send2 until a reply is delivered; while true, recv re-arms the reply timeout after
	 * dropping a filtered message.
	 */
	private boolean isSend = false;

	public interface cSocketListener {
		void onStatusChange(int status, int msg_id, int menu_id, byte[] body);
	}

	public void setSocketListener(cSocketListener listener) {
		this.listener = listener;
	}

	public cSocketListener getSocketListener() {
		return this.listener;
	}

	public socket() {
		Log.d("Andrew", "socket.socket()");
		isConnected = false;
		TOWN = 0;
		DONG = 0;
		HO = 0;
		RESERVED = 0;
		cm.NSLog("socket init");
	}

	class socketThread extends Thread {
		public void run() {
			// recv returns 28 plus the body length per message, 4 after a bad key or short header,
			// 0 when the body read fails and -2 on an exception; only a positive value keeps the
			// loop going.
			while (recv() > 0) {
				if (!isConnected) {
					break;
				}
			}

			disconnect();
		}
	}

	// 접속
	public void connect(String addr, int port, boolean is_startThread) {
		Log.d("Andrew", "socket.connect()");
		cm.NSLog("connect " + addr + ":" + port);
		// On failure SOCKET_CONNECT_FAIL carries the exception text as bytes and nothing is
		// started; with is_startThread false no reader thread or keep-alive is scheduled.
		isConnected = false;

		try {
			sock = new Socket();
			InetSocketAddress iAddr = new InetSocketAddress(addr, port);
			// Blocks the calling thread for up to 15 seconds.
			sock.connect(iAddr, NetworkDelayTime * 1000);			
			in = sock.getInputStream();
			out = sock.getOutputStream();
			isConnected = true;
		} catch (Exception e) {
			e.printStackTrace();
			isConnected = false;
			if (listener != null) {
				listener.onStatusChange(Const.SOCKET_CONNECT_FAIL, -1, -1, e.toString().getBytes());
			}
		}

		if (is_startThread && isConnected) {
			try {
				new socketThread().start();
				dummyHandler.postDelayed(dummyRunnable, (NetworkDummyTime * 1000));
				if (listener != null) {
					listener.onStatusChange(Const.SOCKET_CONNECT, -1, -1, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onStatusChange(Const.SOCKET_CONNECT_FAIL, -1, -1, e.toString().getBytes());
				}
			}
		}
	}

	// 종료
	public void disconnect() {
		Log.d("Andrew", "socket.disconnect()");
		
		// recvRunnable may be posted on either recv Handler, so it is removed from both, together
		// with the keep-alive.
		recvHandler.removeCallbacks(recvRunnable);
		recv2Handler.removeCallbacks(recvRunnable);
		dummyHandler.removeCallbacks(dummyRunnable);

		cm.NSLog("disconnect");
		// Cleared first so the reader loop sees the drop; each close step has its own try so one
		// failure does not skip the rest.
		isConnected = false;
		try {
			if (in != null) {
				in.close();
				in = null;
			}
		} catch (Exception e) {
			Log.e("Andrew", "socket.disconnect() in:" + e.getLocalizedMessage());
			e.printStackTrace();
		}

		try {
			if (out != null) {
				out.close();
				out = null;
			}
		} catch (Exception e) {
			Log.e("Andrew", "socket.disconnect() out:" + e.getLocalizedMessage());
			e.printStackTrace();
		}

		try {
			if (sock != null)
				sock.shutdownInput();
		} catch (Exception e) {
			Log.e("Andrew", "socket.disconnect() shutdownInput:" + e.getLocalizedMessage());
			e.printStackTrace();
		}

		try {
			if (sock != null)
				sock.shutdownOutput();
		} catch (Exception e) {
			Log.e("Andrew", "socket.disconnect() shutdownOutput:" + e.getLocalizedMessage());
			e.printStackTrace();
		}

		try {
			if (sock != null) {
				sock.close();
				sock = null;
			}
		} catch (Exception e) {
			Log.e("Andrew", "socket.disconnect() socket.close:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		// Sent on every call, even when nothing was open.
		if (listener != null) {
			listener.onStatusChange(Const.SOCKET_DISCONNECT, -1, -1, null);
		}
	}

	public void send(int cmd, byte[] bs) {
		int msgType = Const.USER_TYPE_SMART | cmd;
		send2(msgType, bs);
	}

	/**
	 * new Handler() binds to the Looper of the constructing thread, so that thread needs a Looper
	 * and the timer callbacks run there, not on the reader thread.
	 */
	private Handler recvHandler = new Handler();
	private Handler recv2Handler = new Handler();
	/**
	 * Fires when no reply arrives in time; clearing isSuccess makes recv discard a body still
	 * being read, and the keep-alive countdown restarts.
	 */
	private Runnable recvRunnable = new Runnable() {
		public void run() {
			if (isConnected) {
				if (listener != null) {
					listener.onStatusChange(Const.SOCKET_TIMEOUT, -1, -1, null);
				}
				isSuccess = false;
				dummyHandler.postDelayed(dummyRunnable, (NetworkDummyTime * 1000));
			}
		}
	};

	private Handler dummyHandler = new Handler();
	private Runnable dummyRunnable = new Runnable() {
		public void run() {
			if (isConnected) {
				cm.NSLog("send Alive ------ ");
				// send2 cancels all timers and arms no reply timeout for ALIVE, so the next
				// keep-alive is scheduled only when recv finishes a message or recvRunnable fires.
				send(Const.EXMSG_TYPE_ALIVE, protocol.makeAlive());
			}
		}
	};

	/**
	 * Full framed message, header included, that reTry resends unchanged.
	 */
	private byte[] lastSendData = null;
	private boolean isSuccess = false;
	/**
	 * While oldMc is not -1, recv filters incoming bodies through Const.checkMenu; recv resets it
	 * to -1 once a body is delivered.
	 */
	public int oldMc = -1;
	public int oldSmc = -1;

	public void send2(final int msgType, final byte[] body) {
		Log.d("Andrew", "socket.send2() msgType:" + msgType + ", body len:" + ((null == body) ? 0 : body.length));
				
		// Cancelling every timer first makes the reply timeout refer to this most recent send.
		recvHandler.removeCallbacks(recvRunnable);
		recv2Handler.removeCallbacks(recvRunnable);
		dummyHandler.removeCallbacks(dummyRunnable);

		try {
			Thread.sleep(10);
			
			// 28-byte header: key, msgType, body length, TOWN, DONG, HO, RESERVED
			byte[] header = new byte[28];
			// Each value lands at its 4-byte offset; for a 10-byte body the length field holds 10
			// and sendMsg is 38 bytes.
			cm.int2byte(header, Const.HEADERKEY, 0);
			Log.d("Andrew", "HEADERKEY:" + protocol.bytesToHexString(header));
			cm.int2byte(header, msgType, 4);			
			Log.d("Andrew", "msgType:" + protocol.bytesToHexString(header));
			cm.int2byte(header, (null == body) ? 0 : body.length, 8);
			Log.d("Andrew", "length:" + protocol.bytesToHexString(header));
			cm.int2byte(header, TOWN, 12);
			Log.d("Andrew", "TOWN:" + protocol.bytesToHexString(header));
			cm.int2byte(header, DONG, 16);
			Log.d("Andrew", "DONG:" + protocol.bytesToHexString(header));
			cm.int2byte(header, HO, 20);
			Log.d("Andrew", "HO:" + protocol.bytesToHexString(header));
			cm.int2byte(header, RESERVED, 24);
			Log.d("Andrew", "RESERVED:" + protocol.bytesToHexString(header));

			final byte[] sendMsg = new byte[header.length + ((null == body) ? 0 : body.length)];
			System.arraycopy(header, 0, sendMsg, 0, header.length);
			if (null != body)
				System.arraycopy(body, 0, sendMsg, header.length, body.length);

			Log.d("Andrew", "sendMsg:" + protocol.bytesToHexString(sendMsg));

			String msgStr = "";
			for (int i = 0; i < sendMsg.length; i++) {
				msgStr += String.format(", 0x%02x", (sendMsg[i] & 0xff));
			}
			cm.NSLog("[" + String.format("0x%08x", msgType) + "] send:(" + sendMsg.length + "/" + ((null == body) ? 0 : body.length) + ")" + msgStr);
			// isSuccess lets recv deliver the coming reply; isSend lets a filtered reply re-arm
			// the timeout.
			isSuccess = true;
			isSend = true;
			// The write runs off the calling thread and may finish after send2 returns; a null or
			// failing stream is only logged there, so SOCKET_WRITE_FAIL comes only from the outer
			// catch.
			new Thread() {
				public void run() {
					try {
						out.write(sendMsg, 0, sendMsg.length);
						out.flush();
					} catch (IOException e) {
						Log.e("Andrew", "socket.send2() out.write:" + e.getLocalizedMessage());
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			lastSendData = new byte[sendMsg.length];
			System.arraycopy(sendMsg, 0, lastSendData, 0, sendMsg.length);
			// no response timeout for keep-alive messages
			if (msgType != (Const.USER_TYPE_SMART | Const.EXMSG_TYPE_ALIVE)) {
				// Only non-ALIVE messages get a reply timeout.
				recvHandler.postDelayed(recvRunnable, ((long) NetworkDelayTime * 1000));
			}

		} catch (Exception e) {
			Log.e("Andrew", "socket.send2() out.write:" + e.getLocalizedMessage());
			e.printStackTrace();
			if (listener != null) {
				listener.onStatusChange(Const.SOCKET_WRITE_FAIL, -1, -1, e.toString().getBytes());
			}
			if (isConnected) {
				disconnect();
			}
		}
	}

	/**
	 * Returns two line breaks, then each byte as two hex digits and a space; an extra space
	 * follows indexes 4, 8, 12 and a line break follows 32, 64, so six bytes give "aa bb cc dd ee
	 * ff ".
	 */
	public static String bytesToHexString(byte[] arr) {
		StringBuilder hexString = new StringBuilder("\n");
		int i = 0;
		hexString.append("\n");
		for (byte b : arr) {
			hexString.append(String.format("%02x ", (b & 0xff)));
			if (i > 0) {
				if (i % 32 == 0) {
					hexString.append("\n");
				} else if (i % 4 == 0) {
					hexString.append(" ");
				}
			}
			i++;
		}

		return hexString.toString();
	}

	/**
	 * Writes lastSendData on the calling thread, arms no reply timeout and leaves the keep-alive
	 * cancelled; does nothing before the first send.
	 */
	public void reTry() {
		Log.e("Andrew", "socket.reTry()");
		recvHandler.removeCallbacks(recvRunnable);
		recv2Handler.removeCallbacks(recvRunnable);
		dummyHandler.removeCallbacks(dummyRunnable);

		try {
			if (lastSendData != null) {
				cm.NSLog("reTry:" + lastSendData.length);
				out.write(lastSendData, 0, lastSendData.length);
				out.flush();
			}
		} catch (Exception e) {
			Log.e("Andrew", "socket.reTry() out.write:" + e.getLocalizedMessage());
			e.printStackTrace();
			if (listener != null) {
				listener.onStatusChange(Const.SOCKET_WRITE_FAIL, -1, -1, e.toString().getBytes());
			}
			if (isConnected) {
				disconnect();
			}
		}
	}

	private byte[] read(int buf_len) {
		Log.d("Andrew", "socket.read() size:" + buf_len);
		cm.NSLog("read init size=" + buf_len);
		// Zero skips the loop and yields an empty array.
		if (buf_len < 0) {
			return null;
		}

		// the buffer grows with the data that actually arrives
		ByteArrayOutputStream readsock = new ByteArrayOutputStream(Math.min(buf_len, 4096));
		byte[] chunk = new byte[Math.min(buf_len, 4096)];
		cm.NSLog("read wait:" + buf_len);
		while (buf_len > 0) {
			int r_len = 0;

			try {
				// Never requests more than remains, so bytes of the next message stay in the
				// stream.
				r_len = in.read(chunk, 0, Math.min(buf_len, chunk.length));
				cm.NSLog("read data:" + r_len);
				// End of stream marks the connection down, so the reader loop exits and
				// disconnects.
				if (r_len <= 0) {
					isConnected = false;
					return null;
				} else {
					readsock.write(chunk, 0, r_len);
					buf_len = buf_len - r_len;
					if (isConnected) {
						Thread.sleep(10);
					} else {
						// If another thread cleared isConnected, the bytes read so far are
						// returned, possibly fewer than requested.
						break;
					}
				}
			} catch (Exception e) {
				Log.e("Andrew", "socket.read() in.read:" + e.getLocalizedMessage());
				isConnected = false;
				e.printStackTrace();
				return null;
			}
		}
		return readsock.toByteArray();
	}

	public int recv() {
		Log.d("Andrew", "socket.recv()");
		int total = -2;

		try {

			// Reset per message; recvRunnable clears it if the reply timeout fires while this
			// message is still being read.
			isSuccess = true;
			int head_key = cm.byte2int(read(4), 0);
			// A wrong key consumes only 4 bytes, so the next call reads the following 4 bytes as a
			// new key.
			if (head_key != Const.HEADERKEY)
			{
				// Header Key fail.
				return 4;
			}
			byte[] dataBuff = read(24);
			// A header is arriving, so pending reply and keep-alive timers are cancelled;
			// recv2Handler then times the body read.
			recvHandler.removeCallbacks(recvRunnable);
			dummyHandler.removeCallbacks(dummyRunnable);

			if (dataBuff == null) {				
				dummyHandler.postDelayed(dummyRunnable, (NetworkDummyTime * 1000));
				return 4;				
			}else{
				recv2Handler.postDelayed(recvRunnable, ((long) NetworkDelayTime * 1000));
			}
			byte[] headdataBuff = new byte[28];
			// Fields go to their send2 offsets with bytes 0-3 left zero, so the same offsets parse
			// both directions.
			System.arraycopy(dataBuff, 0, headdataBuff, 4, dataBuff.length);
			int msgType = cm.byte2int(headdataBuff, 4);
			int body_len = cm.byte2int(headdataBuff, 8);
			for(int i = 0; i < 4; i++){  // Body Size만 Log
				cm.NSLog("0x" + String.format("%02x", headdataBuff[8+i]));
			}
			if(TOWN == 0)
				TOWN = cm.byte2int(headdataBuff, 12);
			if(DONG == 0)
				DONG = cm.byte2int(headdataBuff, 16);
			if(HO == 0)
				HO = cm.byte2int(headdataBuff, 20);
			// Unlike the other three, RESERVED is replaced by every incoming header.
			RESERVED = cm.byte2int(headdataBuff, 24);
			Log.d("cws", "DONG : "+DONG+", HO : "+HO);
			cm.NSLog("[" + String.format("0x%08x", msgType) + "] read header : " + headdataBuff.length + ",  data size : " + body_len);
			if (body_len > 0) {
				dataBuff = read(body_len);
				recv2Handler.removeCallbacks(recvRunnable);
				if (dataBuff == null) {
					// Returning 0 ends the reader loop, which then disconnects.
					return 0;
				}

				String msgStr = "";
				for (int i = 0; i < dataBuff.length; i++) {
					msgStr += String.format(", 0x%02x", (dataBuff[i] & 0xff));
				}
				cm.NSLog("[" + String.format("0x%08x", msgType) + "] read data:" + body_len + " --> " + msgStr);

				if (isSuccess) {
					// ALIVE_ACK bodies are only logged; listener, oldMc and isSend are untouched.
					if (msgType == (Const.USER_TYPE_SMART | Const.EXMSG_TYPE_ALIVE_ACK)) {
						// dummy (keep-alive) data from the server
						cm.NSLog("recv Dummy data " + cm.byte2int(dataBuff, 0));
					} else {
						// Menu id is the low 16 bits of msgType; 0x01100025 gives 0x0025. While
						// oldMc is set, only bodies that Const.checkMenu accepts and error replies
						// (10000, 419) are delivered. Others are dropped, and the timeout is
						// re-armed if a request is still outstanding.
						if(oldMc == -1 || (msgType & 0x0000FFFF) == Const.EXMSG_TYPE_ERROR_ACK || (msgType & 0x0000FFFF) == Const.EXMSG_TYPE_RTERROR_ACK || Const.checkMenu(msgType & 0x0000FFFF, oldMc, oldSmc)) {
							if (listener != null) {
								listener.onStatusChange(Const.SOCKET_SUCCESS, msgType, msgType & 0x0000FFFF, dataBuff);
							}
							cm.NSLog("[" + oldMc + "] process:" + oldSmc);
							oldMc = -1;
							isSend = false;
						} else {
							if(isSend)
								recv2Handler.postDelayed(recvRunnable, ((long) NetworkDelayTime * 1000));
							// A dropped message still counts as consumed; this return skips the
							// keep-alive re-arm at the end.
							return headdataBuff.length + body_len;
						}
					}
				}
			}
			// Also reached for a zero-length body or one read after a timeout; neither is
			// delivered, yet both return 28 plus the body length.
			total = headdataBuff.length + body_len;			
		} catch (Exception e) {
			Log.e("Andrew", "socket.recv() :" + e.getLocalizedMessage());
			e.printStackTrace();
			if (listener != null) {
				// total stays -2, so the reader loop ends and disconnects.
				listener.onStatusChange(Const.SOCKET_READ_FAIL, -1, -1, e.toString().getBytes());

			}
		}
		
		recv2Handler.removeCallbacks(recvRunnable);
		// Each finished message restarts the 40-second keep-alive countdown.
		dummyHandler.postDelayed(dummyRunnable, (NetworkDummyTime * 1000));
		return total;
	}
}

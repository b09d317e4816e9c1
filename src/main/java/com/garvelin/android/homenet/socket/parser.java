/*
 * Classifies a socket reply and decides whether the caller may go on with it: true means the reply
 * is usable, false means an alert was shown, a retry started or the session ended. The transport
 * status in head is checked first, and only a successful read of an error, runtime-error or bind
 * ack has its leading status word inspected. Results either return at once or fall to a shared
 * path that clears Login.isLogin and disconnects Login.soc, so this method also drives the login
 * state that the socket checks read.
 */
package com.garvelin.android.homenet.socket;

import android.content.Context;
import android.content.DialogInterface;

import com.solteto.android.common.util.cm;
import com.garvelin.android.homenet.Const;
import com.garvelin.android.homenet.Login;

public class parser
{	
	/**
	 * Delegates with isSmartPanel false, so -1 and timeout replies get the generic messages rather
	 * than the not-supported one.
	 */
	public static boolean checkPacket(Context c, int head, int code, int result, byte[] data, DialogInterface.OnClickListener alertOkListener, DialogInterface.OnCancelListener alertOkCancelListener,
			DialogInterface.OnClickListener alertCancelListener, DialogInterface.OnCancelListener alertCancelCancelListener)
	{
		return checkPacket(c, head, code, result, data, alertOkListener, alertOkCancelListener, alertCancelListener, alertCancelCancelListener, false);
	}
	
	/**
	 * The two listener pairs decide what dismissing an alert does: the ok pair is used for data
	 * and delivery errors, the cancel pair for login and connection errors. isSmartPanel swaps in
	 * a not-supported message for -1, RESULT_CODE_TIME_OUT and SOCKET_TIMEOUT.
	 */
	public static boolean checkPacket(Context c, int head, int code, int result, byte[] data, DialogInterface.OnClickListener alertOkListener, DialogInterface.OnCancelListener alertOkCancelListener,
			DialogInterface.OnClickListener alertCancelListener, DialogInterface.OnCancelListener alertCancelCancelListener, boolean isSmartPanel)
	{
		if(head == Const.SOCKET_SUCCESS)
		{
			cm.NSLog("checkPacket!!!!!");
			// Only these result codes carry a status value to check
			if(result != Const.EXMSG_TYPE_ERROR_ACK && result != Const.EXMSG_TYPE_RTERROR_ACK && result != Const.EXMSG_TYPE_BIND_ACK)
			{
				// Replies of any other message type pass without their payload being read.
				return true;
			}

			// The status is read from the start of data, so data must hold it at offset 0.
			int res = cm.byte2int(data, 0);
			cm.NSLog(String.format("checkPacket result %d", res));
			
			// These two codes are tested before the switch; both alert with the ok listeners, keep
			// the connection and return false.
			if(res == Const.RESULT_CODE_EMS_FAIL)
			{
				String msg = "원격검침 데이터를 받을 수 없습니다.";
				cm.alertUIThread(c, msg, alertOkListener, alertOkCancelListener);
				
				return false;
			}				
			else if(res == Const.RESULT_CODE_OVERFLOW)
			{
				String msg = "메시지 큐가 가득찾습니다.";
				cm.alertUIThread(c, msg, alertOkListener, alertOkCancelListener);
				
				return false;
			}				

			// Cases ending in break fall out to the logout below, as does any status the switch
			// does not list; cases that return leave the connection open. For example, a bind ack
			// with RESULT_CODE_FAIL_PASS alerts with the cancel listeners, breaks, clears isLogin,
			// disconnects and returns false.
			switch(res)
			{
			// -1 is handled as a missing server reply and, unlike RESULT_CODE_TIME_OUT, ends the
			// session.
			case -1:
			{
				if(isSmartPanel)
				{
					String msg = "스마트폰 제어를 지원하지 않는 현장입니다.";
					// Null listeners mean dismissing this alert calls back nothing in the caller.
					cm.alertUIThread(c, msg, null, null);
				}
				else
				{
					String msg = "서버에서 데이터를 받지 못했습니다.\n다시 시도해 주세요.";
					cm.alertUIThread(c, msg, alertOkListener, alertOkCancelListener);
				}
				break;
			}
			case Const.RESULT_CODE_SUCCESS:
			{
				return true;
			}
			case Const.RESULT_CODE_FAIL_ID:
			{
				String msg = "아이디가 잘못 되었습니다.\n다시 시도해 주세요.";
  				cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				
  				break;
			}
			case Const.RESULT_CODE_FAIL_PASS:
			{
				String msg = "비밀번호가 잘못 되었습니다.\n다시 시도해 주세요.";
  				cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				
  				break;
			}
			case Const.RESULT_CODE_OFF_HOME:
			{
				String msg = "월패드가 꺼져 있습니다.\n확인해 주세요.";
  				cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				
  				break;
			}
			// Treated as success, the same as RESULT_CODE_SUCCESS.
			case Const.RESULT_CODE_OFF_USER:
			{
				return true;
			}
			case Const.RESULT_CODE_NOT_CERT:
			{
				String msg = "로그인 할 수 없습니다.\n다시 시도해 주세요.";
  				cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				
  				break;
			}
			case Const.RESULT_CODE_RE_TRY:
			{
				// Reconnect
				Login.soc.reTry();
				return false;
			}
			case Const.RESULT_CODE_SMS_FAIL:
			{
				String msg = "SMS 전송이 실패했습니다.";
				cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				return false;
			}
			case Const.RESULT_CODE_MMS_FAIL:
			{
				String msg = "MMS 전송이 실패했습니다.";
				cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				return false;
			}
			case Const.RESULT_CODE_NO_EXIST:
			{
				String msg = "해당 요청 프로토콜의 객체를 찾을 수 없습니다.";
				cm.alertUIThread(c, msg, alertOkListener, alertOkCancelListener);
				return false;
			}
			case Const.RESULT_CODE_SET_FAIL:
			{
				String msg = "월패드 등록이 실패했습니다.";
				cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				return false;
			}
			case Const.RESULT_CODE_TIME_OUT:
			{
				if(isSmartPanel)
				{
					String msg = "스마트폰 제어를 지원하지 않는 현장입니다.";
	  				cm.alertUIThread(c, msg, null, null);
				}
				else
				{
					String msg = "데이터 수신이 지연되고 있습니다.";
					cm.alertUIThread(c, msg, alertOkListener, alertOkCancelListener);
				}

				return false;
			}
			case Const.RESULT_CODE_DUP_CONNECT:
			{
				String msg = "동일 아이디로 다른곳에서 로그인 되었습니다.";
				cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				break;
			}
			case Const.RESULT_CODE_UP_FAIL:
			{
				String msg = "월패드 업그레이드를 할 수 없습니다.";
				cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				return false;
			}
			case Const.RESULT_CODE_NOTICE_FAIL:
			{
				String msg = "공지사항을 불러 올 수 없습니다.";
				cm.alertUIThread(c, msg, alertOkListener, alertOkCancelListener);
				return false;
			}
			case Const.RESULT_CODE_NOT_NOTICE:
			{
				String msg = "공지사항이 없습니다.";
				cm.alertUIThread(c, msg, alertOkListener, alertOkCancelListener);
				return false;
			}
			case Const.RESULT_CODE_RFCERT_FAIL:
			{
				String msg = "RF CARD 인증 요청 및 유저 데이터 요청이 실패했습니다.";
				cm.alertUIThread(c, msg, alertOkListener, alertOkCancelListener);
				return false;
			}
			case Const.RESULT_CODE_DCSTM_FAIL:
			{
				String msg = "동호 기준 사용자 데이터 요청이 실패했습니다.";
				cm.alertUIThread(c, msg, alertOkListener, alertOkCancelListener);
				return false;
			}
			case Const.RESULT_CODE_CMPLT_FAIL:
			{
				String msg = "사용 완료 후 데이터 전달이 실패했습니다.";
				cm.alertUIThread(c, msg, alertOkListener, alertOkCancelListener);
				return false;
			}
			}
			
			// Reached only by the break cases or an unlisted status; once isLogin is false, later
			// disconnect and read-fail reports stay silent.
			Login.isLogin = false;
			Login.soc.disconnect();
		}
		else
		{
			cm.NSLog("checkPacket!!!!! ------- fail : " + String.format("%x", head));
			
			// Transport failures never clear isLogin or disconnect here; an unlisted head shows no
			// alert and still returns false.
			switch(head)
			{
			case Const.SOCKET_DISCONNECT:
			{
				// Disconnect and read errors alert only while logged in, so drops after a logout
				// raise no alert.
				if(Login.isLogin)
				{
					String msg = "서버와 연결이 끊겼습니다..\n네트워크 상태를 확인해 주세요.";
					cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				}
				break;
			}
			case Const.SOCKET_READ_FAIL:
			{
				if(Login.isLogin)
				{
					String msg = "서버와 연결이 끊겼습니다..\n네트워크 상태를 확인해 주세요.";
					cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				}
				break;
			}
			case Const.SOCKET_TIMEOUT:
			{
				if(isSmartPanel)
				{
					String msg = "스마트폰 제어를 지원하지 않는 현장입니다.";
	  				cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				}
				else
				{
					String msg = "서버에서 응답이 없습니다.\n다시 시도해 주세요.";
					cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				}
				break;
			}
			// Write and connect failures alert whatever the login state.
			case Const.SOCKET_WRITE_FAIL: 
			{
				String msg = "서버와 연결이 끊겼습니다.\n네트워크 상태를 확인해 주세요.";
				cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				break;
			}
			case Const.SOCKET_CONNECT_FAIL:
			{
				String msg = "서버에 접속할 수 없습니다.\n네트워크 상태를 확인해 주세요.";
				cm.alertUIThread(c, msg, alertCancelListener, alertCancelCancelListener);
				break;
			}
			}
		}
		
		// Every path that did not return earlier reports failure.
		return false;		
	}
}

package com.solteto.android.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP 통신을 수행합니다.
 *
 */
public class yHttp extends Thread {

    /**
     * HTTP 통신 완료 시 제공되는 ThreadListener
     */
    public interface rThreadListener {
        /**
         * HTTP 통신 완료 시 수신데이터 전달
         *
         * @param recvMode 요청 시 지정된 수신 메소드 구분 값
         * @param recvStr  수신된 데이터 ('error:' 로 시작되는 경우 에러메시지)
         * @param recvByte 수신된 이미지 데이터
         */
        public void onReceiveStat(int recvMode, String recvStr, byte[] recvByte);
    }

    /**
     * Each instance makes one request on its own thread, started by the constructor.
     */
    private volatile rThreadListener rthreadListener = null;
    private String path = "";
    private boolean isPost = true;
    private int recvMode = 0;
    private String encoding = "UTF-8";

    private byte[] recvByte = null;

    private ProgressDialog progressDialog = null;

    /**
     * HTTP 모듈 초기화.
     *
     * @param path          URL 주소.
     * @param isPost        POST 사용 여부 [TRUE - POST, FALSE - GET].
     * @param recvMode      데이터 수신 시 구분자.
     * @param encoding      데이터 인코딩.
     * @param rthreadListener HTTP 쓰레드 리스너.
     */
    public yHttp(Context context, String path, boolean isPost, int recvMode, String encoding, rThreadListener rthreadListener) {
        cm.NSLog("new yHttp path:" + path);

        this.rthreadListener = rthreadListener;
        // An empty path stores the listener but never starts the thread, so the listener is never
        // called and no dialog is shown.
        if (cm.isNull(path)) return;

        // The dialog is shown on the calling thread only when both a context and a listener are
        // given. It is cancelable and is dismissed by the worker in getHttp().
        if (context != null && rthreadListener != null)
            progressDialog = ProgressDialog.show(context, "", "데이터 처리중 입니다.", true, true, null);

        this.path = path;
        this.isPost = isPost;
        this.recvMode = recvMode;
        this.encoding = encoding;

        // start() comes last so run() sees every field already set.
        start();
    }

    public yHttp(Context context, String path, rThreadListener rthreadListener) {
        this(context, path, true, 0, "UTF-8", rthreadListener);
    }

    public yHttp(Context context, String path, int recvMode, rThreadListener rthreadListener) {
        this(context, path, true, recvMode, "UTF-8", rthreadListener);
    }

    /**
     * 리스너를 해제하고 수신 구분값을 초기화합니다.
     */
    public void Stop() {
        rthreadListener = null;
        recvMode = 0;
    }

    /**
     * 쓰레드 실행
     */
    public void run() {
        // The listener and mode are read after the request, so a Stop() made during the request
        // suppresses this callback.
        String recvStr = getHttp();
        rThreadListener listener = rthreadListener;
        int mode = recvMode;
        if (listener != null) listener.onReceiveStat(mode, recvStr, recvByte);
        Stop();
    }

    /**
     * HTTP 요청
     */
    public String getHttp() {
        recvByte = null;

        String recvStr = "";
        if (!cm.isNull(path)) {
            String strURL = "";
            String param = "";

            // URL 내 파라미터 처리
            if (path.indexOf("?") > -1) {
                strURL = path.substring(0, path.indexOf("?"));    // 전체 URL 중 파라미터를 제외한 주소
                param = path.substring(path.indexOf("?") + 1);    // URL 내 전달 파라미터

                // POST 사용 안함시
                if (!isPost) {
                    // GET의 경우 각 파라미터를 인코딩 처리
                    if (!cm.isNull(param)) {
                        // Parameters are separated by '&'. Each key and value is encoded on its
                        // own and joined again with "&".
                        String[] split = param.split("&");
                        param = "";

                        for (String token : split) {
                            try {
                                String key = "";
                                String value = "";

                                // 파라미터가 key=value 형태가 아닌 값으로 전달되었을 경우 처리
                                if (token.indexOf("=") == -1) key = URLEncoder.encode(token, encoding);
                                else {
                                    key = URLEncoder.encode(token.substring(0, token.indexOf("=")), encoding);
                                    value = URLEncoder.encode(token.substring(token.indexOf("=") + 1), encoding);
                                }
                                param += (cm.isNull(param) ? "" : "&") + key + "=" + value;
                            } catch (UnsupportedEncodingException e) {
                                // URL 인코딩에 실패한 경우 파라미터 전체를 URL 파라미터에 붙임.
                                param += token;
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                strURL = path;
            }

            HttpURLConnection con = null;
            OutputStreamWriter out = null;
            BufferedReader in = null;
            try {
                // For GET the parameters go into the query. For POST the query is removed from the
                // URL and sent as the body. A path without '?' sends no parameters.
                URL url = new URL(strURL + ((!isPost && !cm.isNull(param)) ? "?" + param : ""));

                // HTTP/HTTPS 연결 (HTTPS는 기본 인증서 및 호스트 검증 사용)
                con = (HttpURLConnection) url.openConnection();

                // 연결 시간 및 응답 시간, 요청 타입(GET/POST) 설정
                con.setConnectTimeout(15000);
                con.setReadTimeout(15000);
                con.setRequestMethod(isPost ? "POST" : "GET");
                con.setDoOutput(isPost); // OutputStream으로 POST 데이터를 넘겨주겠다는 의미

                // POST 로 파라미터 전달 하도록 처리
                if (isPost) {
                    out = new OutputStreamWriter(con.getOutputStream(), encoding); // OutputStream을 사용해 POST 데이터 전달
                    if (!cm.isNull(param)) out.write(param);

                    out.flush();
                }

                // 응답 코드 및 컨탠츠 타입 설정
                int responseCode = con.getResponseCode();
                // Any 2xx code is accepted, for example 200 or 204.
                if (responseCode / 100 == 2) {
                    String contentType = con.getContentType();
                    if (contentType == null) contentType = "";

                    // 컨텐츠 타입이 설정되지 않은경우 에러 처리
                    if (cm.isNull(contentType)) {
                        recvStr = "error:No Content-Type!";
                    }
                    // 컨텐츠 타입이 이미지/텍스트 타입인 경우 처리
                    else if (contentType.indexOf("image") != -1 || contentType.indexOf("text") != -1) {
                        // 이미지 데이터가 응답된 경우 처리
                        if (contentType.indexOf("image") != -1) {
                            // An image is re-encoded into recvByte while recvStr stays "". If
                            // decoding fails, recvByte stays null and no error text is set.
                            Bitmap bitmap = BitmapFactory.decodeStream(con.getInputStream());
                            if (bitmap != null) {
                                recvByte = cm.bitmapToByteArray(bitmap);
                            }
                        }
                        // 텍스트 데이터가 응답된 경우 수신객체 생성
                        else in = new BufferedReader(new InputStreamReader(con.getInputStream(), encoding));

                        // 텍스트 형태의 데이터 수신
                        if (in != null) {
                            StringBuffer sb = new StringBuffer();

                            // Each line ends with "\n", so "\r\n" line endings come back as "\n".
                            // The last newline is removed below.
                            for (String linetext; (linetext = in.readLine()) != null; ) sb.append(linetext + "\n");
                            recvStr = sb.toString();

                            // 수신된 데이터 마지막에 붙인 개행 삭제
                            if (!cm.isNull(recvStr)) recvStr = recvStr.substring(0, recvStr.length() - 1);
                        }
                    }
                    // 컨텐츠 타입중 이미지/텍스트 타입이 아닌 경우 에러 처리
                    else {
                        recvStr = "error:Unsupported Content-Type (" + contentType + ")";
                    }
                }
                // 응답 코드가 200번대가 아닌 경우 (에러)
                else {
                    recvStr = "error:HTTP error " + responseCode;
                }
            } catch (SocketTimeoutException e) {
                // This catch must come before the general Exception catch, because
                // SocketTimeoutException is a subclass of Exception.
                recvStr = "error:TIMEOUT";
                e.printStackTrace();
            } catch (Exception e) {
                // When the exception has no message this gives "error:null".
                recvStr = "error:" + e.getMessage();
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) out.close();
                    if (in != null) in.close();
                    if (con != null) con.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // This runs after every outcome, because the exceptions above are caught.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Newlines are removed only for the log. The returned string keeps them.
        cm.NSLog("recv:" + recvStr.replace("\n", ""));
        return recvStr;
    }
}

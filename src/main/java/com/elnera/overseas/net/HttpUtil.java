/*
 * Network helpers for the SDK. getPayUrl builds the payment page URL: it signs the raw order
 * fields with an MD5 digest, then percent-encodes the text fields and assembles the query string.
 * elneRa_DoGet runs a GET on a new thread through one shared, lazily built HttpClient and reports
 * the body or the failure to a RequestListener.
 */
package com.elnera.overseas.net;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.elnera.debug.ZqDebug;
import com.elnera.overseas.util.MD5;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {
	/**
	 * Created once by getHttpClient and shared by every later request.
	 */
	private static HttpClient httpClient;
	static String areaId;
	static String account;
	private static final String CHARSET = "UTF-8";
	ImageView imageView;

	/**
	 * Synchronized so that concurrent first calls build only one client; later calls return the
	 * existing one.
	 */
	private synchronized static HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, false);
			//从连接池取连接的超时
			ConnManagerParams.setTimeout(params, 3000);
			//连接超时
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			//读取超时
			HttpConnectionParams.setSoTimeout(params, 20000);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// The thread-safe manager lets the single client serve requests from several
			// background threads at once.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			httpClient = new DefaultHttpClient(conMgr, params);
			
			HttpRequestRetryHandler handler = new HttpRequestRetryHandler() {
				public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {

					// executionCount counts the attempts made so far, so with this cutoff a
					// request runs at most three times: attempts 1 and 2 may retry, and attempt 3
					// stops.
					if (executionCount >= 3) {
						return false;
					}
					// A server that closed without replying is retried, while a failed TLS
					// handshake is not.
					if (exception instanceof NoHttpResponseException) {
						return true;
					} else if (exception instanceof SSLHandshakeException) {
						return false;
					}
					HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
					// Requests without a body, such as the GET this class sends, are treated as
					// safe to resend; requests that carry an entity are not retried.
					boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
					if (idempotent) {
						return true;
					}
					return false;
				}

			};
			((DefaultHttpClient) httpClient).setHttpRequestRetryHandler(handler);
		}
		return httpClient;
	}
	
	/**
	 * General request (get Request) on a background thread.
	 * @param getUrl
	 * @param listener 
	 */
	public static void elneRa_DoGet(final String getUrl, final RequestListener listener) {
			ZqDebug.debug("Http.URL", getUrl);
			final HttpGet httpGet = new HttpGet(getUrl);
			final HttpClient hc = getHttpClient();
			// The request runs on a new thread, so the listener callbacks arrive on that thread,
			// not on the UI thread.
			new Thread() {
				public void run() {
				try {
					HttpResponse ht = hc.execute(httpGet);
					HttpEntity he = ht.getEntity();
					InputStream is = he.getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String response = "";
					String readLine = null;
					// Lines are joined with no separator, so line breaks in the body are lost.
					while ((readLine = br.readLine()) != null) {
						response = response + readLine;
					}
					ZqDebug.debug("response", response);
					// Any status code, including errors such as 404, reaches onComplete; only
					// thrown exceptions go to onError, wrapped in ZQException.
					listener.onComplete(ht.getStatusLine().getStatusCode(), response);
					is.close();
					br.close();
				} catch (Exception e) {
					listener.onError(new ZQException(e));
				}
				}
			}.start();
	}
	
	/**
	 * Builds the signed payment page URL.
	 * @return the payment URL
	 */
	static public String getPayUrl(
			Context context,
			int game_id,
			int tag_id,
			int server_id,
            String server_name,
			int account_id,
			String account, 
			int role_id,
			String role,
			String currency,
			float money,
			int language,
			String Remark) {
		
		String urlBase = "http://paycallback.example/";
		
		// A null account or role and an empty one both become an empty string in the signed text.
		String orgAcc	= (account != null && !account.equals("") 	? account	: "");
		String orgRole	= (role != null && !role.equals("") 		? role		: "");
		// The signature input is every field joined in a fixed order with no separators, ending in
		// a constant key. The float money prints in Java's default form, so 5f adds "5.0" and
		// 4.99f adds "4.99". By Java string concatenation, a null server_name, currency or Remark
		// adds the text null.
		String orgSign	= (game_id + "" + tag_id + "" + server_id + "" + server_name + "" + account_id + "" + orgAcc + "" + role_id + "" + orgRole + "" + currency + "" + money + "" + language + "" + Remark + "" + "YOUR_SIGN_KEY");
		ZqDebug.debug("======orgSign", orgSign);
		String sign = MD5.elneRa_MD5(orgSign);
		ZqDebug.debug("======sign", sign);
		
		//签名之后再对参数做 UrlEncode
		try {
			// Text fields are encoded only when they are non-empty, while Remark is encoded with
			// no such check; numeric fields need no encoding.
			if (server_name != null && !"".equals(server_name))	server_name	= Uri.encode(server_name, "UTF-8");
			if (account != null && !"".equals(account))	    	account		= Uri.encode(account, "UTF-8");
			if (role != null && !"".equals(role))	    		role		= Uri.encode(role, "UTF-8");
			if (currency != null && !"".equals(currency))	    currency	= Uri.encode(currency, "UTF-8");
			Remark	= Uri.encode(Remark, "UTF-8");
			ZqDebug.debug("==getPayUrl payRemark==", Remark);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The account and role parameters are left out entirely when empty, although they still
		// took part in the sign as empty strings.
		String acc	= (account != null && !account.equals("")		? "&account="+account	: "");
		String r	= (role != null && !role.equals("")				? "&role="+role			: "");

		// The parameter order here matches the signing order, and the sign is appended last.
		String url = urlBase + 
					"?game_id=" + game_id +
					"&tag_id=" + tag_id +
					"&server_id=" + server_id +
					"&server_name=" + server_name +
					"&account_id=" + account_id +
					acc +
					"&role_id=" + role_id +
					r +
					"&currency=" + currency +
					"&money=" + money +
					"&language=" + language +
					"&remark=" + Remark + 
					"&sign=" + sign;

		ZqDebug.debug("======url", url);
		return url;
	}
}

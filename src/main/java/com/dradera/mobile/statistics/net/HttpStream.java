/*
 * Sends a request as a blocking POST and reports the outcome through the request's listener. The
 * body is encoded with DESUtils.encode before sending. On HTTP 200 it reads the whole response,
 * parses it with the request's parse method and passes the result to onSuccess.
 */
package com.dradera.mobile.statistics.net;

import com.dradera.mobile.statistics.DESUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpStream<T> {

	public void submitRequeset(HZRequest<T> mHZRequest) {

		HttpURLConnection con = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			byte[] decData = null;
			final int BUFFER_LEN = 8192;

			URL my_url = new URL(mHZRequest.getUrl());
			con = (HttpURLConnection) my_url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			con.setUseCaches(false);
			con.setInstanceFollowRedirects(true);
			con.setRequestProperty("Content-Type", "application/json");
			// Connect and read each wait up to 30 seconds, so a call can block the calling thread
			// for about a minute.
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			con.connect();
			
			// With a null body nothing is written and the POST goes out empty.
			if (mHZRequest.getBodyStr() != null) {
				DataOutputStream out = new DataOutputStream(con.getOutputStream());
				byte[] content = DESUtils.encode(mHZRequest.getBodyStr());
				out.write(content, 0, content.length);
				out.flush();
				out.close(); // flush and close
			}

			int responseCode = con.getResponseCode();
			// Any code other than 200, other 2xx codes included, is reported as a failure carrying
			// the code.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				mHZRequest.mNetListener.onFailure("服务器错误 code="
						+ responseCode);
			} else {
				is = con.getInputStream();
				baos = new ByteArrayOutputStream();
				int size = 0;
				byte[] buf = new byte[BUFFER_LEN];
				// read returns -1 at end of stream, which ends the loop; each chunk of up to 8192
				// bytes is appended in order.
				while ((size = is.read(buf)) >= 1) {
					baos.write(buf, 0, size);
				}
				decData = baos.toByteArray();
				T strData = mHZRequest.parse(decData);
				mHZRequest.mNetListener.onSuccess(strData);
			}

			con.disconnect();

		} catch (MalformedURLException ex) {
			// Malformed URL, encoding, protocol and I/O errors each send a fixed message to
			// onFailure.
			mHZRequest.mNetListener.onFailure("地址解析失败");
		} catch (UnsupportedEncodingException ex) {
			mHZRequest.mNetListener.onFailure("数据异常");
			ex.printStackTrace();
		} catch (ProtocolException ex) {
			mHZRequest.mNetListener.onFailure("网络连接失败");
			ex.printStackTrace();
		} catch (IOException ex) {
			mHZRequest.mNetListener.onFailure("网络连接失败");
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
			try {
				if (is != null) {
					is.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

}

/*
 * Sends HTTP requests through HttpURLConnection and turns each reply into an HttpResult, or into a
 * CodedException on a redirect, an error status or a failure. postMultipart, uploadFile and
 * request follow one path: put User-Agent, optional Basic Authorization and body headers into the
 * caller's header map, open a connection via HttpConnectionFactory, apply the cached HTTPS socket
 * factory and hostname verifier unless useDefaultSSL is set, copy the headers onto the connection,
 * set 10-second timeouts, write the body and read the reply through readResponse. postMultipart
 * streams form fields and content URIs as multipart parts, uploadFile sends one file from disk
 * with its parameters in the query string, and request sends GET or DELETE with a query string or
 * PUT or POST with a form-encoded body. The static socket factory and verifier fields are filled
 * on first HTTPS use and shared by every later call.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.message.BasicNameValuePair;

import unnamed.HttpClient2.FileUpload;
import unnamed.HttpClient2.FormField;
import unnamed.HttpClient2.HttpMethod;
import unnamed.HttpClient2.HttpResult;

public final class DataDroidHttp {

	/**
	 * Prefix of the per-request log tag built in postMultipart.
	 */
	private static final String TAG = DataDroidHttp.class.getSimpleName();

	/**
	 * Filled lazily by getTrustAllSocketFactory and then reused by every HTTPS request made with
	 * useDefaultSSL false.
	 */
	private static SSLSocketFactory sslSocketFactory = null;

	/**
	 * Filled lazily by getAllowAllHostnameVerifier, shared the same way as sslSocketFactory.
	 */
	private static HostnameVerifier hostnameVerifier = null;

	private DataDroidHttp() {
		// static object
	}

	/**
	 * Writes each usable entry of parameterMap as one multipart part and returns the reply headers
	 * and body, without the timing values the other two methods report. The caller's headerMap,
	 * when given, is modified in place: User-Agent, Authorization, Content-Type and Connection are
	 * put into it.
	 */
	public static HttpResult postMultipart(final Context context,
			final String url, final HttpMethod method,
			final HashMap<String, FormField> parameterMap,
			HashMap<String, String> headerMap, boolean doGzipField,
			boolean shouldGzipResponse, boolean base64Encode,
			boolean base64Decode, String userAgent,
			UsernamePasswordCredentials credentials, boolean useDefaultSSL)
			throws CodedException {
		// Adding the URL's hash code lets log lines from one request be told apart from those of
		// other requests to other URLs.
		final String logTag = TAG + "(" + url.hashCode() + ")";
		HttpURLConnection client = null;
		try {
			if (userAgent == null) {
				userAgent = UserAgentHelper.getClientName();
			}

			if (headerMap == null) {
				headerMap = new HashMap<String, String>();
			}

			// Add user agent to headerMap
			headerMap.put("User-Agent", userAgent);

			URL url_request = null;
			if (credentials != null) {
				headerMap.put("Authorization", buildBasicAuth(credentials));
			}

			// Only the POST case opens the connection and sets url_request, and every later step
			// in this method uses both.
			switch (method) {
			case POST:
				url_request = new URL(url);
				client = HttpConnectionFactory.open(url_request);
				client.setDoInput(true);
				client.setDoOutput(true);
				client.setUseCaches(false);
				// The parts below are framed by this boundary: each part starts with a line of
				// "--" followed by it, and the body ends with "--", the boundary and "--" again.
				headerMap.put("Content-Type",
						"multipart/form-data; boundary=------22d33z22t77d1j2y------");
				headerMap.put("Connection", "Keep-Alive");
				break;
			default:
				break;
			}
			// Logs a masked copy, so the Authorization value never appears while the real map
			// keeps it.
			Logger.debug(logTag, "HeaderMap: " + headersForLog(headerMap).toString());
			Logger.debug("NetworkConnectionImpl# post file, url:" + url, new Object[0]);
			client.setRequestMethod(method.toString());

			// For HTTPS without useDefaultSSL the connection is given the cached factory and
			// verifier; the cast holds because an https URL opens an HttpsURLConnection.
			if (url_request.getProtocol().equals("https") && !useDefaultSSL) {

				HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) client;

				SSLSocketFactory sslSocketFactory = getTrustAllSocketFactory();

				HostnameVerifier hostnameVerifier = getAllowAllHostnameVerifier();

				// Configure https connection
				httpsUrlConnection.setSSLSocketFactory(sslSocketFactory);

				httpsUrlConnection.setHostnameVerifier(hostnameVerifier);

			}

			// addRequestProperty appends to any value already set for the key instead of replacing
			// it.
			if (!headerMap.isEmpty()) {
				for (Map.Entry<String, String> entry : headerMap.entrySet()) {
					client.addRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			client.setConnectTimeout(10000);
			client.setReadTimeout(10000);
			DataOutputStream outputStream = null;

			try {
				outputStream = new DataOutputStream(client.getOutputStream());
				// A field becomes a part only if it is non-null and has a non-empty value or a
				// non-null uri; other entries are skipped silently. HashMap iteration order is
				// unspecified, so the order of parts is not stable between calls.
				if (parameterMap != null && !parameterMap.isEmpty()) {
					for (String parameterName : parameterMap.keySet()) {

						FormField field = parameterMap.get(parameterName);

						if (field != null
								&& (!TextUtils.isEmpty(field.value) || field.uri != null)) {

							outputStream
									.writeBytes("--------22d33z22t77d1j2y------\r\n");

							if (field.isFile()) {
								InputStream fis = null;
								try {
									// The file name in the part header comes from the path that
									// JsonUtils resolves for the URI, while the bytes are read
									// from the URI itself through the content resolver.
									String filePath = JsonUtils.getPathFromUri(context,
											field.uri);
									File f = new File(filePath);
									outputStream
											.writeBytes("Content-Disposition: form-data; name=\""
													+ urlEncode(parameterName)
													+ "\"; filename=\""
													+ urlEncode(f.getName())
													+ "\"\r\n");
									outputStream
											.writeBytes("Content-Type: application/octet-stream;");
									outputStream.writeBytes("\r\n");
									outputStream.writeBytes("\r\n");

									fis = context.getContentResolver()
											.openInputStream(field.uri);

									// Streams the content in 1024-byte chunks straight into the
									// connection, so a large file is never held whole in memory
									// here.
									byte[] data = new byte[1024];
									int count;
									while ((count = fis.read(data)) != -1) {
										outputStream.write(data, 0, count);
									}
									outputStream.flush();

									// End of this part
									outputStream.writeBytes("\r\n");

								} finally {
									JsonUtils2.closeQuietly(fis);
								}
							} else {
								String fieldValue = field.value;

								Logger.debug("DataDroid#postMultipart form field: " + fieldValue, new Object[0]);

								// Text values pass through UTF-8, then optional gzip, then
								// optional JsonUtils.encryptBytes, and always end as Base64
								// without line breaks. Example: value "{}" with both flags off
								// gives the 2 bytes of "{}" and the part body "e30=".
								byte[] postDataBytes = fieldValue
										.getBytes("UTF-8");

								byte[] result;
								if (doGzipField) {
									result = gzipCompress(postDataBytes);
								} else {
									result = postDataBytes;
								}
								if (base64Encode) {
									result = JsonUtils.encryptBytes(result);
								}
								result = Base64.encode(result, Base64.NO_WRAP);

								outputStream
										.writeBytes("Content-Disposition: form-data; name=\""
												+ urlEncode(parameterName)
												+ "\"\r\n");
								outputStream
										.writeBytes("Content-Type: application/json;");
								outputStream.writeBytes("\r\n");
								outputStream.writeBytes("\r\n");

								outputStream.write(result);

								// End of this part
								outputStream.writeBytes("\r\n");
							}
						}
					}
				}

				// The closing delimiter has the extra trailing "--" that ends the multipart body;
				// it is written even when no part was written.
				outputStream.writeBytes("--------22d33z22t77d1j2y--------"
						+ "\r\n");

				outputStream.flush();

			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException ex) {
						// ignore
					}
				}
			}

			String encodingHeader = client.getHeaderField("Content-Encoding");

			// Reading a header or the response code completes the request and waits for the reply.
			final int responseCode = client.getResponseCode();
			final boolean gzipEncoding = !TextUtils.isEmpty(encodingHeader)
					&& encodingHeader.equalsIgnoreCase("gzip");

			Logger.debug(logTag, "Response code: " + responseCode);
			// With redirects followed by the connection, which is the default, only redirects it
			// does not follow, such as between http and https, reach this check; the new Location
			// is carried inside the exception.
			if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				String newLocation = client.getHeaderField("Location");
				throw new CodedException("New location : " + newLocation,
						newLocation);
			}

			// A non-null error stream means the server answered with an error status and a body;
			// that body is decoded like a normal reply and thrown with the status code. If an
			// error status has no body, getInputStream throws instead and the call ends with code
			// -100.
			final InputStream errorStream = client.getErrorStream();
			if (errorStream != null) {
				String errorString = readResponse(errorStream, gzipEncoding,
						shouldGzipResponse, base64Decode);
				Logger.debug(logTag, "Error: " + errorString);
				throw new CodedException(errorString, responseCode);
			}
			final InputStream inputStream = client.getInputStream();
			final String responseString = readResponse(inputStream,
					gzipEncoding, shouldGzipResponse, base64Decode);

			if (Logger.isDebugEnabled()) {
				final int length = responseString.length();
				final int oneshot = 200;

				for (int i = 0; i < length; i += oneshot) {
				}
				Logger.debug("DataDroid#Response body: " + responseString, new Object[0]);
			}
			// Returns all reply headers together with the decoded body text.
			return new HttpResult(client.getHeaderFields(), responseString);

		} catch (java.io.IOException ex) {
			Logger.warn("DataDroid#IOException: %s", ex);
			throw new CodedException(ex, -100);
		} catch (KeyManagementException ex) {
			Logger.warn("DataDroid#KeyManagementException: %s", ex);
			throw new CodedException(ex, -101);
		} catch (NoSuchAlgorithmException ex) {
			Logger.warn("DataDroid#NoSuchAlgorithmException: %s", ex);
			throw new CodedException(ex, -102);
		} catch (IllegalStateException ex) {
			Logger.warn("DataDroid#IllegalStateException: %s", ex);
			throw new CodedException(ex, -103);
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			if (client != null) {
				client.disconnect();
			}
		}
	}

	/**
	 * Sends the bytes of fileUpload.path as the one file part of a multipart request body. Any
	 * parameters go into the query string, because the body is taken by the file.
	 */
	public static HttpResult uploadFile(final Context context,
			final String urlString, final HttpMethod method,
			final ArrayList<BasicNameValuePair> parameterList,
			HashMap<String, String> headerMap, final boolean useCacheHeaders,
			boolean shouldGzipRequest, boolean shouldGzipResponse,
			boolean useQuickBase64Encode, boolean useQuickBase64Decode,
			final String userAgent, FileUpload fileUpload,
			UsernamePasswordCredentials credentials, boolean useDefaultSSL)
			throws CodedException {
		HttpURLConnection client = null;
		try {
			String finalUserAgent = userAgent;
			if (finalUserAgent == null) {
				finalUserAgent = UserAgentHelper.getClientName();
			}

			URL url_request = null;

			if (headerMap == null) {
				headerMap = new HashMap<String, String>();
			}

			// Sets these keys in the caller's map, replacing any values it already had for them.
			headerMap.put("User-Agent", finalUserAgent);
			headerMap.put("Accept-Encoding", "gzip");
			headerMap.put("Accept-Charset", "UTF-8");

			if (credentials != null) {
				headerMap.put("Authorization", buildBasicAuth(credentials));
			}

			// Builds name=value pairs joined by '&', both URL-encoded in UTF-8; entries with an
			// empty name are skipped and a null value becomes empty. Example: [("a","1 2"),
			// ("","x"), ("b",null)] gives "a=1+2&b=".
			final StringBuilder paramsBuilder = new StringBuilder();

			if (parameterList != null && !parameterList.isEmpty()) {
				final int listSize = parameterList.size();

				for (int i = 0; i < listSize; ++i) {

					BasicNameValuePair param = parameterList.get(i);

					String paramName = param.getName();
					String paramValue = param.getValue();

					if (!TextUtils.isEmpty(paramName)) {
						if (paramValue == null) {
							paramValue = "";
						}
						paramsBuilder.append(URLEncoder.encode(paramName,
								"UTF-8"));
						paramsBuilder.append("=");
						paramsBuilder.append(URLEncoder.encode(paramValue,
								"UTF-8"));
						paramsBuilder.append("&");
					}
				}

				// remove the trailing '&'
				String paramsStr = paramsBuilder.substring(0,
						paramsBuilder.length() - 1);
				paramsBuilder.setLength(0); // clear
				paramsBuilder.append(paramsStr);
			}
			final String paramString = paramsBuilder.toString();

			Logger.debug("DataDroid#Request url: " + urlString, new Object[0]);
			Logger.debug("DataDroid#Method: " + method.toString(), new Object[0]);
			if (parameterList != null && !parameterList.isEmpty()) {
				Logger.debug("DataDroid#Parameters: ", new Object[0]);

				final int listSize = parameterList.size();

				for (int i = 0; i < listSize; ++i) {
					BasicNameValuePair param = parameterList.get(i);
					String message = "- \"" + param.getName() + "\" = \""
							+ param.getValue() + "\"";
					Logger.debug("DataDroid#message: " + message, new Object[0]);
				}
				Logger.debug("DataDroid#Parameters String: \"" + paramString + "\"", new Object[0]);
			}

			if (fileUpload != null) {
				Logger.debug("DataDroid#Post file path: " + fileUpload.path, new Object[0]);
			}

			Logger.debug("DataDroid#NetworkConnectionImpl filePath:" + fileUpload.path + ", Request url: " + urlString, new Object[0]);

			final long startTime = SystemClock.elapsedRealtime();
			String fullUrlValue = null;

			if (paramString.length() > 0) {
				if (urlString.contains("?")) {
					fullUrlValue = urlString + "&" + paramString;
				} else {
					fullUrlValue = urlString + "?" + paramString;
				}
			} else {
				fullUrlValue = urlString;
			}

			Logger.debug("DataDroid#fullUrlValue: " + fullUrlValue, new Object[0]);

			url_request = new URL(fullUrlValue);
			client = HttpConnectionFactory.open(url_request);
			client.setDoOutput(true);
			client.setUseCaches(false);
			// Redirects to the same protocol are followed by the connection itself, so only the
			// others reach the 301/302 check below.
			client.setInstanceFollowRedirects(true);
			// The whole file is read into memory and framed as the one part of a multipart body,
			// named by fileUpload.name, between lines of the boundary declared in Content-Type.
			// On a missing or unreadable file this is null, the Content-Length is "0" and no
			// body is written.
			byte[] fileData1 = readFileBytes(fileUpload.path);
			if (fileData1 != null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				body.write(("--------22d33z22t77d1j2y------\r\n"
						+ "Content-Disposition: form-data; name=\"" + urlEncode(fileUpload.name)
						+ "\"; filename=\"" + urlEncode(new File(fileUpload.path).getName()) + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				body.write(fileData1);
				body.write("\r\n--------22d33z22t77d1j2y--------\r\n".getBytes("UTF-8"));
				fileData1 = body.toByteArray();
			}
			// Content-Type and Content-Length are put into the map unconditionally; Content-Length
			// is the size of the framed body, so boundary and part headers are counted along with
			// the file bytes.
			headerMap.put("Content-Type",
					"multipart/form-data; boundary=------22d33z22t77d1j2y------");
			headerMap.put("Content-Length", String.valueOf(fileData1 != null ? fileData1.length : 0));

			client.setRequestMethod(method.toString());

			if (url_request.getProtocol().equals("https") && !useDefaultSSL) {

				HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) client;

				SSLSocketFactory sslSocketFactory = getTrustAllSocketFactory();

				HostnameVerifier hostnameVerifier = getAllowAllHostnameVerifier();

				// Configure https connection
				httpsUrlConnection.setSSLSocketFactory(sslSocketFactory);

				httpsUrlConnection.setHostnameVerifier(hostnameVerifier);

			}

			// With useCacheHeaders, only User-Agent and Content-Length are copied; Content-Type,
			// Authorization and Accept-Encoding stay in the map but are not sent.
			// setRequestProperty replaces any earlier value for a key.
			if (!headerMap.isEmpty()) {
				for (Map.Entry<String, String> entry : headerMap.entrySet()) {
					if (useCacheHeaders) {
						// Only the common headers are sent
						if (entry.getKey().equals("User-Agent")
								|| entry.getKey().equals("Content-Length")) {
							Logger.debug("DataDroid#setRequestProperty Url:%s Key:%s Value: %s", urlString, entry.getKey(), headerValueForLog(entry.getKey(), entry.getValue()));
							client.setRequestProperty(entry.getKey(),
									entry.getValue());
						}
					} else {
						Logger.debug("DataDroid#setRequestProperty Url:%s Key:%s Value: %s", urlString, entry.getKey(), headerValueForLog(entry.getKey(), entry.getValue()));
						client.setRequestProperty(entry.getKey(),
								entry.getValue());
					}
				}
			}

			client.setConnectTimeout(10000);

			client.setReadTimeout(10000);

			// The whole framed body is written in one call and the stream is closed before the
			// response is requested.
			if (fileData1 != null) {
				OutputStream os = null;
				try {
					os = client.getOutputStream();
					os.write(fileData1, 0, fileData1.length);
					os.flush();

				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (java.io.IOException e) {

						}
					}
				}
			}

			// Milliseconds since startTime at the point the body has been sent, before the reply
			// is read; startTime was taken before the URL was built, so URL building and
			// connection setup are included.
			final int requestSendClose = (int) (SystemClock
					.elapsedRealtime() - startTime);

			String contentEncoding = client.getHeaderField("Content-Encoding");
			final int responseCode = client.getResponseCode();

			final boolean gzipEncoding = !TextUtils.isEmpty(contentEncoding)
					&& contentEncoding.equalsIgnoreCase("gzip");

			Logger.debug("DataDroid#Response code: " + responseCode, new Object[0]);

			if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				String newLocation = client.getHeaderField("Location");
				throw new CodedException("New location : " + newLocation,
						newLocation);
			}

			// Error bodies are decoded with the same gzip and decode flags as normal replies,
			// logged with the final URL, and thrown with the status code.
			final InputStream errorStream = client.getErrorStream();
			if (errorStream != null) {
				String errorString = readResponse(errorStream,
						gzipEncoding, shouldGzipResponse, useQuickBase64Decode);

				Logger.error("DataDroid#Error: %s, %s", errorString, client.getURL());
				throw new CodedException(errorString, responseCode);
			}

			final InputStream inputStream = client.getInputStream();

			final String responseString = readResponse(inputStream,
					gzipEncoding, shouldGzipResponse, useQuickBase64Decode);

			final int length = responseString.length();
			final int oneshot = 200;

			for (int i = 0; i < length; i += oneshot) {
			}

			// Milliseconds from startTime until the full reply has been read, reported next to
			// requestSendClose in the result.
			final int requestEnd = (int) (SystemClock.elapsedRealtime() - startTime);
			Logger.debug("DataDroid#Response body:%s, Request url: %s", responseString ,urlString);

			return new HttpResult(client.getHeaderFields(), responseString,
					requestSendClose, requestEnd);

		} catch (java.io.IOException ex) {
			Logger.warn("DataDroid#IOException: %s", ex);
			throw new CodedException(ex, -100);
		} catch (KeyManagementException ex) {
			Logger.warn("DataDroid#KeyManagementException: %s", ex);
			throw new CodedException(ex, -101);
		} catch (NoSuchAlgorithmException ex) {
			Logger.warn("DataDroid#NoSuchAlgorithmException: %s", ex);
			throw new CodedException(ex, -102);
		} catch (IllegalStateException ex) {
			Logger.warn("DataDroid#IllegalStateException: %s", ex);
			throw new CodedException(ex, -103);
		} finally {
			if (client != null) {
				client.disconnect();
			}
		}

	}

	/**
	 * Sends one request with parameterList either in the query string (GET, DELETE) or as the body
	 * (PUT, POST), and returns the reply headers, body and two elapsed times. The caller's
	 * headerMap, when given, receives User-Agent, Accept-Encoding, Accept-Charset, optional
	 * Authorization and, for PUT and POST, Content-Type and Content-Length.
	 */
	public static HttpResult request(final Context context,
			final String urlString, final HttpMethod method,
			final ArrayList<BasicNameValuePair> parameterList,
			HashMap<String, String> headerMap, final boolean useCacheHeaders,
			boolean shouldGzipRequest, boolean shouldGzipResponse,
			boolean useQuickBase64Encode, boolean useQuickBase64Decode,
			final String userAgent, String postText,
			UsernamePasswordCredentials credentials, boolean useDefaultSSL)
			throws CodedException {

		HttpURLConnection client = null;
		URL url = null;
		try {
			String finalUserAgent = userAgent;
			if (finalUserAgent == null) {
				finalUserAgent = UserAgentHelper.getClientName();
			}

			if (headerMap == null) {
				headerMap = new HashMap<String, String>();
			}

			headerMap.put("User-Agent", finalUserAgent);
			headerMap.put("Accept-Encoding", "gzip");
			headerMap.put("Accept-Charset", "UTF-8");

			if (credentials != null) {
				headerMap.put("Authorization", buildBasicAuth(credentials));
			}

			final StringBuilder paramsBuilder = new StringBuilder();

			if (parameterList != null && !parameterList.isEmpty()) {
				final int listSize = parameterList.size();

				for (int i = 0; i < listSize; ++i) {

					BasicNameValuePair param = parameterList.get(i);

					String paramName = param.getName();
					String paramValue = param.getValue();

					if (!TextUtils.isEmpty(paramName)) {
						if (paramValue == null) {
							paramValue = "";
						}

						paramsBuilder.append(URLEncoder.encode(paramName,
								"UTF-8"));
						paramsBuilder.append("=");
						paramsBuilder.append(URLEncoder.encode(paramValue,
								"UTF-8"));
						paramsBuilder.append("&");
					}
				}

				// remove the trailing '&'
				String paramsStr = paramsBuilder.substring(0,
						paramsBuilder.length() - 1);
				paramsBuilder.setLength(0); // clear
				paramsBuilder.append(paramsStr);
			}
			final String paramString = paramsBuilder.toString();

			Logger.debug("DataDroid#Request url: " + urlString, new Object[0]);
			Logger.debug("DataDroid#Method: " + method.toString(), new Object[0]);
			if (parameterList != null && !parameterList.isEmpty()) {
				Logger.debug("DataDroid#Parameters: ", new Object[0]);

				final int listSize = parameterList.size();

				for (int i = 0; i < listSize; ++i) {
					BasicNameValuePair param = parameterList.get(i);
					String message = "- \"" + param.getName() + "\" = \""
							+ param.getValue() + "\"";
					Logger.debug("DataDroid#message: " + message, new Object[0]);
				}
				Logger.debug("DataDroid#Parameters String: \"" + paramString + "\"", new Object[0]);
				
			}
			if (postText != null) {
				Logger.debug("DataDroid#Post data: " + postText, new Object[0]);
			}

			Logger.debug("DataDroid#NetworkConnectionImpl postText:" + postText + ", Request url: " + urlString, new Object[0]);

			final long startTime = SystemClock.elapsedRealtime();

			String fullUrlValue = null;
			byte[] bodyValue = null;

			// The method decides where parameters go: the query string for GET and DELETE, the
			// request body for PUT and POST.
			switch (method) {
			case GET:
			case DELETE:
				if (paramString.length() > 0) {
					if (urlString.contains("?")) {
						fullUrlValue = urlString + "&" + paramString;
					} else {
						fullUrlValue = urlString + "?" + paramString;
					}
				} else {
					fullUrlValue = urlString;
				}
				Logger.debug("DataDroid#fullUrlValue: " + fullUrlValue, new Object[0]);
				url = new URL(fullUrlValue);
				client = HttpConnectionFactory.open(url);
				break;
			case PUT:
			case POST:

				url = new URL(urlString);
				client = HttpConnectionFactory.open(url);
				client.setDoOutput(true);

				// For PUT and POST a non-empty parameter string replaces postText as the body;
				// with no parameters postText is sent, or an empty body if it is null.
				if (paramString.length() > 0) {
					postText = paramString;
				} else if (postText == null) {
					postText = "";
				}

				// Example: postText "héllo" with both flags off gives 6 UTF-8 bytes and
				// Content-Length "6"; with gzip on, the length is that of the compressed bytes.
				bodyValue = postText.getBytes("UTF-8");

				if (shouldGzipRequest) {
					bodyValue = gzipCompress(bodyValue);
				}

				// The order matters: the body is compressed first and then passed to encryptBytes,
				// and Content-Length below is taken from the final bytes.
				if (useQuickBase64Encode) {
					bodyValue = JsonUtils.encryptBytes(bodyValue);
				}

				headerMap.put("Content-Type",
						"application/x-www-form-urlencoded");
				headerMap.put("Content-Length", String.valueOf(bodyValue.length));
				break;
			default:
				bodyValue = null;
				url = null;
				break;
			}

			client.setRequestMethod(method.toString());

			if (url.getProtocol().equals("https") && !useDefaultSSL) {

				HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) client;

				SSLSocketFactory sslSocketFactory = getTrustAllSocketFactory();

				HostnameVerifier hostnameVerifier = getAllowAllHostnameVerifier();

				// Configure https connection
				httpsUrlConnection.setSSLSocketFactory(sslSocketFactory);

				httpsUrlConnection.setHostnameVerifier(hostnameVerifier);

			}

			if (!headerMap.isEmpty()) {
				for (Map.Entry<String, String> entry : headerMap.entrySet()) {
					if (useCacheHeaders) {
						// Only the common headers are sent
						if (entry.getKey().equals("User-Agent")
								|| entry.getKey().equals("Content-Length")) {
							Logger.debug("DataDroid#setRequestProperty Url:%s Key:%s Value: %s", urlString, entry.getKey(), headerValueForLog(entry.getKey(), entry.getValue()));
							client.setRequestProperty(entry.getKey(),
									entry.getValue());
						}
					} else {
						Logger.debug("DataDroid#setRequestProperty Url:%s Key:%s Value: %s", urlString, entry.getKey(), headerValueForLog(entry.getKey(), entry.getValue()));
						client.setRequestProperty(entry.getKey(),
								entry.getValue());
					}
				}
			}

			client.setConnectTimeout(10000);

			client.setReadTimeout(10000);
			// Only PUT and POST write a body; a write failure is logged and rethrown so the outer
			// handler maps it to -100.
			if (method == HttpMethod.POST || method == HttpMethod.PUT) {
				if (bodyValue != null) {
					OutputStream os = null;
					try {
						os = client.getOutputStream();
						os.write(bodyValue);
						os.flush();
					} catch (java.io.IOException e) {
						Logger.logThrowable(e);
						throw e;
					} finally {
						if (os != null) {
							try {
								os.close();
							} catch (java.io.IOException e) {

							}
						}
					}
				}

			}

			// Milliseconds since startTime once the body has been written, before the reply is
			// read.
			final int requestSendClose = (int) (SystemClock
					.elapsedRealtime() - startTime);

			String contentEncoding = client.getHeaderField("Content-Encoding");
			final int responseCode = client.getResponseCode();

			final boolean gzipEncoding = !TextUtils.isEmpty(contentEncoding)
					&& contentEncoding.equalsIgnoreCase("gzip");

			Logger.debug("DataDroid#Response code: " + responseCode, new Object[0]);

			if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				String newLocation = client.getHeaderField("Location");
				throw new CodedException("New location : " + newLocation,
						newLocation);
			}

			final InputStream errorStream = client.getErrorStream();
			if (errorStream != null) {
				String errorString = readResponse(errorStream,
						gzipEncoding, shouldGzipResponse, useQuickBase64Decode);

				Logger.error("DataDroid#Error: %s, %s", errorString, client.getURL());
				throw new CodedException(errorString, responseCode);
			}

			final InputStream inputStream = client.getInputStream();

			final String responseString = readResponse(inputStream,
					gzipEncoding, shouldGzipResponse, useQuickBase64Decode);

			final int length = responseString.length();
			final int oneshot = 200;

			for (int i = 0; i < length; i += oneshot) {
			}

			// Milliseconds from startTime until the reply body has been fully read.
			final int requestEnd = (int) (SystemClock.elapsedRealtime() - startTime);
			Logger.debug("DataDroid#Response body:%s, Request url: %s", responseString ,urlString);

			return new HttpResult(client.getHeaderFields(), responseString,
					requestSendClose, requestEnd);
		} catch (java.io.IOException ex) {
			Logger.warn("DataDroid#IOException: %s", ex);
			throw new CodedException(ex, -100);
		} catch (KeyManagementException ex) {
			Logger.warn("DataDroid#KeyManagementException: %s", ex);
			throw new CodedException(ex, -101);
		} catch (NoSuchAlgorithmException ex) {
			Logger.warn("DataDroid#NoSuchAlgorithmException: %s", ex);
			throw new CodedException(ex, -102);
		} catch (IllegalStateException ex) {
			Logger.warn("DataDroid#IllegalStateException: %s", ex);
			throw new CodedException(ex, -103);
		} finally {
			if (client != null) {
				client.disconnect();
			}
		}

	}

	// Masks the credentials header so it never reaches the log
	private static Object headerValueForLog(String key, String value) {
		return "Authorization".equals(key) ? "***" : value;
	}

	/**
	 * Works on a copy so that masking "Authorization" for the log leaves the header that is
	 * actually sent unchanged.
	 */
	private static Map<String, String> headersForLog(Map<String, String> headers) {
		Map<String, String> copy = new HashMap<String, String>(headers);
		if (copy.containsKey("Authorization")) {
			copy.put("Authorization", "***");
		}
		return copy;
	}

	/**
	 * Joins user name and password with ':' and Base64-encodes the bytes without line breaks.
	 * Example: user "a" and password "b" give "a:b" and the header value "Basic YTpi". The bytes
	 * come from the platform default charset.
	 */
	private static String buildBasicAuth(UsernamePasswordCredentials credentials) {
		StringBuilder credentials_builder = new StringBuilder();
		credentials_builder.append(credentials.getUserName()).append(":")
				.append(credentials.getPassword());
		final String value = "Basic "
				+ Base64.encodeToString(credentials_builder.toString()
						.getBytes(), Base64.NO_WRAP);
		return value;
	}

	/**
	 * Caches HttpsURLConnection's default socket factory on first call and returns that same
	 * instance afterwards.
	 */
	private static SSLSocketFactory getTrustAllSocketFactory()
			throws KeyManagementException, NoSuchAlgorithmException {
		if (sslSocketFactory == null) {
			sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		}
		return sslSocketFactory;
	}

	/**
	 * Caches HttpsURLConnection's default hostname verifier on first call and returns it on every
	 * later call.
	 */
	private static HostnameVerifier getAllowAllHostnameVerifier() {
		if (hostnameVerifier == null) {
			hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		}
		return hostnameVerifier;
	}

	/**
	 * Decodes a reply stream into one string: gzip when the server declared it, gzip again when
	 * shouldGzipResponse is set, and, for useQuickBase64Decode, a located slice that is gunzipped.
	 * A null stream raises IOException, which callers report as -100.
	 */
	private static String readResponse(InputStream inputStream,
			boolean gzipEncoding, boolean shouldGzipResponse,
			boolean useQuickBase64Decode) throws java.io.IOException {
		String result = null;

		if (inputStream != null) {
			final ByteArrayOutputStream byteBuilder = new ByteArrayOutputStream();

			InputStream contentInputStream = inputStream;

			if (gzipEncoding) {
				contentInputStream = new GZIPInputStream(inputStream);
			}

			// This layer wraps whatever the previous step produced, so a reply declared gzip with
			// shouldGzipResponse set is gunzipped twice.
			if (shouldGzipResponse) {
				contentInputStream = new GZIPInputStream(contentInputStream);
			}

			// quickBase64Decode
			if (useQuickBase64Decode) {
				// The whole stream is buffered first because the encoded data must be located
				// within the complete byte array before it can be unpacked.
				final byte[] dataBuffer = new byte[4096];

				// Read everything from http stream and add it to byteBuffer
				int nRead;
				while ((nRead = contentInputStream.read(dataBuffer, 0,
						dataBuffer.length)) != -1) {
					if (nRead > 0) {
						byteBuilder.write(dataBuffer, 0, nRead);
					}
				}

				// Retrieve byte array from byteBuffer and decode it
				if (byteBuilder.size() > 0) {

					final byte[] responseRawBytes = byteBuilder.toByteArray();
					// The two returned values are used as offset and length into the raw bytes;
					// that slice is then read as gzip. If nothing was read, this step is skipped
					// and the empty stream goes on as is.
					final int[] encodedDataInfo = JsonUtils2
							.locateEncodedData(responseRawBytes);

					inputStream = new ByteArrayInputStream(
							responseRawBytes, encodedDataInfo[0],
							encodedDataInfo[1]);
					contentInputStream = new GZIPInputStream(inputStream);
				}
			}

			Closeable[] streams = null;
			BufferedReader reader = null;
			try {

				// Convert stream to string
				reader = new BufferedReader(new InputStreamReader(
						contentInputStream, "UTF-8"));

				// Convert stream to string with StringBuilder
				final StringBuilder sb = new StringBuilder();

				String readLine;
				// readLine drops line terminators, so lines are joined with no separator. Example:
				// a body "a\nb\n" becomes "ab".
				while ((readLine = reader.readLine()) != null) {
					sb.append(readLine);
				}

				result = sb.toString();

			} finally {
				if (reader != null) {
					reader.close();
				}

				// Closing the reader already closes the wrapped streams; closing them again here
				// also reaches the raw input stream and the buffer.
				streams = new Closeable[] { contentInputStream, inputStream,
						byteBuilder };

				// Close all streams
				for (Closeable closeable : streams) {
					if (closeable != null) {
						closeable.close();
					}
				}

			}
		} else {
			throw new java.io.IOException("Ths InputStream is null");
		}

		return result;
	}

	/**
	 * Closing the gzip stream writes its trailer before the bytes are taken; with only flush the
	 * result would not be a complete gzip stream.
	 */
	private static byte[] gzipCompress(byte[] data) throws java.io.IOException {
		final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		final OutputStream stream = new GZIPOutputStream(byteStream);
		stream.write(data);
		stream.flush();
		stream.close();

		return byteStream.toByteArray();
	}

	/**
	 * Encodes in UTF-8 for use inside the multipart part headers, with spaces as '+'. Example: "my
	 * file.txt" becomes "my+file.txt". On an encoding failure the text is returned unchanged.
	 */
	private static String urlEncode(String text) {
		String toreturn = text;

		try {
			toreturn = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
		}

		return toreturn;
	}

	/**
	 * Reads the whole file into memory in 1000-byte chunks. Returns null when the file is missing
	 * or a read fails, after printing the stack trace; uploadFile then sends no body and a
	 * Content-Length of "0".
	 */
	public static byte[] readFileBytes(String filePath) {
		byte[] pack = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;

			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			pack = bos.toByteArray();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return pack;

	}

}

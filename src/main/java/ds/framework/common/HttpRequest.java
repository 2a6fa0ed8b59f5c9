/*
 * Sends a GET request with HttpURLConnection and keeps the response body as text. Parameters added
 * with addData() are added to the URL in the order they were added. A failed get() leaves the
 * previous response in place until reset().
 */
package ds.framework.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request; the data is added to the query as given (callers encode their values).
 */
public class HttpRequest {
	private String mUrl;
	/**
	 * LinkedHashMap keeps the order the data was added in. A repeated name replaces its value but
	 * keeps its first position.
	 */
	private final LinkedHashMap<String, String> mData = new LinkedHashMap<String, String>();
	private String mResponse;

	public HttpRequest() {
	}

	public HttpRequest(String url) {
		mUrl = url;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * Drops the data and the response; the URL stays.
	 */
	public void reset() {
		mData.clear();
		mResponse = null;
	}

	public void addData(String name, Object value) {
		// String.valueOf turns a null value into the text "null".
		mData.put(name, String.valueOf(value));
	}

	/**
	 * Sends the request and reads the response; IOException when the server cannot be reached or
	 * does not answer with success.
	 */
	public void get() throws IOException {
		StringBuilder url = new StringBuilder(mUrl);
		char separator = mUrl.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> data : mData.entrySet()) {
			url.append(separator).append(data.getKey()).append('=').append(data.getValue());
			separator = '&';
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		// The connect timeout is 15 seconds and the read timeout 30 seconds; a timeout surfaces as
		// an IOException.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// getInputStream() throws an IOException for an error status, so mResponse is set only
			// on success.
			Common.copyStream(connection.getInputStream(), bytes);
			// Decoded as UTF-8 whatever charset the server declares.
			mResponse = bytes.toString("UTF-8");
		} finally {
			// Disconnects even when reading fails.
			connection.disconnect();
		}
	}

	public String getResponse() {
		return mResponse;
	}
}

package com.tordalia.oxygen.net;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Reads a response body as UTF-8 text, inflating it when the server sent it gzip-encoded. A
 * status of 300 or more is an error, as with BasicResponseHandler.
 */
public class GzipResponse implements ResponseHandler<String> {
	@Override
	public String handleResponse(HttpResponse response) throws IOException {
		int status = response.getStatusLine().getStatusCode();
		if (status >= 300) {
			throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
		}
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return null;
		}
		if (entity.getContentEncoding() != null && "gzip".equalsIgnoreCase(entity.getContentEncoding().getValue())) {
			entity = new GzipDecompressingEntity(entity);
		}
		return EntityUtils.toString(entity, "UTF-8");
	}
}

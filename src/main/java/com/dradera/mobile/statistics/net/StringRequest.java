/*
 * Decodes the response bytes with the platform default charset.
 */
package com.dradera.mobile.statistics.net;

public class StringRequest extends HZRequest<String> {

	@Override
	public String parse(byte[] srcData) {
		
		return new String(srcData);
	}

}

package com.apptimize;

import java.security.cert.X509Certificate;
import java.util.HashMap;

final class IssuerCertMap extends HashMap<String, Object> {

	final static private String KEY = decode(",\u007f\u0016\u0001>7");

	final X509Certificate cert;

	IssuerCertMap(X509Certificate cert) {
		this.cert = cert;
		put(KEY, this.cert.getIssuerX500Principal().getName());
	}

	// Stored strings are XOR-masked with a repeating five-value pattern.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 116;
					break;
				default:
					mask = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}

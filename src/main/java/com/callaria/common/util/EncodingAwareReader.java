/*
 * Reads the whole source into a byte array, chooses a charset from those bytes once, and decodes
 * them into a String behind a StringReader, so read and close just delegate. Both public
 * constructors end in the private byte-array constructor, which strips any byte order mark before
 * decoding.
 */
package com.callaria.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

/**
 * 自动识别编码的Reader：有BOM时按BOM(UTF-8、UTF-16)，否则内容是合法的UTF-8时按UTF-8，
 * 再否则按平台默认编码(中文Windows上为GBK)读取。内容一次读入内存，适用于配置和模板这类小文件。
 */
public class EncodingAwareReader extends Reader {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final Reader reader;

	public EncodingAwareReader(File file) throws IOException {
		// The stream opened here is closed by read even when reading fails; the InputStream
		// constructor leaves closing its stream to the caller.
		this(read(new FileInputStream(file)));
	}

	public EncodingAwareReader(InputStream in) throws IOException {
		this(IOUtils.toByteArray(in));
	}

	private EncodingAwareReader(byte[] b) {
		int bom = 0;
		Charset charset;
		// Bytes are signed in Java, so each one is masked with 0xff before it is compared with the
		// unsigned mark values.
		if (b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf) {
			bom = 3;
			charset = UTF8;
		} else if (b.length >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff) {
			bom = 2;
			charset = Charset.forName("UTF-16BE");
		} else if (b.length >= 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe) {
			bom = 2;
			charset = Charset.forName("UTF-16LE");
		} else {
			// Pure ASCII also decodes as UTF-8, so it takes this branch too.
			charset = isUtf8(b) ? UTF8 : Charset.defaultCharset();
		}
		// Starting at offset bom keeps the mark out of the text; for the bytes EF BB BF 41 the
		// string is "A".
		reader = new StringReader(new String(b, bom, b.length - bom, charset));
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			return IOUtils.toByteArray(in);
		} finally {
			in.close();
		}
	}

	private static boolean isUtf8(byte[] b) {
		try {
			// A fresh decoder reports malformed input by throwing instead of substituting
			// characters, so a single bad byte anywhere makes the content count as not UTF-8.
			UTF8.newDecoder().decode(ByteBuffer.wrap(b));
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		return reader.read(cbuf, off, len);
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}

package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/** A stream cipher: each byte is combined with the next byte of a key stream grown from a seed. */
public class StreamCipher {

	/** Enciphers what is written through it; the same seed gives the same key stream. */
	public static class Writer extends FilterOutputStream {
		private final Random keyStream;

		public Writer(OutputStream out, int seed) {
			super(out);
			keyStream = new Random(seed);
		}

		@Override
		public void write(int b) throws IOException {
			out.write((b ^ keyStream.nextInt(256)) & 0xFF);
		}
	}
}

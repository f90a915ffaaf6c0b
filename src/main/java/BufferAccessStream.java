/*
 * Exposes a ByteArrayOutputStream's backing array and filled byte count directly, without the copy
 * toByteArray makes.
 */
import java.io.ByteArrayOutputStream;

public final class BufferAccessStream extends ByteArrayOutputStream {
	public BufferAccessStream(int size) {
		super(size);
	}

	public final byte[] getBuffer() {
		return this.buf;
	}

	public final int getCount() {
		return this.count;
	}
}

/*
 * Wraps a direct ByteBuffer whose capacity is the logical size. It can be filled from a byte
 * array, from a file, or by adopting an existing buffer, and data() copies the full capacity into
 * a new array. A null backing buffer, left by a null array or a failed file read, reports size 0
 * and makes data() return null.
 */
package morpho.rt;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class Buffer
{
	public Buffer(int size)
	{
		m__buffer = ByteBuffer.allocateDirect(size);
	}

	public Buffer(byte[] buffer)
	{
		if (buffer != null)
		{
			m__buffer = ByteBuffer.allocateDirect(buffer.length);
			setBuffer(buffer);
		}
	}
	public Buffer(ByteBuffer buffer)
	{
		m__buffer = buffer;
	}

	public byte[] data()
	{
		byte[] data = null;

		if (m__buffer != null)
		{
			// The position returns to 0 so the copy starts at the first byte. After a put or a
			// file read the position sits at the end, and get would throw
			// BufferUnderflowException.
			m__buffer.rewind();
			data = new byte[size()];

			m__buffer.get(data);
		}

		return data;
	}

	public int size()
	{
		return m__buffer != null ? m__buffer.capacity() : 0;
	}

	public void readFile(String fileName)
	{
		// The stream is closed however the read ends.
		try (FileInputStream fis = new FileInputStream(fileName))
		{
			FileChannel fic = fis.getChannel();

			// Read on buffer writed on the file
			m__buffer = ByteBuffer.allocateDirect((int)fic.size());
			// A single read into a buffer sized to the file. The position is left at the end,
			// which data() undoes by rewinding.
			fic.read(m__buffer);
			fic.close();
			fis.close();
		}
		catch (IOException e)
		{
			// Any I/O failure drops the buffer, so size() then reports 0.
			m__buffer = null;
		}
	}

	public void setBuffer(byte[] buffer)
	{
		if (m__buffer != null)
		{
			// put writes at the current position. A buffer sized exactly by the array constructor
			// has no room left after the first fill, so a second call throws
			// BufferOverflowException.
			m__buffer.put(buffer);
		}
	}

	private ByteBuffer m__buffer = null;
}

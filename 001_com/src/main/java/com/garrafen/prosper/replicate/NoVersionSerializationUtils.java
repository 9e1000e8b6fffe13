package com.garrafen.prosper.replicate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import org.apache.commons.lang.SerializationException;

/**
 * Seperti SerializationUtils.deserialize, tapi serialVersionUID tidak diperiksa: data dari versi
 * program lain tetap terbaca selama field-nya sama.
 */
public final class NoVersionSerializationUtils {

	private NoVersionSerializationUtils() {
	}

	public static Object deserialize(final byte[] bytes) {
		try {
			final ObjectInputStream in = new NoVersionObjectInputStream(new ByteArrayInputStream(bytes));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (ClassNotFoundException e) {
			throw new SerializationException(e);
		} catch (IOException e) {
			throw new SerializationException(e);
		}
	}

	/**
	 * Where the stream's serialVersionUID differs from the local class, the local class description
	 * is used instead.
	 */
	private static class NoVersionObjectInputStream extends ObjectInputStream {

		NoVersionObjectInputStream(final InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
			final ObjectStreamClass streamDescriptor = super.readClassDescriptor();
			final Class<?> localClass;
			try {
				localClass = Class.forName(streamDescriptor.getName(), false,
						NoVersionSerializationUtils.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				// left to resolveClass, which reports it
				return streamDescriptor;
			}
			final ObjectStreamClass localDescriptor = ObjectStreamClass.lookup(localClass);
			if (localDescriptor != null
					&& localDescriptor.getSerialVersionUID() != streamDescriptor.getSerialVersionUID()) {
				return localDescriptor;
			}
			return streamDescriptor;
		}
	}
}

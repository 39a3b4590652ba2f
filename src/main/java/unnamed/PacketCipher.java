/*
 * Frames and scrambles a packet with a key stream built from a sixteen-int shared key and
 * per-packet seeds, and decode reverses this in place. encode lays out three fixed marker bytes,
 * the type byte, four seed bytes, the XORed payload and two validator bytes. decode checks the
 * markers and length, rebuilds the seeds from the header, runs the same key-stream arithmetic and
 * compares the validator. Both sides must pass the same preShareMem: its first eight ints start
 * the sending key, and the next eight are added to it.
 */
package unnamed;

import java.util.Random;

public class PacketCipher {
	/**
	 * preShareMem must hold at least sixteen ints; it is only copied, never modified, so one array
	 * can serve many packets.
	 */
	public static final byte[] encode(final int type, final byte[] data, final int[] preShareMem) {
		final int[] preShareSend = new int[8];
		System.arraycopy(preShareMem, 0, preShareSend, 0, 8);
		final int[] preShareRcv = new int[8];
		System.arraycopy(preShareMem, 8, preShareRcv, 0, 8);
		final byte[] randomSeeds = new byte[PacketCipher.COUNT_RANDOM_SEED];
		final Random random = new Random(System.currentTimeMillis());
		final int seed = random.nextInt();
		randomSeeds[0] = (byte) (seed >> 24 & 0xff);
		randomSeeds[1] = (byte) (seed >> 16 & 0xff);
		randomSeeds[2] = (byte) (seed >> 8 & 0xff);
		randomSeeds[3] = (byte) (seed & 0xff);
		// The last four seeds are derived from the first four by adding fixed constants; a first
		// seed of 10 gives (10 + 87) % 256 = 97.
		randomSeeds[4] = (byte) ((randomSeeds[0] + 87) % 256);
		randomSeeds[5] = (byte) ((randomSeeds[1] + 29) % 256);
		randomSeeds[6] = (byte) ((randomSeeds[2] + 171) % 256);
		randomSeeds[7] = (byte) ((randomSeeds[3] + 148) % 256);
		final int len = data.length;
		// The output is the payload length plus ten: eight header bytes and two validator bytes.
		final byte[] result = new byte[len + PacketCipher.OFFSET_DATA + PacketCipher.COUNT_VALIDATOR];
		result[0] = 109;
		result[1] = 57;
		result[2] = 48;
		result[3] = (byte) type;
		// only the first four seeds are sent, the receiver derives the others from them
		System.arraycopy(randomSeeds, 0, result, PacketCipher.COUNT_PREFIX, PacketCipher.OFFSET_DATA - PacketCipher.COUNT_PREFIX);
		final int headerLen = PacketCipher.OFFSET_DATA;
		int check = 0;
		for (int i = 0; i < len; ++i) {
			// Every eight payload bytes the whole send key advances by adding the receive key and
			// the seeds, so bytes 0 to 7 use the first advanced key and byte 8 triggers the next
			// advance.
			if (i % preShareSend.length == 0) {
				preShareSend[0] = (preShareSend[0] + preShareRcv[0] + randomSeeds[0]) % 256;
				preShareSend[1] = (preShareSend[1] + preShareRcv[1] + randomSeeds[1]) % 256;
				preShareSend[2] = (preShareSend[2] + preShareRcv[2] + randomSeeds[2]) % 256;
				preShareSend[3] = (preShareSend[3] + preShareRcv[3] + randomSeeds[3]) % 256;
				preShareSend[4] = (preShareSend[4] + preShareRcv[4] + randomSeeds[4]) % 256;
				preShareSend[5] = (preShareSend[5] + preShareRcv[5] + randomSeeds[5]) % 256;
				preShareSend[6] = (preShareSend[6] + preShareRcv[6] + randomSeeds[6]) % 256;
				preShareSend[7] = (preShareSend[7] + preShareRcv[7] + randomSeeds[7]) % 256;
			}

			int val = data[i];
			val &= 0xff;
			final byte temp = (byte) ((preShareSend[i % preShareSend.length] ^ val) & 0xff);
			result[i + headerLen] = temp;
			// The checksum XORs the plain bytes, not the scrambled ones.
			check ^= val;
		}
		// With an empty payload the key never advances and check stays 0, so the validator is just
		// the low bytes of preShareMem[0] and preShareMem[1].
		final byte first = (byte) ((preShareSend[0] ^ check) & 0xff);
		final byte second = (byte) ((check ^ preShareSend[1]) & 0xff);

		result[len + headerLen] = first;
		result[len + headerLen + 1] = second;
		return result;
	}

	/**
	 * Returns 0 on success or one of the negative error codes; the payload bytes of data are
	 * overwritten with plain text even when the validator check then fails.
	 */
	public static final int decode(final byte[] data, final int[] preShareMem) {
		if (data == null) {
			return PacketCipher.ERROR_DATA_NULL;
		}

		final int size = data.length;
		// A packet needs at least ten bytes and the three fixed marker bytes; the type byte is not
		// checked here.
		if (size < PacketCipher.OFFSET_DATA + PacketCipher.COUNT_VALIDATOR || data[0] != 109 || data[1] != 57 || data[2] != 48) {
			return PacketCipher.ERROR_DATA_INVALID;
		}

		final int[] preShareSend = new int[8];
		System.arraycopy(preShareMem, 0, preShareSend, 0, 8);
		final int[] preShareRcv = new int[8];
		System.arraycopy(preShareMem, 8, preShareRcv, 0, 8);
		final byte[] randomSeeds = new byte[PacketCipher.COUNT_RANDOM_SEED];
		randomSeeds[0] = data[PacketCipher.COUNT_PREFIX];
		randomSeeds[1] = data[PacketCipher.COUNT_PREFIX + 1];
		randomSeeds[2] = data[PacketCipher.COUNT_PREFIX + 2];
		randomSeeds[3] = data[PacketCipher.COUNT_PREFIX + 3];
		randomSeeds[4] = (byte) ((randomSeeds[0] + 87) % 256);
		randomSeeds[5] = (byte) ((randomSeeds[1] + 29) % 256);
		randomSeeds[6] = (byte) ((randomSeeds[2] + 171) % 256);
		randomSeeds[7] = (byte) ((randomSeeds[3] + 148) % 256);

		int currentRand = 0, origData = 0, pos = 0;
		byte temp = 0;
		int check = 0;
		final int headerLen = PacketCipher.OFFSET_DATA;
		for (int i = headerLen; i < size - PacketCipher.COUNT_VALIDATOR; ++i) {
			pos = i - PacketCipher.OFFSET_DATA;
			if (pos % preShareSend.length == 0) {
				preShareSend[0] = (preShareSend[0] + preShareRcv[0] + randomSeeds[0]) % 256;
				preShareSend[1] = (preShareSend[1] + preShareRcv[1] + randomSeeds[1]) % 256;
				preShareSend[2] = (preShareSend[2] + preShareRcv[2] + randomSeeds[2]) % 256;
				preShareSend[3] = (preShareSend[3] + preShareRcv[3] + randomSeeds[3]) % 256;
				preShareSend[4] = (preShareSend[4] + preShareRcv[4] + randomSeeds[4]) % 256;
				preShareSend[5] = (preShareSend[5] + preShareRcv[5] + randomSeeds[5]) % 256;
				preShareSend[6] = (preShareSend[6] + preShareRcv[6] + randomSeeds[6]) % 256;
				preShareSend[7] = (preShareSend[7] + preShareRcv[7] + randomSeeds[7]) % 256;
			}

			currentRand = preShareSend[pos % preShareSend.length];
			origData = data[i];
			temp = (byte) (currentRand ^ origData);
			temp &= 0xff;
			data[i] = temp;
			// origData is sign-extended, but only the low eight bits of check reach the validator
			// bytes, and those equal the XOR of the plain bytes that encode computed.
			check ^= currentRand ^ origData;
		}
		final byte first = (byte) ((preShareSend[0] ^ check) & 0xff);
		final byte second = (byte) ((check ^ preShareSend[1]) & 0xff);

		// A mismatch in either validator byte means the key or the bytes differ from what encode
		// used.
		if (data[size - PacketCipher.COUNT_VALIDATOR] != first || data[size - PacketCipher.COUNT_VALIDATOR + 1] != second) {
			return PacketCipher.ERROR_DATA_CORRUPT;
		}

		return 0;
	}

	// three magic bytes followed by the packet type
	private static final int COUNT_PREFIX = 4;

	private static final int COUNT_RANDOM_SEED = 8;

	// the payload follows the four transmitted seed bytes
	private static final int OFFSET_DATA = 8;

	private static final int COUNT_VALIDATOR = 2;

	public static final int ERROR_DATA_NULL = -1;

	public static final int ERROR_DATA_INVALID = -2;

	public static final int ERROR_DATA_CORRUPT = -3;
}

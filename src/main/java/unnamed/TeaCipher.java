/*
 * Decrypts a padded, chained block format that uses a 16-round Feistel-style 8-byte block
 * decryption with a 16-byte key. decrypt checks the length, decrypts the first block to learn the
 * pad size, then skips the pad and two more bytes. Each plaintext byte is a decrypted byte XORed
 * with the same position of the prior ciphertext block. The input is accepted only if its last
 * seven bytes come out zero. readNextBlock and the position fields carry state between blocks, so
 * one instance must not run two decrypts at once. decryptOrRandom falls back to random bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class TeaCipher {
	/**
	 * Index 0..8 in the current decrypted block; 8 means the block is used up and the next must be
	 * read.
	 */
	private int blockPos;
	/**
	 * Current decrypted block; readNextBlock XORs the next ciphertext block into it, then decrypts
	 * it.
	 */
	private byte[] prevBlock;
	/**
	 * Start, relative to the input offset, of the ciphertext block XORed with prevBlock to produce
	 * output.
	 */
	private int readOffset;
	private byte[] key;
	/**
	 * Loop counter reused by decrypt for the two skipped bytes and the trailing checks.
	 */
	private int round;
	/**
	 * Position, relative to the input offset, of the next ciphertext block to read; it advances by
	 * 8 per block.
	 */
	private int offset;
	private byte[] outBuffer;
	/**
	 * Input bytes already decrypted; readNextBlock stops reading when this reaches length.
	 */
	private int bytesConsumed;
	private Random random;
	private boolean firstBlock = true;

	public TeaCipher() {
		random = new Random();
	}

	/**
	 * Reads bytes big-endian; for the 4-byte reads teaDecryptBlock makes, the result is the
	 * unsigned 32-bit value, so 01 02 03 04 gives 16909060.
	 */
	public static long bytesToLong(byte[] bytes, int start, int count) {
		long result = 0L;
		int index = start;
		int endIndex = count > 8 ? start + 8 : start + count;

		for (int i = index; i < endIndex; ++i) {
			result <<= 8;
			result |= (long) (bytes[i] & 255);
		}

		return 4294967295L & result >>> 32 | 4294967295L & result;
	}

	/**
	 * Returns the plaintext, or null when length is not a multiple of 8 or is under 16, when the
	 * pad leaves a negative size, or when a block or the trailing check fails. The key must have
	 * at least 16 bytes.
	 */
	public byte[] decrypt(byte[] in, int offset, int length, byte[] keyValue) {
		this.readOffset = 0;
		this.offset = 0;
		key = keyValue;
		// All zeros, standing in as the prior ciphertext block for the first block until the
		// second block is read and in takes its place.
		byte[] someValue = new byte[offset + 8];

		if (length % 8 != 0 || length < 16) {
			return null;
		}

		prevBlock = teaDecryptBlock(in, offset);
		// The low three bits of the first decrypted byte give the pad count, 0 to 7.
		this.blockPos = 7 & prevBlock[0];

		// The 10 covers the pad-count byte, 2 skipped bytes and 7 trailing zeros, so length 16
		// with pad 3 leaves 16 - 3 - 10 = 3 plaintext bytes.
		int outLength = length - blockPos - 10;
		if (outLength < 0) {
			return null;
		}

		int index;
		for (index = offset; index < someValue.length; ++index) {
			someValue[index] = 0;
		}

		outBuffer = new byte[outLength];
		readOffset = 0;
		this.offset = 8;
		bytesConsumed = 8;
		// Moves past the pad-count byte and the pad, so pad 3 continues from index 4.
		blockPos = 1 + blockPos;
		round = 1;
		boolean goNextBlock = false;

		// Skips two more bytes, reading the next block if they reach the end of this one.
		while (round <= 2) {
			if (blockPos < 8) {
				++blockPos;
				++round;
			}

			if (blockPos == 8) {
				goNextBlock = readNextBlock(in, offset, length);
				if (!goNextBlock) {
					return null;
				} else {
					someValue = in;
				}
			}
		}

		index = 0;
		// Copies plaintext byte by byte, reading a new block each time blockPos reaches 8.
		while (outLength != 0) {
			if (blockPos < 8) {
				outBuffer[index] = (byte) (someValue[readOffset + offset
						+ blockPos] ^ prevBlock[blockPos]);
				++index;
				--outLength;
				++blockPos;
			}
			if (blockPos == 8) {
				// The block just used up becomes the prior ciphertext block for the next one.
				readOffset = this.offset - 8;
				goNextBlock = readNextBlock(in, offset, length);
				if (!goNextBlock) {
					return null;
				} else {
					someValue = in;
				}
			}
		}

		// The last seven bytes must come out zero; any other value rejects the whole input.
		for(round = 1; round < 8; ++round) {
			if (this.blockPos < 8) {
				if((someValue[this.readOffset + offset + this.blockPos] ^ this.prevBlock[this.blockPos]) != 0) {
					return null;
				}
				++this.blockPos;
			}

			if(this.blockPos == 8) {
				readOffset = this.offset;
				goNextBlock = readNextBlock(in, offset, length);
				if (!goNextBlock) {
					return null;
				} else {
					someValue = in;
				}
			}
		}

		return outBuffer;
	}

	/**
	 * Decrypts the 8 bytes at offset as two big-endian 32-bit halves, using the key's first 16
	 * bytes as four big-endian words, and returns a new 8-byte array; each & 4294967295L keeps
	 * values within 32 bits.
	 */
	private byte[] teaDecryptBlock(byte[] bytes, int offset) {
		try {
			long v1 = bytesToLong(bytes, offset, 4);
			long v2 = bytesToLong(bytes, offset + 4, 4);
			long key0 = bytesToLong(key, 0, 4);
			long key1 = bytesToLong(key, 4, 4);
			long key2 = bytesToLong(key, 8, 4);
			long key3 = bytesToLong(key, 12, 4);

			long sum = 4294967295L & -478700656;
			long delta = 4294967295L & -1640531527;
			// Each of the 16 rounds updates v2 first, then v1, then steps sum down by delta.
			int rounds = 16;

			while (true) {
				int temp = rounds - 1;
				if (rounds <= 0) {
					ByteArrayOutputStream result = new ByteArrayOutputStream(8);
					DataOutputStream dataStream = new DataOutputStream(result);
					// Writing the halves as ints emits their low 32 bits big-endian, giving
					// exactly 8 bytes.
					dataStream.writeInt((int) v1);
					dataStream.writeInt((int) v2);
					dataStream.close();
					return result.toByteArray();
				}

				v2 = 4294967295L & v2
						- ((v1 << 4) + key2 ^ v1 + sum ^ (v1 >>> 5) + key3);
				v1 = 4294967295L & v1
						- ((v2 << 4) + key0 ^ v2 + sum ^ (v2 >>> 5) + key1);
				sum = 4294967295L & sum - delta;
				rounds = temp;
			}

		} catch (IOException e) {
			return null;
		}
	}

	private byte[] teaDecryptBlockAtStart(byte[] bytes) {
		return teaDecryptBlock(bytes, 0);
	}

	/**
	 * XORs the next 8 ciphertext bytes into prevBlock and decrypts it, moving offset and
	 * bytesConsumed on by 8. At the end of input it returns true early without decrypting; it
	 * returns false only when block decryption returns null.
	 */
	private boolean readNextBlock(byte[] in, int offset, int length) {
		boolean result = true;
		blockPos = 0;

		while (blockPos < 8) {
			if (bytesConsumed + blockPos >= length) {
				return result;
			}

			prevBlock[blockPos] ^= in[this.offset + offset + blockPos];
			++blockPos;
		}

		prevBlock = teaDecryptBlockAtStart(prevBlock);
		if (prevBlock == null) {
			result = false;
		} else {
			bytesConsumed += 8;
			this.offset += 8;
			blockPos = 0;
		}

		return result;
	}

	/**
	 * Decrypts all of bytes; on any failure it returns length random bytes instead of null, so
	 * callers get no null to test for.
	 */
	public byte[] decryptOrRandom(byte[] bytes, byte[] keyValue, int length) {
		byte[] result = decrypt(bytes, 0, bytes.length, keyValue);
		return result == null ? randomBytes(length) : result;
	}

	private byte[] randomBytes(int s) {
		byte[] bs = new byte[s];
		random.nextBytes(bs);
		return bs;
	}
}

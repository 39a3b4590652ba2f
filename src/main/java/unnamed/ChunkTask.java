package unnamed;

import java.io.IOException;

/**
 * Fetches one chunk of a download. The first chunk (restart) reads the file length and spawns the
 * others; a resumed download whose chunks are all on disk completes without a request. An I/O
 * failure is retried up to three times with a longer timeout, then reported. An
 * answer with an error status (4xx, 5xx) is reported at once as a wrong status code.
 */
class ChunkTask implements Runnable {
	final DownloadTask.ChunkDownloader chunk;
	final boolean restart;

	ChunkTask(DownloadTask.ChunkDownloader chunk, boolean restart) {
		this.chunk = chunk;
		this.restart = restart;
	}

	@Override
	public void run() {
		boolean first = restart;
		while (true) {
			try {
				if (chunk.connect(true)) {
					chunk.startDownload(first);
				} else {
					// no chunk has bytes left to fetch: the resumed download is all on disk
					chunk.completeFromCfg();
				}
				return;
			} catch (IOException e) {
				if (answeredWithError(chunk)) {
					// the server refused the file (e.g. 404): no retry can bring it
					chunk.getOwner().onError(chunk, new DownloadTask.BadStatusException());
					return;
				}
				if (chunk.isDone() || chunk.retry++ >= 3) {
					chunk.getOwner().onError(chunk, e);
					return;
				}
				chunk.timeout *= 2;
				// The file length is read once; a retry after that only continues the chunk.
				first = first && !chunk.ready;
			} catch (Exception e) {
				chunk.getOwner().onError(chunk, e);
				return;
			}
		}
	}

	/** Whether the chunk's request got an HTTP error status (4xx or 5xx) rather than a transfer fault. */
	private static boolean answeredWithError(DownloadTask.ChunkDownloader chunk) {
		try {
			return chunk.conn != null && chunk.conn.getResponseCode() >= 400;
		} catch (IOException e) {
			return false;
		}
	}
}

/*
 * Refreshes a cached request off the calling thread: it fetches the owning task's response from
 * the network with caching on, and any CodedException is only logged.
 */
package unnamed;

class AsyncRequestRunnable implements Runnable{

    final CachedRequestTask owner;

    AsyncRequestRunnable(CachedRequestTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        try {
            Logger.logInfo("%s Async Execute Task Request(%s)",
                    "DataDroid#", this.owner.request.getRequestPath());
            this.owner.fetchResponse(true);
        } catch (CodedException e) {
            Logger.logException(e);
        }
    }

}

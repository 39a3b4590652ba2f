/*
 * Runnable given to TaskExecutor that passes one suggestion keyword to the fragment's
 * sendSearchRequest.
 */
package unnamed;

class KeywordRequestTask implements Runnable {
    final GameSearchFragment owner;
    final String keyword;

    KeywordRequestTask(GameSearchFragment owner, String keyword) {
        this.owner = owner;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        owner.sendSearchRequest(keyword);
    }

}

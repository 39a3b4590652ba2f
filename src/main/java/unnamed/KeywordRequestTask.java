package unnamed;

class KeywordRequestTask implements Runnable {
    final SearchFragment owner;
    final String keyword;

    KeywordRequestTask(SearchFragment owner, String keyword) {
        this.owner = owner;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        // Only forwards the keyword, so the request is sent through TaskExecutor.
        owner.sendSearchRequest(keyword);
    }

}

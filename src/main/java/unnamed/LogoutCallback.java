package unnamed;

class LogoutCallback implements RefreshListener {
   final AccountManagerFragment page;

   LogoutCallback(AccountManagerFragment page) {
      this.page = page;
   }

   @Override
   public void onComplete() {
      // Posts the return through TaskExecutor instead of calling goBack directly.
      TaskExecutor.post(new LogoutFinishRunnable(this));
   }
}

/*
 * Runs one upload pass of the given mode over every registered sender. Any exception is logged and
 * stops the remaining senders for that pass. The finally block always clears the owner's sending
 * flag so StatSender can dispatch again.
 */
package unnamed;

class SendTask implements Runnable {

  final StatSender owner;
  final int type;

  SendTask(StatSender owner, int type) {
      this.owner = owner;
      this.type = type;
  }


  @Override
  public void run() {
      try {
          for (BatchSender sender : StatSender.senders) {
              sender.uploadBatch(type);
          }
      } catch (Exception e) {
          Logger.logException(e);
      } finally {
          owner.sending = false;
      }
  }

}

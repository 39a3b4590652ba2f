/*
 * Sends an upload-launch-time request, stamped with the current wall-clock time, through the
 * owning AppInitTask's app request manager, passing that app as the second argument.
 */
package unnamed;

class LaunchStatsTask implements Runnable {
    final AppInitTask initTask;

    LaunchStatsTask(AppInitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public void run() {
        initTask.app.getRequestManager().execute(
                ApiRequestFactory.createUploadLaunchTimeRequest(System.currentTimeMillis()),
                initTask.app);
    }
}

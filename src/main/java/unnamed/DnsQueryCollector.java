/*
 * Collects the answers of three parallel DNS lookup tasks that share one listener and one lock
 * object. The first task to answer cancels the other two, writes every host/address pair from its
 * reply into the application DNS cache and wakes the thread waiting on the lock. Failures are
 * counted down, and the waiter is woken only if all three fail before any answers. Each outcome is
 * also logged as a statistic for the task that produced it.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

final class DnsQueryCollector implements DnsRequestTask.Callback {
    final DnsRequestTask request1;
    final DnsRequestTask request2;
    final DnsRequestTask request3;
    /**
     * Monitor the resolving thread waits on; both callbacks notify it only inside
     * synchronized(lock), because notify requires holding the monitor.
     */
    final Object lock;
    // requests still pending, -1 once one of them answered
    int remaining;

    DnsQueryCollector(DnsRequestTask task1, DnsRequestTask task2, DnsRequestTask task3, Object lock) {
        this.request1 = task1;
        this.request2 = task2;
        this.request3 = task3;
        this.lock = lock;
        this.remaining = 3;
    }

    @Override
    public void onComplete(DnsRequestTask task, String result) {
        // The -1 sentinel makes only the first answer count, so a later answer from a task whose
        // cancel came too late is ignored.
        if (this.remaining != -1) {
            this.remaining = -1;
            Logger.debug("UCDNSHelper# onComplete " + task, new Object[0]);
            if (task != this.request1) {
                this.request1.cancel(true);
            }
            if (task != this.request2) {
                this.request2.cancel(true);
            }
            if (task != this.request3) {
                this.request3.cancel(true);
            }
            Logger.debug("UCDNSHelper# receive: " + result, new Object[0]);
            // Example: "hostA_ipA|hostB_ipB" gives two records, each cached as host to address; a
            // record without an underscore is skipped, and parts after the second are ignored.
            String[] records = result.split("\\|");
            if (records != null && records.length > 0) {
                DnsCache dnsCache = BrivoViaClientApplication.getAppInstance().getAppDnsCache();
                for (String record : records) {
                    String[] parts = record.split("\\_");
                    if (parts != null && parts.length >= 2) {
                        Logger.debug("UCDNSHelper# setCache: " + parts[0] + " to " + parts[1], new Object[0]);
                        dnsCache.put(parts[0], parts[1], 3600, true);
                    }
                }
            }
            reportRequestResult(task, 1);
            synchronized (this.lock) {
                this.lock.notify();
            }
        }
    }

    @Override
    public void onError(DnsRequestTask task) {
        // After an answer has set -1 this only goes further negative and never reaches 0, so a
        // late failure cannot send a second notify.
        this.remaining--;
        Logger.debug("UCDNSHelper# onError " + task, new Object[0]);
        reportRequestResult(task, 0);
        if (this.remaining == 0) {
            synchronized (this.lock) {
                this.lock.notify();
            }
        }
    }

    /**
     * Logs 1 for an answer and 0 for a failure, tagged with the task's position 1 to 3; a task
     * that is none of the three logs nothing.
     */
    private void reportRequestResult(DnsRequestTask task, int result) {
        if (task == this.request1) {
            Logger.stat("UCDNS#Req_1,%d", result);
        } else if (task == this.request2) {
            Logger.stat("UCDNS#Req_2,%d", result);
        } else if (task == this.request3) {
            Logger.stat("UCDNS#Req_3,%d", result);
        }
    }
}

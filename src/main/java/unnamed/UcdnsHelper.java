/*
 * Resolves host names to IP addresses through an HTTP DNS service and rewrites URLs to use the
 * cached address. resolveIpViaUcdns starts three DnsRequestTask lookups against fixed endpoints
 * and blocks on a lock until DnsQueryCollector reports the first answer or three failures. It then
 * reads the result back from the application DNS cache that the collector filled. The rewriting
 * methods swap the host in a URL string for either a cached address or a given one, and leave
 * hosts that already look like IP addresses unchanged. Cache hits, misses and request success are
 * logged as statistics.
 */
package unnamed;

import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UcdnsHelper {
    /**
     * A dotted quad whose first octet is 1 to 255 and whose other octets are 0 to 255, with no
     * leading zeros.
     */
    private static Pattern ipPattern = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");

    public static boolean isIpAddress(String host) {
        // The shortest dotted quad has 7 characters (four one-digit octets and three dots) and the
        // longest has 15 (four three-digit octets), so any other length is rejected before the
        // regex runs.
        if (TextUtils.isEmpty(host) || host.length() < 7 || host.length() > 15) {
            return false;
        }
        // find accepts a match anywhere in the host, not only a match of the whole string.
        return ipPattern.matcher(host).find();
    }

    public static String lookupCachedIp(String host) {
        DnsRecord record = BrivoViaClientApplication.getAppInstance().getAppDnsCache().getRecord(host, 0);
        if (record != null) {
            // expireTime is compared with the current time in seconds; an expired record counts as
            // a miss and returns null.
            if (record.expireTime < System.currentTimeMillis() / 1000) {
                // Stat codes: 0 for expired, 1 for a hit, 2 for no record.
                Logger.stat("UCDNS#DN2IP,0");
                return null;
            }
            Logger.stat("UCDNS#DN2IP,1");
            return record.value;
        }
        Logger.stat("UCDNS#DN2IP,2");
        return null;
    }

    public static String resolveIpViaUcdns(String hostName) {
        Logger.debug("UCDNSHelper# requestUCDNSForIP hostName: " + hostName, new Object[0]);
        // A literal address needs no lookup, and the method returns null for it.
        if (isIpAddress(hostName)) {
            return null;
        }
        DnsRequestTask dnsRequestTask1 = new DnsRequestTask();
        DnsRequestTask dnsRequestTask2 = new DnsRequestTask();
        DnsRequestTask dnsRequestTask3 = new DnsRequestTask();
        Object lock = new Object();
        DnsQueryCollector collector = new DnsQueryCollector(dnsRequestTask1, dnsRequestTask2, dnsRequestTask3, lock);
        dnsRequestTask1.setListener(collector);
        dnsRequestTask2.setListener(collector);
        dnsRequestTask3.setListener(collector);
        try {
            // The tasks are started while this thread holds the lock, and the collector notifies
            // only inside synchronized(lock), so an early reply blocks until wait releases the
            // lock and its notify cannot be lost.
            synchronized (lock) {
                dnsRequestTask1.executeOnExecutor(DnsRequestTask.THREAD_POOL_EXECUTOR, new String[]{"http://203.0.113.1:8080/httpdns/request", hostName});
                dnsRequestTask2.executeOnExecutor(DnsRequestTask.THREAD_POOL_EXECUTOR, new String[]{"http://203.0.113.2:8080/httpdns/request", hostName});
                dnsRequestTask3.executeOnExecutor(DnsRequestTask.THREAD_POOL_EXECUTOR, new String[]{"http://203.0.113.3:8080/httpdns/request", hostName});
                // woken by the first answer or after all three requests failed
                lock.wait();
            }
        } catch (InterruptedException e) {
            Logger.warn(e);
        }
        // The answer is read from the cache rather than handed back by the tasks; after three
        // failures or an interruption this returns whatever unexpired entry the cache already
        // holds, or null.
        return lookupCachedIp(hostName);
    }

    /**
     * Returns "" when the URL cannot be parsed.
     */
    public static String getHostName(String urlStr) {
        String hostName = "";
        try {
            hostName = new URL(urlStr).getHost();
        } catch (MalformedURLException e) {
            Logger.error("UCDNSHelper# getHostName urlStr: " + urlStr);
            Logger.exception(e);
        }
        return hostName;
    }

    /**
     * Returns null for a malformed URL or when no unexpired IP is cached, and returns the original
     * string when the host is already an address.
     */
    public static String replaceUrlHostWithCachedIp(String originUrlStr) {
        URL targetUrl;
        try {
            targetUrl = new URL(originUrlStr);
        } catch (MalformedURLException e) {
            Logger.error("UCDNSHelper# replaceHostURLToIpURL originUrlStr: " + originUrlStr);
            Logger.exception(e);
            return null;
        }
        String hostName = targetUrl.getHost();
        if (isIpAddress(hostName)) {
            return originUrlStr;
        }
        String ip = lookupCachedIp(hostName);
        if (ip == null) {
            return null;
        }
        // Pattern.quote keeps the dots in the host from acting as regex wildcards, and
        // quoteReplacement keeps the address literal; only the first occurrence is replaced, which
        // is normally the host right after the scheme.
        return originUrlStr.replaceFirst(Pattern.quote(hostName), Matcher.quoteReplacement(ip));
    }

    public static URL toCachedIpUrl(URL url) {
        String urlStr = url.toString();
        String targetUrlStr = replaceUrlHostWithCachedIp(urlStr);
        // Falls back to the given URL when nothing was cached or the string came back unchanged,
        // which avoids building a new URL object for no change.
        if (targetUrlStr == null || urlStr.equals(targetUrlStr)) {
            return url;
        }
        try {
            return new URL(targetUrlStr);
        } catch (MalformedURLException e) {
            Logger.error("UCDNSHelper# replaceHostURLToIpURL originUrlStr: " + targetUrlStr);
            Logger.exception(e);
            return url;
        }
    }

    /**
     * Works like toCachedIpUrl but takes the address from the caller; a null address, a malformed
     * URL or a host that is already an address all leave the URL as it is.
     */
    public static URL toIpUrl(URL url, String replacementIP) {
        String originUrlStr = url.toString();
        String targetUrlStr = replaceHostInUrl(originUrlStr, replacementIP);
        if (originUrlStr.equals(targetUrlStr)) {
            return url;
        }
        try {
            return new URL(targetUrlStr);
        } catch (MalformedURLException e) {
            Logger.error("UCDNSHelper# replaceHostURLToIpURL targetUrlStr: " + targetUrlStr + " replacementIP: " + replacementIP);
            Logger.exception(e);
            return url;
        }
    }

    public static String replaceHostInUrl(String originUrlStr, String replacementIP) {
        if (replacementIP == null) {
            return originUrlStr;
        }
        String hostName;
        try {
            hostName = new URL(originUrlStr).getHost();
        } catch (MalformedURLException e) {
            Logger.error("UCDNSHelper# replaceHostURLToIpURL originUrlStr: " + originUrlStr + " replacementIP: " + replacementIP);
            Logger.exception(e);
            return originUrlStr;
        }
        if (isIpAddress(hostName)) {
            return originUrlStr;
        }
        return originUrlStr.replaceFirst(Pattern.quote(hostName), Matcher.quoteReplacement(replacementIP));
    }

    /**
     * Logs only when the "dnsStat" feature is enabled. The type is "IP" or "DN" depending on the
     * origin host, and the report host is added only when reportUrl differs from targetUrl. A
     * malformed URL is logged as an error, and no statistic is written.
     */
    public static void reportDnsStat(boolean isSuccess, String originUrl, String targetUrl, String reportUrl) {
        if (FeatureSwitch.getInstance().isEnabled("dnsStat")) {
            try {
                String originHost = new URL(originUrl).getHost();
                String type = isIpAddress(originHost) ? "IP" : "DN";
                String host = new URL(targetUrl).getHost();
                if (targetUrl.equals(reportUrl)) {
                    Logger.stat("UCDNS#%s_%s,%d", type, host, isSuccess ? 1 : 0);
                    return;
                }
                String realHost = new URL(reportUrl).getHost();
                Logger.stat("UCDNS#%s_%s_%s,%d", type, host, realHost, isSuccess ? 1 : 0);
            } catch (Exception e) {
                Logger.error("UCDNSHelper# addStat url " + targetUrl + " exception" + e);
            }
        }
    }
}

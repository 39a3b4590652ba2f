/*
 * Plain holder for one download task's fields, with no methods; unset fields stay 0 or null.
 */
package unnamed;

public class DownloadTaskInfo{

	public int errorCode;
	public String packageName;
	public String filePath;
	public String fileName;
	public int taskId;
	public int state;
	public long fileLength;
	public long downloadedBytes;
	public String url;
	public String md5;
	public String crc;

}

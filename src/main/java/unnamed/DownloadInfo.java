/*
 * Plain data holder with four public fields describing a downloaded file.
 */
package unnamed;

/**
 * 下载文件信息
 * 
 */
public class DownloadInfo
{
	public int  hashSize;
	public long fileLength;
	public String headMd5;
	public String tailCrc;
}
